/*
 * Turns a Java properties stream into a list of Designate records, each holding an attribute map
 * for one configuration pid or for a factory instance alias. parse loads the stream into the
 * shared source field and then calls the section parsers in a fixed order. Each parser reads its
 * keys through the copy and get helpers, registers its Designates through addDesignate, and
 * reports whether it contributed anything. If no section reports a value, parse throws. The
 * accessors and the two replace flags reflect state built by earlier parse calls, so they should
 * be read only afterwards.
 */
package com.ibm.esa.internal.importexport;

import com.ibm.esa.core.Messages;
import com.ibm.esa.logging.Log;
import com.ibm.esa.logging.LogFactory;
import com.ibm.esa.logging.LogManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.osgi.util.NLS;

/*
 * Imports ESA configuration attributes from a .properties source into a list
 * of designates.
 */
public class PropertiesParser implements ImportExportConstants
{
  static final String COPYRIGHT = "(C) Copyright IBM Corp. 2006.";

  /**
   * Filled by parse and read by every get and copy helper; those helpers dereference it, so they
   * fail with NullPointerException if called before parse has loaded a stream.
   */
  private Properties source;

  /**
   * Indexes each designate under its real pid and under its alias; a later designate with the same
   * key replaces the earlier map entry while the list keeps both.
   */
  private Map designateMap;
  /**
   * Stays null until the first addDesignate call; entries appear in the order parse runs its
   * sections.
   */
  private List designates;

  /**
   * Changed only when the corresponding REPLACE key is present and Utils.getBoolean returns a
   * non-null value for it; otherwise these keep their previous value.
   */
  private boolean replaceFilters = false;
  private boolean replaceEmailRecipients = false;

  private static Log log = LogFactory.getLog(PropertiesParser.class);
  static final long serialVersionUID = 10000L;

  public PropertiesParser()
  {
    this.designateMap = new HashMap();
  }

  // Parse the .properties source into a set of configuration attributes to import
  public void parse(InputStream in) throws IOException
  {
    // One section returning true is enough to make the import succeed.
    boolean processed = false;

    // A new Properties is created on each call, so keys from an earlier stream are not reread, but
    // designates and designateMap keep accumulating across calls.
    source = new Properties();
    source.load(in);

    if (parseContactInfo("com.ibm.esa.DefaultContact"))
      processed = true;

    if (parseSystemLocation("com.ibm.esa.DefaultLocation"))
      processed = true;

    if (parsePort(ESA_PORT_PID))
      processed = true;

    if (parseServiceProxy(SERVICE_PROXY_PID))
      processed = true;

    // The connection parsers register a designate even when they return false, because a
    // connection without a type is stored as a dropped entry.
    if (parseConnection(PRIMARY_CONNECTION_PID, "1"))
      processed = true;
    if (parseConnection(SECONDARY_CONNECTION_PID, "2"))
      processed = true;
    if (parseConnection(TERTIARY_CONNECTION_PID, "3"))
      processed = true;

    if (parseProblemReporting(RETRY_PID))
      processed = true;

    // The last argument is spliced into the key names; for example "HARDWARE" makes the parser
    // read COLLECT_HARDWARE_ENABLED, COLLECT_HARDWARE_INTERVAL and so on.
    if (parseCollection(HARDWARE_INVENTORY_SERVICE_TYPE, DEFAULT_HARDWARE_INVENTORY_PROFILE_ID, "HARDWARE"))
      processed = true;
    if (parseCollection(SOFTWARE_INVENTORY_SERVICE_TYPE, DEFAULT_SOFTWARE_INVENTORY_PROFILE_ID, "SOFTWARE"))
      processed = true;
    if (parseCollection(SYSTEMCONFIG_INVENTORY_SERVICE_TYPE, DEFAULT_SYSTEMCONFIG_INVENTORY_PROFILE_ID, "SYSTEMCONFIG"))
      processed = true;
    if (parseCollection(PERFORMANCE_INVENTORY_SERVICE_TYPE, DEFAULT_PERFORMANCE_INVENTORY_PROFILE_ID, "PERFORMANCE"))
      processed = true;
    if (parseOpTest(DEFAULT_HEARTBEAT_PROFILE_ID))
      processed = true;

    if (parseTrace(LOGGING_PID))
      processed = true;

    if (parseFilters(RESOURCE_FILTER_FACTORY_PID))
      processed = true;
    if (parseEmail(SMTP_NOTIFIER_PID))
      processed = true;
    if (parseSnmp(SNMP_NOTIFIER_PID))
      processed = true;
    if (parseIbmIds(REGISTERED_USER_PID))
      processed = true;

    // On failure the message is logged and an IOException is thrown, but designates already added,
    // such as dropped connections, remain in the list.
    if (!processed)
    {
      error(">>>>>>> Nothing has been imported from this source");
      throw new IOException("No real values in the properties source.");
    }
    else
      log.debug("import was done successfully.");
  }

  /**
   * Returns the live list, which is null if no designate was ever added.
   */
  public List getDesignates()
  {
    return designates;
  }

  public boolean isReplaceEmailRecipients()
  {
    return replaceEmailRecipients;
  }

  public boolean isReplaceFilters()
  {
    return replaceFilters;
  }

  public boolean containsDesignate(String aliasOrPid)
  {
    // A single lookup covers both kinds of key because addDesignate stores each designate under
    // its pid and under its alias.
    return designateMap.containsKey(aliasOrPid);
  }

  public Designate getDesignate(String aliasOrPid)
  {
    return (Designate)designateMap.get(aliasOrPid);
  }

  /*
   * Private parsing routines
   */

  // Called once
  private boolean parseContactInfo(String pid)
  {
    boolean ret = false;

    Map atts = new HashMap();

    // Each copy adds an entry only when its source key exists, so a stream with none of these keys
    // yields no designate; R_CONTACT_NAME= with an empty value still counts and stores
    // contact.name as null.
    copyString(atts, "contact.name", "R_CONTACT_NAME");
    copyString(atts, "contact.company", "R_COMPANY_NAME");
    copyString(atts, "contact.address.1", "STREET_ADDRESS_LINE1");
    copyString(atts, "contact.address.2", "STREET_ADDRESS_LINE2");
    copyString(atts, "contact.address.3", "STREET_ADDRESS_LINE3");
    copyString(atts, "contact.city", "CITY_OR_LOCALITY");
    copyString(atts, "contact.state", "STATE_OR_PROVINCE");
    copyString(atts, "contact.zip", "ZIP_OR_POSTAL_CODE");
    copyString(atts, "contact.country", "R_COUNTRY_OR_REGION");
    copyString(atts, "contact.email", "R_EMAIL_ADDRESS");
    copyString(atts, "contact.email.alt", "EMAIL_ADDRESS_2");
    copyString(atts, "contact.fax", "FAX_NUMBER");
    copyString(atts, "contact.fax.alt", "FAX_NUMBER_2");
    copyString(atts, "contact.phone", "R_PHONE_NUMBER");
    copyString(atts, "contact.help.desk", "HELPDESK_NUMBER");
    copyString(atts, "contact.pager", "PAGER_NUMBER");

    if (!atts.isEmpty())
    {
      Designate contact = addDesignate(pid, null, null);
      contact.putAttributes(atts);

      ret = true;
    }

    return ret;
  }

  // Called once
  private boolean parseSystemLocation(String pid)
  {
    boolean ret = false;

    Map atts = new HashMap();

    copyString(atts, "location.building", "LOCATION_BUILDING");
    copyString(atts, "location.country", "R_LOCATION_COUNTRY");
    copyString(atts, "location.address.1", "LOCATION_ADDRESS1");
    copyString(atts, "location.address.2", "LOCATION_ADDRESS2");
    copyString(atts, "location.address.3", "LOCATION_ADDRESS3");
    copyString(atts, "location.phone", "R_LOCATION_PHONE");
    copyString(atts, "location.city", "LOCATION_CITY_OR_LOCALITY");
    copyString(atts, "location.state", "LOCATION_STATE_OR_PROVINCE");
    copyString(atts, "location.zip", "LOCATION_ZIP_OR_POSTAL_CODE");
    copyString(atts, "location.floor", "LOCATION_FLOOR");
    copyString(atts, "location.room.number", "LOCATION_ROOM_NUM");
    copyString(atts, "location.row", "LOCATION_ROW");
    copyString(atts, "location.aisle", "LOCATION_AISLE");
    copyString(atts, "location.displaced.height", "LOCATION_DISPLACED_HEIGHT");
    copyString(atts, "location.altitude", "LOCATION_ALTITUDE");
    copyString(atts, "location.other.info", "LOCATION_OTHER_INFO");

    if (!atts.isEmpty())
    {
      ret = true;

      Designate location = addDesignate(pid, null, null);
      location.putAttributes(atts);
    }

    return ret;
  }

  // Called once
  private boolean parsePort(String pid)
  {
    boolean ret = false;

    Map atts = new HashMap();

    // An empty SERVICE_AGENT_PORT stores DEFAULT_ESA_PORT; a non-empty value goes through
    // Utils.getInteger with that same default.
    copyInteger(atts, "web.container.port.number", "SERVICE_AGENT_PORT", DEFAULT_ESA_PORT);

    if (!atts.isEmpty())
    {
      ret = true;

      Designate port = addDesignate(pid, null, null);
      port.putAttributes(atts);
    }

    return ret;
  }

  // Called once
  private boolean parseServiceProxy(String pid)
  {
    boolean ret = false;

    Map atts = new HashMap();

    copyBoolean(atts, "com.ibm.esa.ea.ecc.proxy.configured", "SERVICE_PROXY");
    copyInteger(atts, "com.ibm.esa.ea.ecc.port", "SERVICE_PORT");
    copyBoolean(atts, "com.ibm.esa.ea.ecc.auth.req", "SERVICE_AUTH");
    copyString(atts, "com.ibm.esa.ea.ecc.user.id", "SERVICE_USER");
    copyString(atts, "com.ibm.esa.ea.ecc.password", "SERVICE_PW");

    // A "*" here sets the all-IPs flag and skips the address list entirely.
    String allIps = getString("SERVICE_ADDRESS_1", null);
    if ("*".equals(allIps))
      atts.put("com.ibm.esa.ea.ecc.proxy.all.ips", Boolean.TRUE);
    else {
      String address = getString("SERVICE_ADDRESS_1", null);
      if (address != null)
      {
        // Addresses are joined with semicolons; for example SERVICE_ADDRESS_1=a and
        // SERVICE_ADDRESS_2=b with no _3 give "a;b".
        StringBuffer sb = new StringBuffer(); // We know there will be at least one
        sb.append(address);
        // The scan stops at the first missing index, so with _1, _2 and _4 set, _4 is never read.
        for (int i = 2; (address = getString("SERVICE_ADDRESS_" + i, null)) != null; i++)
        {
          sb.append(";");
          sb.append(address);
        }
        atts.put("com.ibm.esa.ea.ecc.proxy.network.interface", sb.toString());
      }
    }

    if (!atts.isEmpty())
    {
      ret = true;

      Designate proxy = addDesignate(pid, null, null);
      proxy.putAttributes(atts);
    }

    return ret;
  }

  // Called three times with suffixes of 1, 2 or 3.
  private boolean parseConnection(String pid, String name)
  {
    boolean ret = false;

    // Decode the connection type
    Object type = getInteger("CONNECTION_TYPE_" + name, null);
    // Maps the integer connection constants to path-type strings; any other value logs the
    // bad-type message and is handled as if no type were given.
    if (DIRECT_CONNECTION.equals(type))
      type = "com.ibm.esa.ea.direct.path";
    else if (PROXY_CONNECTION.equals(type))
      type = "com.ibm.esa.ea.proxy";
    else if (NO_CONNECTION.equals(type))
      type = null;
    else
    {
      error(NLS.bind(Messages.impexp_import_bad_connection_type, type));
      type = null;
    }

    Map atts = new HashMap();

    // IMPORTANT: no error reporting if no proxy info.
    copyString(atts, "com.ibm.esa.ea.ecc.path.hostname", "CONNECTION_PROXYHOST_" + name);
    copyInteger(atts, "com.ibm.esa.ea.ecc.port", "CONNECTION_PROXYPORT_" + name);
    copyString(atts, "com.ibm.esa.ea.ecc.user.id", "CONNECTION_PROXYUSER_" + name);
    copyString(atts, "com.ibm.esa.ea.ecc.password", "CONNECTION_PROXYPW_" + name);

    // Created before the type check so the section is registered in both branches; only the
    // attributes depend on the type.
    Designate connection = addDesignate(pid, null, null);

    // Special case: without a type no attributes are stored, but the section
    // is still registered and marked as dropped.
    if (type != null)
    {
      ret = true;
      atts.put("com.ibm.esa.ea.ecc.type.of.path", type);
      connection.putAttributes(atts);
    }
    else
      connection.setDropped(true);

    return ret;
  }

  // Called once.
  private boolean parseProblemReporting(String pid)
  {
    boolean ret = false;

    Map atts = new HashMap();

    copyBoolean(atts, "report.problems.automatically", "PROBLEM_AUTOREPORTING_ENABLED");
    copyBoolean(atts, "retry.automatically", "PROBLEM_RETRY_ENABLED");
    copyInteger(atts, "retry.interval", "PROBLEM_RETRY_FREQUENCY");

    // For "*" or a number, both retry.unlimited and retry.quantity are written, with one of them
    // null; an empty quantity yields a null retry.quantity.
    String quantity = getString("PROBLEM_RETRY_NUMBER", null);
    if (quantity != null)
    {
      if ("*".equals(quantity))
      {
        atts.put("retry.unlimited", Boolean.TRUE);
        atts.put("retry.quantity", null);
      }
      else
      {
        atts.put("retry.unlimited", null);
        copyInteger(atts, "retry.quantity", "PROBLEM_RETRY_NUMBER");
      }
    }

    if (!atts.isEmpty())
    {
      ret = true;

      Designate report = addDesignate(pid, null, null);
      report.putAttributes(atts);
    }

    return ret;
  }

  // Called four times: hardware, software, system configuration, performance
  private boolean parseCollection(String serviceType, String id, String name)
  {
    boolean ret = false;

    Map atts = new HashMap();

    copyBoolean(atts, "monitor.profile.enable", "COLLECT_" + name + "_ENABLED");
    copyInteger(atts, "monitor.profile.missed.collection.policy", "COLLECT_" + name + "_MISSED_COLLECTION_POLICY");

    // The schedule is only converted when an interval is present
    Integer interval = getInteger("COLLECT_" + name + "_INTERVAL", null);
    if (interval != null)
    {
      String time = getString("COLLECT_" + name + "_TIME", null);
      Integer day = getInteger("COLLECT_" + name + "_DAY", null);
      Integer quarterMonth = getInteger("COLLECT_" + name + "_QUARTERMONTH", null);

      // A failure in convert or the getters is logged and any schedule keys not yet stored are
      // left out, while the enable and policy entries read above are still imported.
      ScheduleConverter c = new ScheduleConverter(ScheduleConverter.COLLECTION);
      try
      {
        c.convert(interval, time, day, quarterMonth);
        atts.put("monitor.profile.interval", c.getProfileInterval());
        atts.put("monitor.profile.interval.units", c.getProfileIntervalUnits());
        atts.put("monitor.profile.activation.time", c.getActivation());
      }
      catch (Exception e)
      {
        if (log.isDebugEnabled())
          log.debug(NLS.bind(Messages.impexp_import_conversion_error, name, e), e);
        error(e.getMessage());
      }
    }

    if (!atts.isEmpty())
    {
      ret = true;

      // Profiles have no real pid, so they are reachable only through their id alias; the id and
      // type are stored before the copied attributes.
      Designate profile = addDesignate(null, id, INVENTORYSERVICEFACTORY_PID);
      profile.putAttribute("monitor.profile.id", id);
      profile.putAttribute("monitor.profile.type", serviceType);
      profile.putAttributes(atts);
    }

    return ret;
  }

  // Called once.
  private boolean parseOpTest(String id)
  {
    boolean ret = false;

    Map atts = new HashMap();

    copyBoolean(atts, "monitor.profile.enable", "OPERATIONALTEST_ENABLED");

    // The schedule is only converted when an interval is present
    Integer interval = getInteger("OPERATIONALTEST_INTERVAL", null);
    if (interval != null)
    {
      String time = getString("OPERATIONALTEST_TIME", null);

      // Operational tests use only interval and time, so the day and quarter-month arguments are
      // null.
      ScheduleConverter c = new ScheduleConverter(ScheduleConverter.OPTEST);
      try
      {
        c.convert(interval, time, null, null);
        atts.put("monitor.profile.interval", c.getProfileInterval());
        atts.put("monitor.profile.interval.units", c.getProfileIntervalUnits());
        atts.put("monitor.profile.activation.time", c.getActivation());
      }
      catch (Exception e)
      {
        if (log.isDebugEnabled())
          log.debug(NLS.bind(Messages.impexp_import_conversion_error, id, e), e);
        error(e.getMessage());
      }
    }

    if (!atts.isEmpty())
    {
      ret = true;

      Designate profile = addDesignate(null, id, HEARTBEATSERVICEFACTORY_PID);
      profile.putAttribute("monitor.profile.id", id);
      profile.putAttribute("monitor.profile.type", HEARTBEAT_SERVICE_TYPE);
      profile.putAttributes(atts);
    }

    return ret;
  }

  // Called once.
  private boolean parseTrace(String pid)
  {
    boolean ret = false;

    Map atts = new HashMap();

    // An empty TRACE_LEVEL falls back to the level LogManager reports at import time.
    copyInteger(atts, "logging.level", "TRACE_LEVEL", new Integer(LogManager.getLogLevel()));

    if (!atts.isEmpty())
    {
      ret = true;

      Designate logger = addDesignate(pid, null, null);
      logger.putAttributes(atts);
    }

    return ret;
  }

  // Called once; reads numbered ranges until the first missing one.
  private boolean parseFilters(String factoryPid)
  {
    boolean ret = false;

    // The replace flag alone does not make this section count as imported; only a range does.
    Boolean replace = getBoolean("RESOURCE_RANGES_REPLACE", null);
    if (replace != null)
      replaceFilters = replace.booleanValue();

    // Ranges are numbered from 1 and read until the first missing begin key; for example BEGIN_1
    // and BEGIN_2 produce ResourceFilter1 and ResourceFilter2, each with an end name that may be
    // null.
    for (int i = 1; true; i++)
    {
      String begin = getString("RESOURCE_RANGE_BEGIN_" + i, null);
      if (begin == null)
        break;

      ret = true;

      Designate filter = addDesignate(null, "ResourceFilter" + i, factoryPid);
      filter.putAttribute("resource.filter.begin.name", begin);
      filter.putAttribute("resource.filter.end.name", getString("RESOURCE_RANGE_END_" + i, null));
    }

    return ret;
  }

  // Called once
  private boolean parseEmail(String pid)
  {
    boolean ret = false;

    Map atts = new HashMap();

    copyBoolean(atts, "smtp.enable", "EMAIL_ENABLED");
    copyString(atts, "smtp.server", "EMAIL_SMTP_SERVER");
    copyInteger(atts, "smtp.port", "EMAIL_SMTP_SERVER_PORT_NUMBER");
    copyString(atts, "smtp.user", "EMAIL_SMTP_SERVER_USER_ID");
    copyString(atts, "smtp.password", "EMAIL_SMTP_SERVER_USER_PASSWORD");

    if (!atts.isEmpty())
    {
      ret = true;

      Designate notifier = addDesignate(pid, null, null);
      notifier.putAttributes(atts);
    }

    // Unlike the filter flag, the email replace flag on its own marks the section as imported.
    Boolean replace = getBoolean("EMAIL_NOTIFICATIONS_REPLACE", null);
    if (replace != null)
    {
      ret = true;
      replaceEmailRecipients = replace.booleanValue();
    }

    String factoryPid = NOTIFICATION_RECIPIENT_FACTORY_PID;

    // Recipients are read from index 1 until the first gap, each becoming an EmailRecipientN
    // designate tied to the SMTP notifier pid.
    for (int i = 1; true; i++)
    {
      String principle = getString("EMAIL_NOTIFICATION_" + i, null);
      if (principle == null)
        break;

      String alias = "EmailRecipient" + i;
      Designate recipient = addDesignate(null, alias, factoryPid);
      recipient.putAttribute("recipient.principle", principle);
      recipient.putAttribute("recipient.name", alias);
      recipient.putAttribute("recipient.notifier.pid", pid);
      // Passes TRUE as the default so a recipient without an ENABLED key is handed Boolean.TRUE as
      // the fallback value.
      recipient.putAttribute("recipient.enable", getBoolean("EMAIL_NOTIFICATION_ENABLED_" + i, Boolean.TRUE));

      ret = true;
    }

    return ret;
  }

  // Called once
  private boolean parseSnmp(String pid)
  {
    boolean ret = false;

    Map atts = new HashMap();

    copyBoolean(atts, "snmptrap.enable", "SNMP_ENABLED");
    copyString(atts, "snmptrap.community", "SNMP_COMMUNITY");
    copyInteger(atts, "snmptrap.port", "SNMP_MANAGER_HOST_PORT_NUMBER");

    if (!atts.isEmpty())
    {
      ret = true;
      Designate notifier = addDesignate(pid, null, null);
      notifier.putAttributes(atts);
    }

    // At most one SNMP recipient is read; an empty host registers a dropped SnmpRecipient1 without
    // marking the section as imported.
    String principle = getString("SNMP_MANAGER_HOST", null);
    if (principle != null)
    {
      String alias = "SnmpRecipient1";
      Designate recipient = addDesignate(null, alias, NOTIFICATION_RECIPIENT_FACTORY_PID);

      if ("".equals(principle))
        recipient.setDropped(true);
      else
      {
        recipient.putAttribute("recipient.principle", principle);
        recipient.putAttribute("recipient.name", alias);
        recipient.putAttribute("recipient.notifier.pid", pid);
        recipient.putAttribute("recipient.enable", Boolean.TRUE);
        ret = true;
      }
    }

    return ret;
  }

  // Called once
  private boolean parseIbmIds(String pid)
  {
    boolean ret = false;

    Map atts = new HashMap();

    copyString(atts, "ibm.id", "PRIMARY_IBMID");

    if (!atts.isEmpty())
    {
      // The autoboxed primary flag is added only when PRIMARY_IBMID is present.
      atts.put("primary.id", true);
      Designate user = addDesignate(pid, null, null);
      user.putAttributes(atts);

      ret = true;
    }

    return ret;
  }

  /*
   * Support functions.
   */

  // The copyX helpers tell a missing property from an empty one: a missing
  // property adds no entry, an empty one adds the entry with a null (or the
  // given default) value.

  private void copyString(Map atts, String key, String sourceProperty)
  {
    // The raw value tells missing from empty; a non-empty value is read again through
    // Utils.getString.
    String value = source.getProperty(sourceProperty);
    if (value != null)
    {
      if ("".equals(value))
        atts.put(key, null);
      else
        atts.put(key, getString(sourceProperty, null));
    }
  }

  private void copyInteger(Map atts, String key, String sourceProperty)
  {
    copyInteger(atts, key, sourceProperty, null);
  }

  /**
   * The default is used for an empty value and is also passed to Utils.getInteger as its fallback
   * for non-empty text.
   */
  private void copyInteger(Map atts, String key, String sourceProperty, Integer defaultValue)
  {
    String value = source.getProperty(sourceProperty);
    if (value != null)
    {
      if ("".equals(value))
        atts.put(key, defaultValue);
      else
        atts.put(key, getInteger(sourceProperty, defaultValue));
    }
  }

  private void copyBoolean(Map atts, String key, String sourceProperty)
  {
    String value = source.getProperty(sourceProperty);
    if (value != null)
    {
      if ("".equals(value))
        atts.put(key, null);
      else
        atts.put(key, getBoolean(sourceProperty, null));
    }
  }

  private String getString(String propertyName, String defaultValue)
  {
    return Utils.getString(source, propertyName, defaultValue);
  }

  private Integer getInteger(String propertyName, Integer defaultValue)
  {
    return Utils.getInteger(source, propertyName, defaultValue);
  }

  private Boolean getBoolean(String propertyName, Boolean defaultValue)
  {
    return Utils.getBoolean(source, propertyName, defaultValue);
  }

  private Designate addDesignate(String realPid, String alias, String factoryPid)
  {
    // The designate is always appended to the list; it is indexed under each of realPid and alias
    // that is non-null, so with both null it is reachable only through the list.
    Designate designate = new Designate(realPid, alias, factoryPid);

    if (designates == null)
      designates = new ArrayList();
    designates.add(designate);

    if (realPid != null)
      designateMap.put(realPid, designate);
    if (alias != null)
      designateMap.put(alias, designate);

    return designate;
  }

  private void error(String msg)
  {
    // Only logs at info level and never throws, so parse carries on after bad connection types or
    // schedule conversion failures.
    if (log.isInfoEnabled())
      log.info(msg);
  }

  private void getProperty(Map atts, String key, String value)
  {
    // Applies the same missing-versus-empty rule as copyString, but to a value passed in rather
    // than read from source.
    if (value != null)
    {
      if ("".equals(value))
        atts.put(key, null);
      else
        atts.put(key, value);
    }
  }

}
