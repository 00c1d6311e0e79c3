package com.ibm.esa.heartbeat;

/**
 * Instances that filter outbound heartbeats MAY implement this interface and 
 * uses the component service property
 * <a href="../core/ESAMetaTypes.html#IHeartbeatFilter.name"><code>ESA.IHeartbeatFilter.name</code></a>,
 * a String value, to identify the name of the filter implementation.
 * This interface is not available for local provided services.  The Heartbeat reporter
 * and Heartbeat filter services are tied to the same back end service.    
 * If the filter is coded within the same bundle as this class (i.e. it is not located in a
 * separate bundle), the filter must implement this 
 * interface otherwise it will not work.  
 * <p>
 * The filter does not part of the outbound heartbeat processing if it 
 * does not provide the <code>ESA.IHeartbeatFilter.name</code>
 * property.</p>
 * <p>
 * The Heartbeat filter may be an HeartbeatProvider
 * </p>
 */
public interface IHeartbeatFilter {
	/**
	 * Filter an outbound Heartbeat before it is sent. A filter implementation
	 * may or may not update fields of the Heartbeat before returning it.
	 * 
	 * @param heartbeat
	 *            Heartbeat object containing the information on an outbound
	 *            Heartbeat. The value is never <code>null</code>.
	 * @return heartbeat the Heartbeat object with or without having its fields
	 *         updated.
	 */
	public Heartbeat filterHeartbeat(Heartbeat heartbeat);
}
