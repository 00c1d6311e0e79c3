package com.ibm.esa.control;

import org.osgi.framework.ServiceReference;

/**
 * Event broadcast to IControlListeners when the control status changes
 */
public class ControlEvent {

    /** Event type: the agent is running */
    public static final int RUNNING = 0;

    /** Event type: the agent is suspended */
    public static final int SUSPENDED = 1;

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
