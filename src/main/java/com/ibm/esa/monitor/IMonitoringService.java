package com.ibm.esa.monitor;

import java.util.Calendar;

/**
 * Contract to communicate information about a monitoring service of a monitored
 * system.
 */
public interface IMonitoringService {

	/** The service ID for hardware inventory services. */
	public static final String HARDWARE_INVENTORY_SERVICE = "com.ibm.esa.HardwareInventory"; //$NON-NLS-1$
	
	/** The service ID for software inventory services. */
	public static final String SOFTWARE_INVENTORY_SERVICE = "com.ibm.esa.SoftwareInventory"; //$NON-NLS-1$
			
	/** The service ID for system configuration collection inventory services. */
	public static final String SYSTEM_CONFIG_INVENTORY_SERVICE = "com.ibm.esa.SystemConfiguration"; //$NON-NLS-1$
	
	/** The service ID for system metrics collection inventory services. */
	public static final String SYSTEM_METRICS_INVENTORY_SERVICE = "com.ibm.esa.SystemMetrics"; //$NON-NLS-1$

	/** The service ID for performance management inventory services. */
	public static final String PERFORMANCE_MGT_SERVICE = "com.ibm.esa.PerformanceManagement"; //$NON-NLS-1$

	/** The service ID for error reporting. */
	public static final String ERROR_REPORTING_SERVICE = "com.ibm.esa.ErrorReporting"; //$NON-NLS-1$

	/** The service ID for the heartbeat generation. */
	public static final String HEARTBEAT_SERVICE = "com.ibm.esa.Heartbeat";
	
	
	/**
	 * Returns the identifier of this service.
	 * 
	 * @return Identifying value of a service.
	 */
	public String getServiceId();


	/**
	 * Returns the type of this service.
	 * 
	 * @return Type of a service.
	 */
	public String getServiceType();
	
	/**
	 * Returns true when the service is valid.
	 * 
	 * @return true when the service is valid, otherwise false.
	 */
	public boolean isValid();
	
	/**
	 * States served for the current service state by {@link IMonitoringService#getServiceStatus()}.
	 */

	/** Service state remains unknown. */
	public int INVALID   = -1;

	/** Scheduled collection for inventory service. */
	public int WAITING   = 0;

	/** Service is in a sleep state. */
	public int SLEEPING  = 1;

	/** Collection is currently executing and has not completed. */
	public int RUNNING   = 2;

	/**
	 * Status of the last service request, as returned by
	 * {@link IMonitoringService#getLastCompletionStatus()}.
	 */
	  
	/** Collection request was rejected. */
	public int REJECTED  = -2;

	/** Collection failed. */
	public int FAILED    = -1;

	/** Operation completed successfully. */
	public int OK        = 0;

	/** Operation has been submitted but is not yet known to be successful or failed. */
	public int SUBMITTED = 1;

	/** Operation was successful but some information was logged for future reference. */
	public int MESSAGE_LOGGED  = 2;

	
	/**
	 * Learn the current operation of the service.
	 * 
	 * @return State of the current operation.
	 */
	int getServiceStatus();
	
	/**
	 * Determine when the last operation has finished executing.
	 * 
	 * @return The last point in time when the operation finished. Null if a collection has not occurred.
	 */
	Calendar getLastCompletionTime();
	
	
	/**
	 * Learn the last outcome for the service.
	 * 
	 * @return The status of the last completed operation.
	 */
	int getLastCompletionStatus();
	
	/**
	 * Returns the information collected when the service was executed.
	 * 
	 * @return Raw information about the collection. Null if there is no available
	 * inventory.
	 * @throws UnsupportedOperationException Collection with anonymous object
	 * is not supported by this inventory.
	 */
	Object getLastCollected()  throws UnsupportedOperationException;

	/**
	 * Get the time when the service is next due to be performed.
	 * 
	 * @return  The next time that an automatic collection should be initiated.
	 */
	Calendar getNextPerformanceTime();
}
