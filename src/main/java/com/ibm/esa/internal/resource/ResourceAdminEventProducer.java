/*
 * Collects IResourceAdminListener services from the registry and delivers ResourceAdminEvents to
 * them asynchronously through an Equinox EventManager. The constructor sets a static instance, and
 * the static postEvent methods use it, so an instance must exist before any event is posted. Each
 * posted event gets a ListenerQueue filled with the listeners registered at that moment. The
 * manager's thread then calls dispatchEvent once for each of those listeners.
 */
package com.ibm.esa.internal.resource;

import com.ibm.esa.resource.IResource;
import com.ibm.esa.resource.IResourceAdminListener;
import com.ibm.esa.resource.ResourceAdminEvent;

import org.eclipse.osgi.framework.eventmgr.EventDispatcher;
import org.eclipse.osgi.framework.eventmgr.EventListeners;
import org.eclipse.osgi.framework.eventmgr.EventManager;
import org.eclipse.osgi.framework.eventmgr.ListenerQueue;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;

public class ResourceAdminEventProducer
    extends ServiceTracker
    implements EventDispatcher {

    public ResourceAdminEventProducer(BundleContext context) {
        super(context, IResourceAdminListener.class.getName(), null);
        // A later construction replaces this static instance.
        instance = this;
        manager = new EventManager("ResourceAdmin Event Dispatcher"); //$NON-NLS-1$
        listeners = new EventListeners();
        open();
    }

    public void close() {
        super.close();
        listeners.removeAllListeners();
        manager.close();
    }

    public static void postEvent(int type, IResource[] resources) {
        // The event source is the IResourceAdmin reference that ResourceAdminFactory publishes, so
        // the factory must be constructed before any event is posted.
        postEvent(new ResourceAdminEvent(ResourceAdminFactory.reference, type, resources));
    }

    /**
     * Synchronized on the class, so queues are built one at a time. A listener added after this
     * call does not receive this event.
     */
    public synchronized static void postEvent(ResourceAdminEvent event) {
       final ListenerQueue queue = new ListenerQueue(instance.manager);
       queue.queueListeners(instance.listeners, instance);
       queue.dispatchEventAsynchronous(0, event);
    }
    
    public Object addingService(ServiceReference reference) {
        // The service is fetched straight from the context and added with no companion object.
        // removedService releases it again.
        IResourceAdminListener listener = (IResourceAdminListener)context.getService(reference);
        listeners.addListener(listener, null);
        return (listener);        
    }

    public void removedService(ServiceReference reference,
            Object service) {
        listeners.removeListener(service);
        context.ungetService(reference);
    }

    public void dispatchEvent(Object eventListener, Object listenerObject,
            int eventAction, Object eventObject) {
        if (manager == null)
            return;
        ResourceAdminEvent event = (ResourceAdminEvent)eventObject;
        IResourceAdminListener listener = (IResourceAdminListener)eventListener;
        try {
            // Any Throwable from a listener is swallowed, so the dispatch thread goes on
            // delivering to the remaining listeners.
            listener.resourceChanged(event);
        } catch (Throwable t) {
            // Firewall
        }
    }
 
    private static ResourceAdminEventProducer instance;
    private EventListeners listeners;
    private EventManager manager;
    
    static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor, 5722-SSI, 5765-E73, 5639-N89 (C) COPYRIGHT 2006, 2006.  All Rights Reserved. US Government Users restricted Rights - Use, Duplication or Disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
    static final long serialVersionUID = 10000L;

}
