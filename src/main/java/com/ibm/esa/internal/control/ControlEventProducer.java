package com.ibm.esa.internal.control;

import com.ibm.esa.control.ControlEvent;
import com.ibm.esa.control.IControlListener;
import com.ibm.esa.core.Messages;
import com.ibm.esa.logging.Log;
import com.ibm.esa.logging.LogFactory;

import org.eclipse.osgi.framework.eventmgr.EventDispatcher;
import org.eclipse.osgi.framework.eventmgr.EventListeners;
import org.eclipse.osgi.framework.eventmgr.EventManager;
import org.eclipse.osgi.framework.eventmgr.ListenerQueue;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;

// This class is used for delivering control events
public class ControlEventProducer extends ServiceTracker implements
        EventDispatcher {

    // Handle back to the control service
    private ControlService controlService;

    // Listeners that we are delivering events to
    private EventListeners listeners;

    // Event manager for delivering
    private EventManager eventManager;

    private static final String COPYRIGHT = "(C) Copyright Examplesoft 2006."; //$NON-NLS-1$

    /**
     * Constructor for ControlEventProducer
     */
    public ControlEventProducer(ControlService controlService) {
        // The null customizer makes ServiceTracker call this class's own addingService and
        // removedService for IControlListener services.
        super(controlService.context, IControlListener.class.getName(), null);

        // Our handle back
        this.controlService = controlService;
        // This does the dynamic dispatching
        eventManager = new EventManager("Control Event Dispatcher"); //$NON-NLS-1$
        // Track the listeners
        listeners = new EventListeners();
        // And get things started
        open();
    }

    public void close() {

        // Close the tracker
        super.close();

        // Clear our references
        listeners.removeAllListeners();
        // After the null, dispatchEvent drops any events still queued on the manager instead of
        // delivering them.
        eventManager.close();
        controlService = null;
    }

    /**
     * Posts the event asynchronously to all the tracked listeners.
     */
    public synchronized void postEvent(ControlEvent event) {

        // Create a queue
        ListenerQueue queue = new ListenerQueue(eventManager);

        // Queue up all the listeners
        queue.queueListeners(listeners, this);

        // QUEUE UP THE EVENT
        queue.dispatchEventAsynchronous(0, event);
    }

    /**
     * Used for sending the event to a specific listener
     * 
     * @param event the event to send
     * @param listener the listener that receives the event
     */
    public synchronized void postEvent(ControlEvent event, IControlListener listener) {

        // Create a queue
        ListenerQueue queue = new ListenerQueue(eventManager);

        // Queue up a listener
        EventListeners list = new EventListeners();
        // The listener serves as both key and listener object; dispatchEvent only uses the key.
        list.addListener(listener, listener);

        // Queue up all the listeners
        queue.queueListeners(list, this);

        // QUEUE UP THE EVENT
        queue.dispatchEventAsynchronous(0, event);
    }

    /**
     * Called when a listener is added. The listener is first sent the
     * current control state, then added to the tracked listeners.
     * 
     * @see org.osgi.util.tracker.ServiceTracker#addingService(org.osgi.framework.ServiceReference)
     */
    public synchronized Object addingService(ServiceReference ref) {

        // Now adding reference for this particular listener
        IControlListener listener = (IControlListener) super.addingService(ref);

        // Send the event down the pipe directly to the service
        ControlEvent event = controlService.getControlEvent();
        // The current state is queued before the listener joins the group, so the listener always
        // gets a starting state even if no change is ever posted.
        postEvent(event, listener);

        // Now we will add this listener to the group
        listeners.addListener(listener, listener);

        // Return the listener
        return listener;
    }

    /**
     * Invoked when a listener is removed, it no longer receives events.
     * 
     * @see org.osgi.util.tracker.ServiceTracker#removedService(org.osgi.framework.ServiceReference,
     *      java.lang.Object)
     */
    public void removedService(ServiceReference ref, Object service) {

        // Now we remove the listener
        listeners.removeListener(service);

        // We can now return
        super.removedService(ref, service);
    }

    /**
     * Delivers the event to the listener, so long as the control service
     * is still active.
     * 
     * @see org.eclipse.osgi.framework.eventmgr.EventDispatcher#dispatchEvent(java.lang.Object,
     *      java.lang.Object, int, java.lang.Object)
     */
    public void dispatchEvent(Object listener,
            Object listenerObject, int eventAction, Object eventObject) {

        // Shutdown
        if (controlService == null) {
            // The producer has been closed; late events are discarded.
            return;
        }

        // Deliver this to the control listener, this can throw exceptions. This
        // might leave a listener in an inconsistent state
        IControlListener icl = (IControlListener) listener;

        // Invoke the change
        try {
            // Throwable is caught so a listener's failure never reaches the event manager's
            // dispatch thread.
            icl.controlChanged((ControlEvent) eventObject);
        }
        catch (Throwable t) {
            // Log the exception, cannot rollback these changes so lets
            // report here and complain
            logger.warn(Messages.control_delivery_error, t);
        }
    }

    // Create the logger
    private static Log logger = LogFactory.getLog(ControlEventProducer.class);

    // Serialized
    static final long serialVersionUID = 10000L;
}
