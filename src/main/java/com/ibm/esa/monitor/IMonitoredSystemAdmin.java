package com.ibm.esa.monitor;

import java.util.Dictionary;

import org.osgi.framework.InvalidSyntaxException;

/**
 * The general administrative features for tracking and managing the information collected
 * about monitored systems.
 */
public interface IMonitoredSystemAdmin
{
  /**
   * Add defined system information.
   *
   * @param properties Required system properties.
   * @return System identifier for the newly created entry.
   */
  public String createSystem(Dictionary properties);

  /**
   * Removes the system information based on identifier.
   *
   * @param system Unique system identifier.
   * @return true if the system was found and removed
   */
  public boolean deleteSystem(String system);

  /**
   * Replaces the system information based on identifier.
   *
   * @param system system identifier.
   * @param properties Required system properties.
   * @return true if the system was updated
   */
  public boolean updateSystem(String system, Dictionary properties);

  /**
   * Returns the system information based on identifier.
   *
   * @param system system identifier.
   * @return Populated dictionary with the system properties.
   */
  public Dictionary getSystem(String system);

  /**
   * Lists the properties of the known systems. An optional LDAP filter may be used
   * to limit the systems returned.
   *
   * @param ldapFilter Optional LDAP format filter.
   *
   * @return Properties of the systems matching the filter criteria.
   */
  public Dictionary[] listSystems(String ldapFilter) throws InvalidSyntaxException;
}
