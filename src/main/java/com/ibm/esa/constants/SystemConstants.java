package com.ibm.esa.constants;

/**
 * repository for ESA system wide constants used throughout the application.
 */
public interface SystemConstants {

	/** primary system pid */
	public static final String PRIMARY_SYSTEM_PID = "com.ibm.esa.monitor.PrimarySystem";

	/** primary system id */
	public static final String PRIMARY_SYSTEM_ID = "PrimarySystem";

	/** system id property */
	public static final String SYSTEM_ID = "system.id";

	/** system category property */
	public static final String SYSTEM_CATEGORY = "system.category";

	/** System description property */
	public static final String SYSTEM_DESCRIPTION = "system.description";

	/** property tag to indicate if this system is the primary */
	public static final String PRIMARY_SYSTEM = "system.primary";

	/** property tag to indicate if this system is has been enabled */
	public static final String SYSTEM_ENABLE = "system.enable";

	/** property tag to indicate if this system is eligible for connectivity */
	public static final String SYSTEM_ELIGIBLE = "system.eligible";

	/** name property */
	public static final String NAME = "system.name";

	/** manufacturer property */
	public static final String MANUFACTURER = "system.manufacturer";

	/** model property */
	public static final String MODEL = "system.model";

	/** serial number property */
	public static final String SERIAL = "system.serial";

	/** ibm machine type property */
	public static final String IBM_MACHINE_TYPE = "system.ibm.machine.type";

	/** system type property */
	public static final String SYSTEM_TYPE = "system.type";

	/** ibm machine model property */
	public static final String IBM_MACHINE_MODEL = "system.ibm.machine.model";

	/** host name label for property store */
	public static final String HOST_NAME = "system.host.name";

	/** ibm machine serial number property */
	public static final String IBM_MACHINE_SERIAL = "system.serial";

	/** operating system architecture property. */
	public static final String OS_ARCH = "system.os.arch";

	/** operating system property */
	public static final String OS = "system.os";

	/** operating system name property */
	public static final String OS_NAME = "system.os.name";

	/** operating system version property */
	public static final String OS_VERSION = "system.os.version";

	/** partition ID property */
	public static final String PARTITION_ID = "system.partition.id";

	/** HMC Controlled - or SA controlled */
	public static final String HMC_CONTROLLED = "system.hmc.controlled";

	/** IVM Controlled - or SA controlled */
	public static final String IVM_CONTROLLED = "system.ivm.controlled";

	/** Processor ID */
	public static final String PROCESSOR_ID = "system.processor.id";

	/** Processor type */
	public static final String PROCESSOR_TYPE = "system.processor.type";

	/** PM installed property */
	public static final String PM_INSTALLED = "system.pminstalled";

	/** firmware version levels */
	public static final String FIRMWARE_LEVEL = "system.firmware.levels";

	/** build version level - package provider system build */
	public static final String BUILD_LEVEL = "system.build.level";

	/** system clustered property */
	public static final String CLUSTERED = "system.clustered";

	/** system cluster serial */
	public static final String CLUSTER_SERIAL = "system.cluster.serial";

	/** system cluster type */
	public static final String CLUSTER_TYPE = "system.cluster.type";

	/** system server type */
	public static final String SERVER_TYPE = "system.server.type";

	/** Chassis type */
	public static final String CHASSIS_TYPE = "chassis.type";

	/** system cluster model */
	public static final String CLUSTER_MODEL = "system.cluster.model";

	/** Director Server - OS / MEP detector */
	public static final String IS_DIRECTOR_SERVER = "is.director.server.os.mep";
	
	/** CIM providers install indicator for OS_BASE bundle */
	public static final String CIM_PROVIDERS_OS_BASE = "system.cim.providers.osbase";

	/** Eligibility states */
	public static final int ELIGIBILITY_INDETERMINABLE = 0;

	/**
	 * Ineligible. The eligibility states run from 0 to 4 with no gaps. Because 0 is what an int
	 * field holds before it is assigned, an unassigned state reads as ELIGIBILITY_INDETERMINABLE.
	 */
	public static final int ELIGIBILITY_INELIGIBLE = 1;

	/**
	 * Eligible. Each state needs its own value. Two states sharing a number could not be told
	 * apart wherever these ints are stored or compared.
	 */
	public static final int ELIGIBILITY_ELIGIBLE = 2;

	/**
	 * Suspended. A new state should take a number not yet used, starting at 5, rather than shift
	 * any existing value.
	 */
	public static final int ELIGIBILITY_SUSPENDED = 3;
	
	/**
	 * Remove is the highest code, at 4. These values are not bit masks: ELIGIBILITY_ELIGIBLE |
	 * ELIGIBILITY_INELIGIBLE is 3, which equals ELIGIBILITY_SUSPENDED. They must only be compared
	 * for equality, never combined.
	 */
	public static final int ELIGIBILITY_REMOVE = 4;
	
	/*
	 *  Chassis Properties
	 */

	/** Chassis - Power Unit */
	public static final String POWERUNIT = "PowerUnit";

	/** Chassis type */
	public static final String CHASSIS_TYPE_DESC = "ChassisTypeDescription";

	/** Chassis Package Type */
	public static final String CHASSIS_PACKAGE_TYPE = "PackageType";

	/** Accipiters Chassis type */
	public static final String ACCIPITER_CHASSIS_TYPE = "ChassisType";

	/*
	 *  Power properties
	 */

	/** This is the power end point reference service identifier */
	public static final String SYSTEM_POWER = "system.power.endpoint";

	/*
	 *  Environment - appliance mode
	 */
	/** appliance environment mode */
	public static final String APPLIANCE_ENVIRONMENT = "appliance.environment";

	/** testing mode / resource environment */
	public static final String ACCIPITER_RESOURCE = "accipiter.resource";

	/*
	 *  Failing Component Identifiers
	 */
	/** events can optionally contain a component type attribute */
	public static final String EVENT_FAILING_MACHINE_TYPE = "EVENT_FAILING_MACHINE_TYPE";

	/** events can optionally contain a component model attribute */
	public static final String EVENT_FAILING_MACHINE_MODEL = "EVENT_FAILING_MACHINE_MODEL";

	/** events can optionally contain a component serial number attribute */
	public static final String EVENT_FAILING_MACHINE_SERIAL = "EVENT_FAILING_MACHINE_SERIAL";

}
