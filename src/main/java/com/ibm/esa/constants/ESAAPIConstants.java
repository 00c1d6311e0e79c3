/*
 * Holds shared string constants, mostly property keys naming endpoint, operating system, product
 * and serviceability data. Fields of an interface are implicitly public, static and final, so any
 * class can read them directly or by implementing the interface. Each value is a compile-time
 * constant that gets copied into the classes that use it, so changing a value means recompiling
 * those classes too.
 */
package com.ibm.esa.constants;

public interface ESAAPIConstants {

    public static final String COPYRIGHT = "Licensed Materials - Property of IBM, 5722-SSI, 5765-E73, 5639-N89 (C) " + //$NON-NLS-1$
    "COPYRIGHT 2016.  All Rights Reserved. US Government Users restricted Rights - Use, Duplication or Disclosure " + //$NON-NLS-1$ 
    "restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
    
    /**
     * Keys are matched as exact, case-sensitive strings. The dotted lower-case ones here and the
     * CamelCase ones below, such as MachineType or SerialNumber, must keep their spelling exactly.
     */
    public static final String NAME = "name";                   //$NON-NLS-1$
    
    public static final String APP_OWNER = "app.owner";                   //$NON-NLS-1$
    public static final String IP_ADDRESS = "ip.address";
    
    public static final String PRODUCT_HARDWARE = "product.hardware";    //$NON-NLS-1$
    public static final String PRODUCT_SOFTWARE = "product.software";
    
    public static final String VIRTUAL_ID = "VIRTUAL-ID"; //$NON-NLS-1$
    public static final String PART_NUMBER = "PartNumber"; //$NON-NLS-1$
    
    public static final String OS_TYPE = "os.type"; //$NON-NLS-1$
    /**
     * These three values are the same strings as the standard Java system property names, so
     * passing them to System.getProperty returns the running JVM's operating system name, version
     * and architecture.
     */
    public static final String OS_NAME = "os.name"; //$NON-NLS-1$
    public static final String OS_VERSION = "os.version"; //$NON-NLS-1$
    public static final String OS_ARCH = "os.arch"; //$NON-NLS-1$
    
    public static final String HOSTNAME = "hostname";    //$NON-NLS-1$
    
    public static final String ENDPOINT_TYPE   = "EndpointType"; //$NON-NLS-1$
    public static final String FIRMWARE_INFO   = "firmware.info"; //$NON-NLS-1$
    public static final String ENDPOINT_ARCHITECTURE   = "endpoint.architecture"; //$NON-NLS-1$
    public static final String RELATED_OBJECTS = "related-endpoints"; //$NON-NLS-1$
    
    public static final String INFO_ABOUT = "info.about"; //$NON-NLS-1$
    public static final String INFO_BASIC = "basic"; //$NON-NLS-1$
    public static final String INFO_SOLUTION = "solution";//$NON-NLS-1$
    public static final String MODEL = "Model"; //$NON-NLS-1$
    public static final String MACHINE_TYPE = "MachineType"; //$NON-NLS-1$
    public static final String SERIAL_NUMBER = "SerialNumber"; //$NON-NLS-1$
    public static final String DESCRIPTION  = "description"; //$NON-NLS-1$
    public static final String VENDOR = "vendor"; //$NON-NLS-1$
    public static final String COMPID = "CompID" ; //$NON-NLS-1$
    public static final String PRODUCTID = "ProductID" ; //$NON-NLS-1$
    public static final String DIVISION = "Division"; //$NON-NLS-1$
    public static final String RELATION = "Relation"; //$NON-NLS-1$
    
    /**
     * From here on, dotted names are mixed with hyphenated ones. A key cannot be derived from
     * another by a naming pattern, so each one should be referenced through its constant.
     */
    public static final String RELATED_BY = "related-by";
    public static final String SYSTEM_ID = "system.id";
    public static final String DISCOVERY_LOG_ID = "discovery.log.id"; //$NON-NLS-1$
    public static final String EVENT_SERVICEABILITY = "event.serviceability"; //$NON-NLS-1$
    public static final String SERVICEABILITY_INFO = "info"; //$NON-NLS-1$
    public static final String SERVICEABILITY_ADMIN_NOTIFY = "admin-notify"; //$NON-NLS-1$
    public static final String FAILING_UNIT_ADDITIONAL = "failingunit-additional-data"; //$NON-NLS-1$
    public static final String SYSTEM_FEATURE = "system-feature"; //$NON-NLS-1$
    public static final String BUNDLE_PROBLEM_REPORT_NUMBER = "bundle-problem-report-number"; //$NON-NLS-1$
    public static final String BUNDLE_PROBLEM_REPORT_MAX = "bundle-problem-report-max"; //$NON-NLS-1$
    public static final String INDICATOR_MODE = "indicator-mode"; //$NON-NLS-1$
    public static final String SYSTEM_ATTENTION_INFO = "system-attention-info"; //$NON-NLS-1$
}
