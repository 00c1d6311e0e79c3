package com.ibm.esa.monitor;

/**
 * A monitored system, its property names and the monitoring services it provides.
 */
public interface IMonitoredSystem
{
    /**
     * Persistent identifier of the primary system.
     */
    public static final String PRIMARY_SYSTEM_PID = "com.ibm.esa.monitor.PrimarySystem"; //$NON-NLS-1$

    /**
     * Internal system identifier of the primary system.
     */
    public static final String PRIMARY_SYSTEM_ID = "PrimarySystem"; //$NON-NLS-1$

    /**
     * Identifier for the target system.
     */
    public static final String SYSTEM_ID = "system.id"; //$NON-NLS-1$

    /**
     * Category for the system.
     */
    public static final String SYSTEM_CATEGORY = "system.category"; //$NON-NLS-1$

    /**
     * Long description for the system.
     */
    public static final String SYSTEM_DESCRIPTION = "system.description"; //$NON-NLS-1$

    /**
     * Flag to indicate whether or not the system is a primary system.
     */
    public static final String PRIMARY_SYSTEM = "system.primary"; //$NON-NLS-1$

    /**
     * Flag to indicate whether or not the system is enabled.
     */
    public static final String SYSTEM_ENABLE = "system.enable"; //$NON-NLS-1$

    /**
     * Indicates whether a system is eligible to be used as a primary system.
     */
    public static final String SYSTEM_ELIGIBLE = "system.eligible"; //$NON-NLS-1$

    //
// Symbolic-names for common system properties
//

    /**
     * General name for the system.
     */
    public static final String NAME              = "system.name"; //$NON-NLS-1$

    /**
     * Specifies the manufacturer of the monitored system.
     */
    public static final String MANUFACTURER      = "system.manufacturer"; //$NON-NLS-1$

    /**
     * Model identifier assigned to a monitored system.
     */
    public static final String MODEL             = "system.model"; //$NON-NLS-1$

    /**
     * Serial number assigned to system.
     */
    public static final String SERIAL            = "system.serial"; //$NON-NLS-1$

    /**
     * IBM Machine type if applicable and available.
     */
    public static final String IBM_MACHINE_TYPE  = "system.ibm.machine.type"; //$NON-NLS-1$

    /**
     * IBM Machine model if applicable and available.
     */
    public static final String IBM_MACHINE_MODEL = "system.ibm.machine.model"; //$NON-NLS-1$

    /**
     * Host name. This may be either a resolvable name or IP address.
     */
    public static final String HOST_NAME = "system.host.name"; //$NON-NLS-1$

    /**
     * Serial for IBM System if applicable. Same key as {@link #SERIAL}.
     */
    public static final String IBM_MACHINE_SERIAL = "system.serial"; //$NON-NLS-1$

    /**
     * The architecture on which the operating system is running.
     */
    public static final String OS_ARCH = "system.os.arch"; //$NON-NLS-1$

    /**
     * Base operating system of the system.
     */
    public static final String OS = "system.os"; //$NON-NLS-1$

    /**
     * The name of the operating system.
     */
    public static final String OS_NAME = "system.os.name"; //$NON-NLS-1$

    /**
     * The version of the operating system.
     */
    public static final String OS_VERSION = "system.os.version"; //$NON-NLS-1$

    /**
     * Identifier for a logical partition or other form of virtualization.
     */
    public static final String PARTITION_ID = "system.partition.id"; //$NON-NLS-1$

    /**
     * Flag indicating that a virtualized system is under control of a hardware management
     * console.
     */
    public static final String HMC_CONTROLLED = "system.hmc.controlled"; //$NON-NLS-1$

    /**
     * Flag indicating that a virtualized system is under control of an integrated virtualization
     * manager.
     */
    public static final String IVM_CONTROLLED = "system.ivm.controlled"; //$NON-NLS-1$

    /**
     * Identifier property for indicating that a monitored system has legacy hardware
     * inventory support.
     */
    public static final String LEGACY_HW_INVENTORY_ENABLED = "com.ibm.esa.hw.invscout"; //$NON-NLS-1$

    /**
     * Identifier property for indicating that a monitored system has hardware inventory support.
     */
    public static final String HW_INVENTORY_ENABLED = "com.ibm.esa.hw.cisa"; //$NON-NLS-1$

    /** Processor identifier. */
    public static final String PROCESSOR_ID = "system.processor.id"; //$NON-NLS-1$

    /** Processor type identifier. */
    public static final String PROCESSOR_TYPE = "system.processor.type"; //$NON-NLS-1$

    /** Performance Management support is present on host. */
    public static final String PM_INSTALLED = "system.pminstalled"; //$NON-NLS-1$

    /**
     * Property for tracking any reported firmware levels.
     */
    public static final String FIRMWARE_LEVEL = "system.firmware.levels"; //$NON-NLS-1$

    /**
     * Build level of the system.
     */
    public static final String BUILD_LEVEL = "system.build.level"; //$NON-NLS-1$

    /**
     * Indicates whether the system is a member of a cluster.
     */
    public static final String CLUSTERED = "system.clustered"; //$NON-NLS-1$

    /**
     * Serial number of the cluster that this system is a member of.
     */
    public static final String CLUSTER_SERIAL = "system.cluster.serial"; //$NON-NLS-1$

    /**
     * A string that describes the cluster type.
     */
    public static final String CLUSTER_TYPE = "system.cluster.type"; //$NON-NLS-1$

    /**
     * A string that is the model of the cluster.
     */
    public static final String CLUSTER_MODEL = "system.cluster.model"; //$NON-NLS-1$

    /** Eligibility indeterminable. */
    public static final int ELIGIBILITY_INDETERMINABLE = 0;

    /** System is ineligible. */
    public static final int ELIGIBILITY_INELIGIBLE = 1;

    /** System is eligible. */
    public static final int ELIGIBILITY_ELIGIBLE = 2;

    /**
     * Property key for a system's IEPD version. IEPD_WITHOUT_OS is the value for systems that
     * report no operating system information. Unlike the system.* keys, this key lives in the
     * com.ibm.esa.problem namespace, as the hardware inventory flags live under com.ibm.esa.
     */
    public static final String IEPD_VERSION = "com.ibm.esa.problem.iepd.version"; //$NON-NLS-1$

    /**
     * IEPD version for systems without operating system information.
     */
    public static final String IEPD_WITHOUT_OS = "R4.2"; //$NON-NLS-1$

    /**
     * System type identifier.
     */
    public static final String SYSTEM_TYPE = "system.type"; //$NON-NLS-1$

    /**
     * Property key for the system's platform. Like SYSTEM_TYPE and SYSTEM_SOLUTION, it is in the
     * same system.* namespace as the other discovery properties, so a monitored system filter can
     * read or change it.
     */
    public static final String SYSTEM_PLATFORM = "system.platform"; //$NON-NLS-1$

    /**
     * Property key for the system's solution. These names are keys into the property dictionaries
     * passed to IMonitoredSystemAdmin and IMonitoredSystemFilter, not values themselves.
     */
    public static final String SYSTEM_SOLUTION = "system.solution"; //$NON-NLS-1$

    /**
     * @return Identifier of this system.
     */
    public String getSystemId();

    /**
     * @return The monitoring services of this system.
     */
    public IMonitoringService[] getServices();

    /**
     * @param serviceType Type of the requested service.
     * @return The monitoring service of the given type.
     */
    public IMonitoringService getService(String serviceType);
}
