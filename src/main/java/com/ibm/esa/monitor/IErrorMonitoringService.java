package com.ibm.esa.monitor;

/**
 * Error monitoring service.
 */
public interface IErrorMonitoringService extends IMonitoringService {

	/**
	 * Create a test error.
	 */
	void generateTestError();	
}
