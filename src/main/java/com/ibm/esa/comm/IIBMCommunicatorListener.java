package com.ibm.esa.comm;

/**
 * Listener told of the communication events.
 */
public interface IIBMCommunicatorListener {

	public void commEvent(IBMCommunicatorEvent event);
}
