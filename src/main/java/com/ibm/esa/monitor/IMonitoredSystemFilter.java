package com.ibm.esa.monitor;

import java.util.Dictionary;

/**
 * Simple filter contract allowing custom filtering of monitored system properties.
 */
public interface IMonitoredSystemFilter
{
  /** Key to identify each possible customized implementation. */
  public static final String FILTER_ID = "system.filter.id"; //$NON-NLS-1$

  /**
   * Filter the properties of a monitored system.
   *
   * @param discovery Incoming system properties.
   * @param isModel Flag to indicate that static model information is being processed.
   *
   * @return Adjusted system properties.
   */
  public Dictionary filterSystem(Dictionary discovery, boolean isModel);
}
