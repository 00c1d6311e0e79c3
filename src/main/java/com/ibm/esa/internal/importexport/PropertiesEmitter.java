/*
 * Writes the current configuration as a plain-text file of "KEY = value" lines, grouped into
 * sections that each open with a heading taken from a resource bundle. emit builds one PrintWriter
 * over the caller's stream and stores it in the pw field. It then calls a fixed sequence of
 * section writers. Each writer reads a dictionary from ConfigurationAdmin, or a service profile or
 * factory configurations through Utils, and maps its keys to export names through emitProperty and
 * emitObject. Those helpers and emitHeading all write through pw, so they produce output only
 * while emit is running.
 */
package com.ibm.esa.internal.importexport;

import com.ibm.esa.core.Messages;
import com.ibm.esa.logging.Log;
import com.ibm.esa.logging.LogFactory;
import com.ibm.esa.logging.LogManager;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Dictionary;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import org.eclipse.osgi.util.NLS;
import org.osgi.service.cm.Configuration;
import org.osgi.service.cm.ConfigurationAdmin;

public class PropertiesEmitter implements ImportExportConstants {
    static final String COPYRIGHT = "(C) Copyright Example Corp. 2006."; //$NON-NLS-1$

    static final long serialVersionUID = 10000L;

    private static final String BUNDLE_NAME = "com.ibm.esa.internal.importexport.content"; //$NON-NLS-1$

    /**
     * Source of every configuration read; set once in the constructor and never replaced.
     */
    private final ConfigurationAdmin configAdmin;
    /**
     * Writer shared by every emit helper; it is assigned only in emit, so before the first emit
     * call emitObject writes nothing.
     */
    private PrintWriter pw;
    /**
     * Loaded once when the class is initialised; ResourceBundle.getBundle throws
     * MissingResourceException if the bundle cannot be found, which makes class initialisation
     * fail.
     */
    private static ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME);
    private static Log log = LogFactory.getLog(PropertiesEmitter.class);

    public PropertiesEmitter(ConfigurationAdmin configAdmin) {
        this.configAdmin = configAdmin;
    }

    /**
     * Sections are written in a fixed order, each followed by a blank line except the last (SNMP).
     * Connections are numbered 1 to 3 and collection profiles are suffixed with their kind, so the
     * same writer serves several sections. Closing the writers also closes the caller's stream.
     * The OutputStreamWriter uses the platform default charset.
     */
    public void emit(OutputStream out) throws IOException {
        OutputStreamWriter osw = null;
        BufferedWriter bw = null;
        try {
            osw = new OutputStreamWriter(out);
            bw = new BufferedWriter(osw);
            // Autoflush is on, so each println pushes its line through the BufferedWriter to the
            // stream.
            pw = new PrintWriter(bw, true);

            emitHeading("Prolog"); //$NON-NLS-1$
            emitObject("CONFIG_FILE_VERSION", "1.1"); //$NON-NLS-1$ //$NON-NLS-2$
            pw.println();

            emitHeading("Contact"); //$NON-NLS-1$
            emitContactInfo("com.ibm.esa.DefaultContact"); //$NON-NLS-1$
            pw.println();

            emitHeading("Location"); //$NON-NLS-1$
            emitSystemLocation("com.ibm.esa.DefaultLocation"); //$NON-NLS-1$
            pw.println();

            emitHeading("Port"); //$NON-NLS-1$
            emitPort(ESA_PORT_PID);
            pw.println();

            emitHeading("ServiceProxy"); //$NON-NLS-1$
            emitServiceProxy(SERVICE_PROXY_PID);
            pw.println();

            emitHeading("Connection"); //$NON-NLS-1$
            emitConnection(PRIMARY_CONNECTION_PID, "1"); //$NON-NLS-1$
            pw.println();
            emitConnection(SECONDARY_CONNECTION_PID, "2"); //$NON-NLS-1$
            pw.println();
            emitConnection(TERTIARY_CONNECTION_PID, "3"); //$NON-NLS-1$
            pw.println();

            emitHeading("Problem"); //$NON-NLS-1$
            emitProblemReporting(RETRY_PID);
            pw.println();

            emitHeading("OpSettings"); //$NON-NLS-1$
            emitCollection(DEFAULT_HARDWARE_INVENTORY_PROFILE_ID, "HARDWARE"); //$NON-NLS-1$
            pw.println();
            emitCollection(DEFAULT_SOFTWARE_INVENTORY_PROFILE_ID, "SOFTWARE"); //$NON-NLS-1$
            pw.println();
            emitCollection(DEFAULT_SYSTEMCONFIG_INVENTORY_PROFILE_ID, "SYSTEMCONFIG"); //$NON-NLS-1$
            pw.println();
            emitCollection(DEFAULT_PERFORMANCE_INVENTORY_PROFILE_ID, "PERFORMANCE"); //$NON-NLS-1$
            pw.println();

            emitHeading("OpTest"); //$NON-NLS-1$
            emitOpTest(DEFAULT_HEARTBEAT_PROFILE_ID);
            pw.println();

            emitHeading("Trace"); //$NON-NLS-1$
            emitTrace(LOGGING_PID);
            pw.println();

            emitHeading("Filters"); //$NON-NLS-1$
            emitFilters(RESOURCE_FILTER_FACTORY_PID);
            pw.println();

            emitHeading("Mail"); //$NON-NLS-1$
            emitEmail(SMTP_NOTIFIER_PID);
            pw.println();

            emitHeading("SNMP"); //$NON-NLS-1$
            emitSnmp(SNMP_NOTIFIER_PID);
            // PrintWriter never throws on write failures and only records them, so this check is
            // the one place a failed write turns into an IOException for the caller.
            if (pw.checkError()) // the PrintWriter keeps its IOExceptions
                throw new IOException();
        } finally {
            // PrintWriter.close closes the BufferedWriter and the OutputStreamWriter it wraps. The
            // later closes only cover the case where pw was never created, and any exception they
            // throw is dropped so it cannot hide one already thrown from the try block.
            if (pw != null)
                pw.close();

            if (bw != null) {
                try {
                    bw.close();
                } catch (Exception ex) {
                }
            }
            if (osw != null) {
                try {
                    osw.close();
                } catch (Exception ex) {
                }
            }
        }
    }

    private void emitContactInfo(String pid) {
        // When no configuration exists for the pid, the dictionary stays null and each key is
        // still written, with its value left to Utils.getObject.
        Configuration config = Utils.getConfig(configAdmin, pid);
        Dictionary contact = (config != null) ? config.getProperties() : null;
        emitProperty("R_CONTACT_NAME", contact, "contact.name"); //$NON-NLS-1$ //$NON-NLS-2$
        emitProperty("R_COMPANY_NAME", contact, "contact.company"); //$NON-NLS-1$ //$NON-NLS-2$
        emitProperty("STREET_ADDRESS_LINE1", contact, "contact.address.1"); //$NON-NLS-1$ //$NON-NLS-2$
        emitProperty("STREET_ADDRESS_LINE2", contact, "contact.address.2"); //$NON-NLS-1$ //$NON-NLS-2$
        emitProperty("STREET_ADDRESS_LINE3", contact, "contact.address.3"); //$NON-NLS-1$ //$NON-NLS-2$
        emitProperty("CITY_OR_LOCALITY", contact, "contact.city"); //$NON-NLS-1$ //$NON-NLS-2$
        emitProperty("STATE_OR_PROVINCE", contact, "contact.state"); //$NON-NLS-1$ //$NON-NLS-2$
        emitProperty("ZIP_OR_POSTAL_CODE", contact, "contact.zip"); //$NON-NLS-1$ //$NON-NLS-2$
        emitProperty("R_COUNTRY_OR_REGION", contact, "contact.country"); //$NON-NLS-1$ //$NON-NLS-2$
        emitProperty("R_EMAIL_ADDRESS", contact, "contact.email"); //$NON-NLS-1$ //$NON-NLS-2$
        emitProperty("EMAIL_ADDRESS_2", contact, "contact.email.alt"); //$NON-NLS-1$ //$NON-NLS-2$
        emitProperty("FAX_NUMBER", contact, "contact.fax"); //$NON-NLS-1$ //$NON-NLS-2$
        emitProperty("FAX_NUMBER_2", contact, "contact.fax.alt"); //$NON-NLS-1$ //$NON-NLS-2$
        emitProperty("R_PHONE_NUMBER", contact, "contact.phone"); //$NON-NLS-1$ //$NON-NLS-2$
        emitProperty("HELPDESK_NUMBER", contact, "contact.help.desk"); //$NON-NLS-1$ //$NON-NLS-2$
        emitProperty("PAGER_NUMBER", contact, "contact.pager"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    private void emitSystemLocation(String pid) {
        Configuration config = Utils.getConfig(configAdmin, pid);
        Dictionary location = (config != null) ? config.getProperties() : null;
        emitProperty("LOCATION_BUILDING", location, "location.building"); //$NON-NLS-1$ //$NON-NLS-2$
        emitProperty("R_LOCATION_COUNTRY", location, "location.country"); //$NON-NLS-1$ //$NON-NLS-2$
        emitProperty("LOCATION_ADDRESS1", location, "location.address.1"); //$NON-NLS-1$ //$NON-NLS-2$
        emitProperty("LOCATION_ADDRESS2", location, "location.address.2"); //$NON-NLS-1$ //$NON-NLS-2$
        emitProperty("LOCATION_ADDRESS3", location, "location.address.3"); //$NON-NLS-1$ //$NON-NLS-2$
        emitProperty("R_LOCATION_PHONE", location, "location.phone"); //$NON-NLS-1$ //$NON-NLS-2$
        emitProperty("LOCATION_CITY_OR_LOCALITY", location, "location.city"); //$NON-NLS-1$ //$NON-NLS-2$
        emitProperty("LOCATION_STATE_OR_PROVINCE", location, "location.state"); //$NON-NLS-1$ //$NON-NLS-2$
        emitProperty("LOCATION_ZIP_OR_POSTAL_CODE", location, "location.zip"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    private void emitPort(String pid) {
        Configuration config = Utils.getConfig(configAdmin, pid);
        Dictionary port = (config != null) ? config.getProperties() : null;
        // The port falls back to DEFAULT_ESA_PORT, as passed to emitProperty, when the property is
        // not read from the dictionary.
        emitProperty("SERVICE_AGENT_PORT", port, "web.container.port.number", DEFAULT_ESA_PORT); //$NON-NLS-1$ //$NON-NLS-2$
    }

    private void emitServiceProxy(String pid) {
        Configuration config = Utils.getConfig(configAdmin, pid);
        Dictionary proxy = (config != null) ? config.getProperties() : null;
        // The two Boolean defaults are written as 0 by emitObject, so a missing setting exports as
        // "SERVICE_PROXY = 0".
        emitProperty("SERVICE_PROXY", proxy, "com.ibm.esa.ea.ecc.proxy.configured", Boolean.FALSE); //$NON-NLS-1$ //$NON-NLS-2$
        emitProperty("SERVICE_PORT", proxy, "com.ibm.esa.ea.ecc.port"); //$NON-NLS-1$ //$NON-NLS-2$
        emitProperty("SERVICE_AUTH", proxy, "com.ibm.esa.ea.ecc.auth.req", Boolean.FALSE); //$NON-NLS-1$ //$NON-NLS-2$
        emitProperty("SERVICE_USER", proxy, "com.ibm.esa.ea.ecc.user.id"); //$NON-NLS-1$ //$NON-NLS-2$
        emitProperty("SERVICE_PW", proxy, "com.ibm.esa.ea.ecc.password"); //$NON-NLS-1$ //$NON-NLS-2$
        String ips = Utils.getString(proxy, "com.ibm.esa.ea.ecc.proxy.network.interface", null); //$NON-NLS-1$
        Boolean isAllIps = Utils.getBoolean(proxy, "com.ibm.esa.ea.ecc.proxy.all.ips", null); //$NON-NLS-1$

        // Handle all IP addresses
        if (Boolean.TRUE.equals(isAllIps)) {
            emitObject("SERVICE_ADDRESS_1", "*"); //$NON-NLS-1$ //$NON-NLS-2$
        }

        // Handle specific IP addresses
        else if (ips != null) {
            StringTokenizer st = new StringTokenizer(ips, ";"); //$NON-NLS-1$
            if (st.hasMoreTokens()) {
                emitObject("SERVICE_ADDRESS_1", st.nextToken()); //$NON-NLS-1$
                // hasMoreElements returns the same as hasMoreTokens here, so the loop stops after
                // the last token.
                for (int i = 2; st.hasMoreElements(); i++)
                    emitObject("SERVICE_ADDRESS_" + i, st.nextToken()); //$NON-NLS-1$
            }
        }
    }

    /**
     * The name argument is appended to each key, which lets the same code export the three
     * connection configurations as _1, _2 and _3.
     */
    private void emitConnection(String pid, String name) {
        Configuration config = Utils.getConfig(configAdmin, pid);
        Dictionary connection = (config != null) ? config.getProperties() : null;
        Object type = Utils.getString(connection, "com.ibm.esa.ea.ecc.type.of.path", null); //$NON-NLS-1$
        // Only the two known path identifiers are mapped. Anything else, including a missing
        // value, becomes NO_CONNECTION, so CONNECTION_TYPE_n is always written.
        if ("com.ibm.esa.ea.direct.path".equals(type)) //$NON-NLS-1$
            type = DIRECT_CONNECTION;
        else if ("com.ibm.esa.ea.proxy".equals(type)) //$NON-NLS-1$
            type = PROXY_CONNECTION;
        else
            type = NO_CONNECTION;

        emitObject("CONNECTION_TYPE_" + name, type); //$NON-NLS-1$
        emitProperty("CONNECTION_PROXYHOST_" + name, connection, "com.ibm.esa.ea.ecc.path.hostname"); //$NON-NLS-1$ //$NON-NLS-2$
        emitProperty("CONNECTION_PROXYPORT_" + name, connection, "com.ibm.esa.ea.ecc.port"); //$NON-NLS-1$ //$NON-NLS-2$
        emitProperty("CONNECTION_PROXYUSER_" + name, connection, "com.ibm.esa.ea.ecc.user.id"); //$NON-NLS-1$ //$NON-NLS-2$
        emitProperty("CONNECTION_PROXYPW_" + name, connection, "com.ibm.esa.ea.ecc.password"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    private void emitProblemReporting(String pid) {
        Configuration config = Utils.getConfig(configAdmin, pid);
        Dictionary report = (config != null) ? config.getProperties() : null;
        emitProperty("PROBLEM_AUTOREPORTING_ENABLED", report, "report.problems.automatically", Boolean.TRUE); //$NON-NLS-1$ //$NON-NLS-2$

        // Separates the auto-report line from the retry settings within the same section.
        pw.println();
        emitProperty("PROBLEM_RETRY_ENABLED", report, "retry.automatically", Boolean.TRUE); //$NON-NLS-1$ //$NON-NLS-2$
        emitProperty("PROBLEM_RETRY_FREQUENCY", report, "retry.interval", DEFAULT_PROBLEM_RETRY_FREQUENCY); //$NON-NLS-1$ //$NON-NLS-2$

        // Number of retries
        Boolean unlimited = Utils.getBoolean(report, "retry.unlimited", Boolean.FALSE); //$NON-NLS-1$
        // When unlimited retries are set, "*" is written in place of the quantity and the
        // retry.quantity property is not exported at all. A missing flag reads as FALSE, so the
        // quantity or DEFAULT_PROBLEM_RETRY_NUMBER is used.
        if (Boolean.TRUE.equals(unlimited))
            emitObject("PROBLEM_RETRY_NUMBER", "*"); //$NON-NLS-1$ //$NON-NLS-2$
        else
            emitProperty("PROBLEM_RETRY_NUMBER", report, "retry.quantity", DEFAULT_PROBLEM_RETRY_NUMBER); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * The interval, units and activation time of a service profile are turned by ScheduleConverter
     * into the interval, time, day and quarter-month fields. The name argument both builds the
     * COLLECT_<name>_ keys and labels the debug message.
     */
    private void emitCollection(String id, String name) {
        Configuration config = Utils.getServiceProfile(configAdmin, id);
        Dictionary props = (config != null) ? config.getProperties() : null;
        Integer interval = Utils.getInteger(props, "monitor.profile.interval", null); //$NON-NLS-1$
        Integer units = Utils.getInteger(props, "monitor.profile.interval.units", null); //$NON-NLS-1$
        Long activation = Utils.getLong(props, "monitor.profile.activation.time", null); //$NON-NLS-1$

        ScheduleConverter c = new ScheduleConverter(ScheduleConverter.COLLECTION);
        // A conversion failure is only logged at debug level and export continues, writing
        // whatever the converter's getters then return.
        try {
            c.convert(interval, units, activation);
        } catch (Exception e) {
            if (log.isDebugEnabled())
                log.debug(NLS.bind(Messages.impexp_export_conversion_error, name, e), e);
        }

        // The enable flag defaults to TRUE, so a missing profile still exports as enabled with a
        // value of 1.
        emitProperty("COLLECT_" + name + "_ENABLED", props, "monitor.profile.enable", Boolean.TRUE); //$NON-NLS-1$ //$NON-NLS-2$
        emitObject("COLLECT_" + name + "_INTERVAL", c.getFreqInterval()); //$NON-NLS-1$
        emitObject("COLLECT_" + name + "_TIME", c.getFreqTime()); //$NON-NLS-1$
        emitObject("COLLECT_" + name + "_DAY", c.getFreqDay()); //$NON-NLS-1$
        emitObject("COLLECT_" + name + "_QUARTERMONTH", c.getFreqQuarterMonth()); //$NON-NLS-1$
    }

    private void emitOpTest(String id) {
        Configuration config = Utils.getServiceProfile(configAdmin, id);
        Dictionary props = (config != null) ? config.getProperties() : null;
        Integer interval = Utils.getInteger(props, "monitor.profile.interval", null); //$NON-NLS-1$
        Integer units = Utils.getInteger(props, "monitor.profile.interval.units", null); //$NON-NLS-1$
        Long activation = Utils.getLong(props, "monitor.profile.activation.time", null); //$NON-NLS-1$

        // Uses the OPTEST mode of the converter and exports only the interval and time fields.
        // Unlike emitCollection, the debug message names the profile id.
        ScheduleConverter c = new ScheduleConverter(ScheduleConverter.OPTEST);
        try {
            c.convert(interval, units, activation);
        } catch (Exception e) {
            if (log.isDebugEnabled())
                log.debug(NLS.bind(Messages.impexp_export_conversion_error, id, e), e);
        }

        emitProperty("OPERATIONALTEST_ENABLED", props, "monitor.profile.enable", Boolean.TRUE); //$NON-NLS-1$ //$NON-NLS-2$
        emitObject("OPERATIONALTEST_INTERVAL", c.getFreqInterval()); //$NON-NLS-1$
        emitObject("OPERATIONALTEST_TIME", c.getFreqTime()); //$NON-NLS-1$
    }

    private void emitTrace(String pid) {
        Configuration config = Utils.getConfig(configAdmin, pid);
        Dictionary logger = (config != null) ? config.getProperties() : null;
        // A missing logging.level falls back to the level LogManager currently reports, wrapped as
        // an Integer.
        emitProperty("TRACE_LEVEL", logger, "logging.level", new Integer(LogManager.getLogLevel())); //$NON-NLS-1$ //$NON-NLS-2$
    }

    private void emitFilters(String factoryPid) {
        // The replace flag is written as 1 even when no filter configurations exist, and it comes
        // before the early return.
        emitObject("RESOURCE_RANGES_REPLACE", Boolean.TRUE); //$NON-NLS-1$
        Configuration[] configs = Utils.getConfigs(configAdmin, factoryPid);
        if (configs == null)
            return;

        // i indexes the array and n is the 1-based number used in the keys, so the third
        // configuration writes RESOURCE_RANGE_BEGIN_3.
        for (int i = 0, n = 1; i < configs.length; i++, n++) {
            Configuration config = configs[i];
            Dictionary filter = config.getProperties();
            emitProperty("RESOURCE_RANGE_BEGIN_" + n, filter, "resource.filter.begin.name"); //$NON-NLS-1$ //$NON-NLS-2$
            // The end name is read directly from the dictionary, and its line is left out when the
            // property is absent. The begin line is always written, even if empty.
            Object e = filter.get("resource.filter.end.name"); //$NON-NLS-1$
            if (e != null)
                emitObject("RESOURCE_RANGE_END_" + n, e); //$NON-NLS-1$
        }
    }

    private void emitEmail(String pid) {
        Configuration config = Utils.getConfig(configAdmin, pid);
        Dictionary notifier = (config != null) ? config.getProperties() : null;
        emitProperty("EMAIL_ENABLED", notifier, "smtp.enable", Boolean.FALSE); //$NON-NLS-1$ //$NON-NLS-2$
        emitProperty("EMAIL_SMTP_SERVER", notifier, "smtp.server"); //$NON-NLS-1$ //$NON-NLS-2$
        emitProperty("EMAIL_SMTP_SERVER_PORT_NUMBER", notifier, "smtp.port", DEFAULT_SMTP_PORT); //$NON-NLS-1$ //$NON-NLS-2$
        emitProperty("EMAIL_SMTP_SERVER_USER_ID", notifier, "smtp.user"); //$NON-NLS-1$ //$NON-NLS-2$
        emitProperty("EMAIL_SMTP_SERVER_USER_PASSWORD", notifier, "smtp.password"); //$NON-NLS-1$ //$NON-NLS-2$

        // Recipients
        emitObject("EMAIL_NOTIFICATIONS_REPLACE", Boolean.TRUE); //$NON-NLS-1$
        Configuration[] recipients = Utils.getRecipientConfigs(configAdmin, pid);
        if (recipients == null)
            return;

        // Recipients are numbered from 1 in array order, and each gives an enabled flag (default
        // 0) and an address line.
        for (int i = 0, n = 1; i < recipients.length; i++, n++) {
            Configuration recipient = recipients[i];
            Dictionary props = recipient.getProperties();
            emitProperty("EMAIL_NOTIFICATION_ENABLED_" + n, props, "recipient.enable", Boolean.FALSE); //$NON-NLS-1$ //$NON-NLS-2$
            emitProperty("EMAIL_NOTIFICATION_" + n, props, "recipient.principle", null); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    private void emitSnmp(String pid) {
        Configuration config = Utils.getConfig(configAdmin, pid);
        Dictionary notifier = (config != null) ? config.getProperties() : null;
        emitProperty("SNMP_ENABLED", notifier, "snmptrap.enable", Boolean.FALSE); //$NON-NLS-1$ //$NON-NLS-2$
        emitProperty("SNMP_COMMUNITY", notifier, "snmptrap.community"); //$NON-NLS-1$ //$NON-NLS-2$
        emitProperty("SNMP_MANAGER_HOST_PORT_NUMBER", notifier, "snmptrap.port", DEFAULT_TRAP_PORT); //$NON-NLS-1$ //$NON-NLS-2$

        // Recipients
        Configuration[] recipients = Utils.getRecipientConfigs(configAdmin, pid);
        Dictionary props = null;
        if (recipients != null && recipients.length > 0) {
            props = recipients[0].getProperties();
        }
        emitProperty("SNMP_MANAGER_HOST", props, "recipient.principle", null); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /*
     * Writes a property from the specified <code>props</code> dictionary under
     * the name of <code>key</code>. The value from the dictionary will be
     * written to the right-hand side. This method just calls emitProperty(
     * String, Dictionary, String, Object ) with a null default.
     *
     * @param key Key to use as the name in the name/value pair.
     * @param props Dictionary containing the properties we want to write.
     * @param propertyName Name of the property in the <code>props</code>
     * collection.
     */
    private void emitProperty(String key, Dictionary props, String propertyName) {
        emitProperty(key, props, propertyName, null);
    }

    /*
     * Writes a property from the specified <code>props</code> dictionary. The value
     * from the dictionary will be written to the right-hand side of the property. If
     * the dictionary does not have the requested key, then <code>defaultValue</code>
     * will be used.
     *
     * @param key Key to use as the name in the name/value pair.
     * @param props Dictionary containing the properties we want to write.
     * @param propertyName Name of the property in the <code>props</code>
     * collection.
     * @param defaultValue If the property is not in the dictionary, use this value.
     */
    private void emitProperty(String key, Dictionary props, String propertyName, Object defaultValue) {
        // Utils.getObject picks between the dictionary value and defaultValue, and emitObject then
        // formats whichever is returned.
        Object value = Utils.getObject(props, propertyName, defaultValue);
        emitObject(key, value);
    }

    /**
     * Writes one "key = value" line. A null value leaves the right side empty, for example
     * "SERVICE_USER = ". Booleans become 1 or 0, so Boolean.FALSE is written as "EMAIL_ENABLED =
     * 0". Any other object is written with its string form.
     */
    private void emitObject(String key, Object value) {
        // Guards calls made while no writer exists; output is written only while emit is running.
        if (pw == null)
            return;

        pw.print(key);
        pw.print(" = "); //$NON-NLS-1$
        if (value == null)
            pw.println();
        else {
            if (value instanceof Boolean)
                value = Boolean.TRUE.equals(value) ? "1" : "0"; //$NON-NLS-1$ //$NON-NLS-2$
            pw.println(value);
        }
    }

    /**
     * Prints a separator, then the bundle text for resname, then the texts for resname1, resname2
     * and so on, then another separator. For "Prolog" it reads Prolog, Prolog1, Prolog2 and so on.
     */
    private void emitHeading(String resname) {
        emitSeparator();

        // A missing base key throws from getString and is skipped, so the heading simply has no
        // title line.
        try {
            pw.println(bundle.getString(resname));
        } catch (Exception e) {
        }

        // Numbered lines follow until the bundle has no next key
        try {
            // The loop has no bound and ends only when getString throws for the first missing
            // numbered key. If Prolog2 is absent, Prolog3 is never read, even if it exists.
            for (int i = 1;; i++)
                pw.println(bundle.getString(resname + i));
        } catch (Exception e) {
        }

        emitSeparator();
    }

    /**
     * When the bundle has no Separator key, no line is written and the exception is dropped.
     */
    private void emitSeparator() {
        try {
            pw.println(bundle.getString("Separator")); //$NON-NLS-1$
        } catch (Exception e) {
        }
    }
}
