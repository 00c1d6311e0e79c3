package com.ibm.esa.control;

import org.osgi.framework.ServiceReference;

/**
 * Event broadcast to IControlListeners when the control status changes
 */
public class ControlEvent {

	private ServiceReference ref;
	private int type;

	public ControlEvent(ServiceReference ref, int type) {
		this.ref = ref;
		this.type = type;
	}

	/**
	 * Answer the service reference of the control service
	 */
	public ServiceReference getServiceReference() {
		return ref;
	}

	/**
	 * Answer the event type
	 */
	public int getType() {
		return type;
	}
}
