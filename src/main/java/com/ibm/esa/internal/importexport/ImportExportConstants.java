/*
 * String and Integer constants shared across the import-export code. They group configuration and
 * factory PIDs by the component they configure, service type IDs, default profile IDs, default
 * numeric settings such as ports and retry values, and connection type codes. Nothing here holds
 * state or needs a call order; each value is fixed when the interface is initialized.
 */
package com.ibm.esa.internal.importexport;

/**
 * Fields of an interface are implicitly public, static and final, so callers read them by name
 * without implementing the interface.
 */
public interface ImportExportConstants {

	// creation of Management Bean dependencies
	String ESA_PORT_PID								= "com.ibm.esa.Port";
	
	// creation of Enable dependencies
	String SERVICE_PROXY_PID						= "com.ibm.esa.ea.ServiceProxy";
	String PRIMARY_CONNECTION_PID					= "com.ibm.esa.ea.PrimaryConnection";
	String SECONDARY_CONNECTION_PID					= "com.ibm.esa.ea.SecondaryConnection";
	String TERTIARY_CONNECTION_PID					= "com.ibm.esa.ea.TertiaryConnection";
	String RETRY_PID								= "com.ibm.esa.Retry";
	
	// inventory configurations
	String INVENTORYSERVICEFACTORY_PID 				= "com.ibm.esa.monitor.InventoryFactory";
	String ERRORSERVICEFACTORY_PID 					= "com.ibm.esa.monitor.ErrorFactory";
	String HEARTBEATSERVICEFACTORY_PID				= "com.ibm.esa.monitor.HeartbeatFactory";
	
	// creation of logging dependencies
	String LOGGING_PID								= "com.ibm.esa.logging";
	
	//  creation of enable.otherimpl dependencies
	String RESOURCE_FILTER_FACTORY_PID              = "com.ibm.esa.monitor.impl.symptom.ResourceFilterMgr";	
	String SMTP_NOTIFIER_PID						= "com.ibm.esa.SmtpNotifier";
	String SNMP_NOTIFIER_PID						= "com.ibm.esa.SnmpNotifier";
	/**
	 * Same string as the factory PID that RegisteredUserConfiguration registers its managed
	 * service factory under, so the two must change together.
	 */
	String REGISTERED_USER_PID						= "com.ibm.esa.RegisteredUserFactory";
	String NOTIFICATION_RECIPIENT_FACTORY_PID 		= "com.ibm.esa.NotificationRecipientFactory";
		
	// TypeIDs for service/resource types
	String HARDWARE_INVENTORY_SERVICE_TYPE 			= "com.ibm.esa.HardwareInventory";
	String SOFTWARE_INVENTORY_SERVICE_TYPE 			= "com.ibm.esa.SoftwareInventory";
	String SYSTEMCONFIG_INVENTORY_SERVICE_TYPE 		= "com.ibm.esa.SystemConfiguration";
	String SYSTEMMETRICS_INVENTORY_SERVICE_TYPE 	= "com.ibm.esa.SystemMetrics";
	String PERFORMANCE_INVENTORY_SERVICE_TYPE 		= "com.ibm.esa.PerformanceManagement";
	String HEARTBEAT_SERVICE_TYPE					= "com.ibm.esa.Heartbeat";
	
	// Default ProfileIDs
	String DEFAULT_HARDWARE_INVENTORY_PROFILE_ID	= "DefaultHardwareInventory";
	String DEFAULT_SOFTWARE_INVENTORY_PROFILE_ID	= "DefaultSoftwareInventory";
	String DEFAULT_SYSTEMCONFIG_INVENTORY_PROFILE_ID= "DefaultSystemConfigInventory";
	String DEFAULT_PERFORMANCE_INVENTORY_PROFILE_ID	= "DefaultPerformanceMgt";
	String DEFAULT_HEARTBEAT_PROFILE_ID				= "DefaultHeartbeat";
	
	// extra constants found in ESA
	Integer DEFAULT_PROBLEM_RETRY_FREQUENCY 		= new Integer(15);
	Integer DEFAULT_PROBLEM_RETRY_NUMBER			= new Integer(300);
	Integer DEFAULT_SMTP_PORT						= new Integer(25);
	Integer DEFAULT_TRAP_PORT						= new Integer(162);
	Integer DEFAULT_ESA_PORT						= new Integer(5024);
	// Connection Types
	Integer NO_CONNECTION							= new Integer(0);
	Integer DIRECT_CONNECTION						= new Integer(1);
	Integer PROXY_CONNECTION						= new Integer(2);
	
}
