package com.ibm.esa.heartbeat;

/**
 * A component SHOULD implements this interface and uses the service property <a
 * href="../core/ESAMetaTypes.html#IHeartbeatHandler.name"> <code>ESA.IHeartbeatHandler.name</code></a>,
 * a String value, to identify the name of the handler implementation.
 * <p>
 * The HeartbeatHandler uses the outbound interface 
 * {@link IHeartbeatReporter#reportHeartbeat(Heartbeat)} 
 * to send its reply.  
 * </p>
 */
public interface IHeartbeatHandler {
	/**
	 * Process incoming (inbound) heartbeats.
	 * 
	 * @param hb
	 *            Heartbeat object containing the information on an inbound
	 *            heartbeat. The value is never <code>null</code>. The HeartBeat
	 *            itself contains the information on the systems that are
	 *            reporting it and the providerId.
	 */
	public void handleHeartbeat(Heartbeat hb);
}
