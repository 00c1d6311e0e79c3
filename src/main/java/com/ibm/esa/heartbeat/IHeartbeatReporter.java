package com.ibm.esa.heartbeat;

/**
 * IHeartbeatReporter is the interface class to be implemented if a provider
 * intends to get its heartbeats relayed. Thereby providing a heartbeat count
 * for itself and/or for the machine on which it resides. If there are multiple
 * instances of the heartbeat service then one of the instances will be used.
 * 
 * <p>
 * <code>
 * <br>if ((ESAUtil.getDefault()) != null 
 * <br>    && (ESAUtil.getDefault().getHeartbeatReporter() != null)) {</br>
 * <br>    ESAUtil.getDefault().getHeartbeatReporter().reportHeartbeat(new Heartbeat()); </br>
 * <br>} else {</br>
 * <br>  &nbsp;&nbsp;&nbsp;&nbsp; ... handle error condition ...</br>
 * <br>}</br>
 * </code></p>
 */
public interface IHeartbeatReporter {
	/**
	 * Relay a Heartbeat to a service. The Heartbeat data object itself is applied as
	 * properties to the service registered in the heartbeat provider.
	 * 
	 * @param heartbeat
	 *            Heartbeat object containing the information on
	 *            the outbound heartbeat. The value is never <code>null</code>
	 */
	public void reportHeartbeat(Heartbeat heartbeat);
}
