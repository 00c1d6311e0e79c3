package com.ibm.esa.monitor;

/**
 * Monitoring service that sends heartbeats.
 */
public interface IHeartbeatMonitoringService extends IMonitoringService {

	/**
	 * Requests one heartbeat from this service. It takes no target and returns no result.
	 */
	public void sendHeartbeat();
}
