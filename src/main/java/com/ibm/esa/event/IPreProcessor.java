package com.ibm.esa.event;

/**
 * An interface for callback from IEsaEvent instances to the service. The callback is to renew the heartbeat for a
 * client.
 */
public interface IPreProcessor {
	/**
	 * Renew the heartbeat for this ESAEvent.
	 *
	 * @param id the ESAEvent id
	 */

	void renewHeartbeat(String id);
}
