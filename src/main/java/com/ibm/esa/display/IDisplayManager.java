package com.ibm.esa.display;

public interface IDisplayManager {

    /**
     * The two literals are joined at compile time into one constant, and the //$NON-NLS-1$ markers
     * tell Eclipse tooling not to externalize them for translation.
     */
    public static final String COPYRIGHT =
        "Licensed Materials - Property of IBM, 5722-SSI, 5765-E73, 5639-N89 (C) COPYRIGHT 2006, 2006." + //$NON-NLS-1$
            "  All Rights Reserved. US Government Users restricted Rights - Use, Duplication or Disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

    /** Service PID for DisplayManager  */
    static final public String DISPLAY_MANAGER_PID = "com.ibm.esa.DisplayManager";
    
    /**
     * All 31 display key values are distinct, so a lookup by key never finds two constants sharing
     * one string.
     */
    static final public String DISPLAY_HELP = "display.help";
    static final public String DISPLAY_STATUS = "display.status";
    static final public String DISPLAY_SUSPEND_RESUME = "display.suspend.resume";    
    static final public String DISPLAY_PROBLEM_INFORMATION = "display.problem.information";
    static final public String DISPLAY_SERVICE_INFORMATION = "display.service.information";
    static final public String DISPLAY_ACTIVITY_LOG = "display.activity.log";
    /**
     * The value is "display.settings", without the suffix the constant name carries, unlike
     * DISPLAY_MY_SYSTEMS_LINK, whose value ends in ".link"; code matching the raw string must use
     * the value as written.
     */
    static final public String DISPLAY_SETTINGS_LINK = "display.settings";
    static final public String DISPLAY_IMPORT_EXPORT = "display.import.export";
    static final public String DISPLAY_IBM_ID = "display.ibm.id";
    static final public String DISPLAY_IBM_SUPPORT = "display.ibm.support";

    static final public String DISPLAY_SEND_TEST_PROBLEM = "display.send.test.problem";
    static final public String DISPLAY_PROBLEM_SRC_COLUMN = "display.problem.src.column";
    static final public String DISPLAY_PROBLEM_DETAILS_BOX = "display.problem.details.box";
    static final public String DISPLAY_COLLECT_NOW = "display.collect.now";
    
    static final public String DISPLAY_PROBLEM = "display.problem";
    static final public String DISPLAY_SERVICE = "display.service";
    static final public String DISPLAY_PERFORMANCE_MGMT = "display.performance.mgmt";
    static final public String DISPLAY_OPERATIONAL_TEST = "display.operational.test";
    static final public String DISPLAY_CONNECTIVITY = "display.connectivity";
    static final public String DISPLAY_SERVICE_AND_SUPPORT_PROXY = "display.service.and.support.proxy";
    static final public String DISPLAY_CLUSTER_INFO = "display.cluster.info";
    static final public String DISPLAY_SYSTEM_INFORMATION = "display.system.information";
    static final public String DISPLAY_NOTIFICATIONS = "display.notifications";
    static final public String DISPLAY_SERVICE_CONTACT = "display.service.contact";
    static final public String DISPLAY_SYSTEM_LOCATION = "display.system.location";
    static final public String DISPLAY_RESOURCE_FILTERS = "display.resource.filters";
    static final public String DISPLAY_REFERENCE_FILTERS = "display.reference.filters";
    static final public String DISPLAY_TRACE_LEVEL = "display.trace.level";
    static final public String DISPLAY_MY_SYSTEMS_LINK = "display.my.systems.link";
    /**
     * The value runs "bladesmm" together with no dot, though the constant name splits BLADES and
     * MM.
     */
    static final public String DISPLAY_BLADES_MM = "display.bladesmm";
    static final public String DISPLAY_UPDATE = "display.update";

}
