package com.ibm.esa.internal.config;

import com.ibm.esa.config.IManagedService;
import com.ibm.esa.core.Messages;
import com.ibm.esa.logging.Log;
import com.ibm.esa.logging.LogFactory;
import com.ibm.esa.utils.SerializedTaskQueue;

import java.util.Dictionary;
import java.util.HashMap;

import org.eclipse.osgi.util.NLS;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;
import org.osgi.service.cm.ConfigurationException;
import org.osgi.util.tracker.ServiceTracker;

// Helper class that uses ServiceTracker to handle the federation of managed services.
public class ManagedServiceTracker extends ServiceTracker {

    private static final String COPYRIGHT =
            "(C) Copyright Examplesoft 2006."; //$NON-NLS-1$

    // This maps the service.pid to the IManagedService reference
    private final HashMap services = new HashMap();

    // Serve cm_servic events sequentially and in-order
    private final SerializedTaskQueue serviceQueue = new SerializedTaskQueue(
            "Managed Service Tracker"); //$NON-NLS-1$

    /**
     * Constructs the managed service tracker
     * 
     * @param context The bundle context
     */
    public ManagedServiceTracker(BundleContext context) {
        // The null customizer makes ServiceTracker call this class's own addingService and
        // removedService for every registered IManagedService.
        super(context, IManagedService.class.getName(), null);
    }

    /**
     * Closes the tracker, stops the notification queue and forgets the
     * tracked references.
     * 
     * @see org.osgi.util.tracker.ServiceTracker#close()
     */
    public synchronized void close() {

        // Close the tracker, this will release all the services
        super.close();

        // Dispatch thread must be closed before clearing the services.
        serviceQueue.close();

        // Clear the map.
        services.clear();

    }

    // This will queue up this notify event
    public void notifyService(final ServiceReference ref, final Dictionary properties) {
        // This is the service pid in the case of the managed service
        final String pid = (String) ref.getProperty(Constants.SERVICE_PID);

        // Log the creation
        if (logger.isDebugEnabled()) {
            logger.debug(NLS.bind(Messages.config_service_notify, pid));
        }

        // Add this to the queue, serialize
        serviceQueue.add(new Runnable() {
            // The service is fetched when the task runs, not when it is queued, and it is released
            // at the end of the task. A service that went away in between is skipped.
            public void run() {
                // This is the managed service
                IManagedService ms = (IManagedService) context.getService(ref);
                // getService returns null once the reference is unregistered. The notification is
                // then dropped without an unget, because nothing was got.
                if (ms == null) {
                    return;
                }

                // Synchronous put of the properties on the managed service that
                // we are installed on top of
                try {
                    // A null dictionary means the pid has no configuration or it was deleted. The
                    // catch below picks the delete message in that case.
                    ms.updated(properties);
                } catch (ConfigurationException e) {
                    // This is a configuration exception
                    logger
                            .warn(NLS
                                    .bind(
                                            Messages.config_service_update_config_error,
                                            new String[] { pid,
                                                    e.getReason(),
                                                    e.getProperty() }));
                } catch (Exception e) {
                    // Log and move on
                    String msgId = (properties == null ? Messages.config_service_delete_error
                            : Messages.config_service_update_error);
                    // All exceptions are logged and swallowed. One failing service therefore does
                    // not stop the queue, and the unget below still balances the getService above.
                    logger.warn(NLS.bind(msgId, pid, e), e);
                }

                // We are done
                context.ungetService(ref);
            }
        });
    }

    public ServiceReference getServiceReference(String pid) {

        // Check to see if we have a reference
        synchronized (services) {
            // The map is shared with add/remove callbacks and with notify callers on other
            // threads, so every access takes this lock.
            return (ServiceReference) services.get(pid);
        }
    }

    /**
     * Invoked when a managed service is added, returns the managed service
     * 
     * @see org.osgi.util.tracker.ServiceTracker#addingService(org.osgi.framework.ServiceReference)
     */
    public Object addingService(ServiceReference ref) {

        // This is the service pid in the case of the managed service
        String pid = (String) ref.getProperty(Constants.SERVICE_PID);

        // Log the creation
        if (logger.isDebugEnabled()) {
            logger.debug(NLS.bind(Messages.config_service_adding_service, pid));
        }

        // Make sure this service has a pid
        if (pid == null) {
            // Returning null tells ServiceTracker not to track this reference. A service without
            // service.pid never receives configuration, and removedService is never called for it.
            return null;
        }

        // We are loading the managed service.
        IManagedService ms = (IManagedService) context.getService(ref);

        // Adding service, here we register the reference.
        synchronized (services) {
            // A later service with the same pid replaces the earlier reference. Lookups by pid
            // then reach only the latest one.
            services.put(pid, ref);
        }

        // If there is a configuration for this pid, apply it; otherwise
        // tell the service that it has no configuration.
        Config config = Config.getConfig(pid);
        // The reference must already be in the map at this point. notifyUpdated finds the service
        // through getServiceReference(pid), and would otherwise drop the update.
        if (config == null) {
            // Need to notify at the beginning, dispatch
            notifyService(ref, null);
        } else {
            // Notify a modified create. This will queue up the event
            ServiceManager.notifyUpdated(config);
        }

        // Return the managed service
        return ms;
    }

    /**
     * modifiedService is a noop
     * 
     * @see org.osgi.util.tracker.ServiceTracker#modifiedService(org.osgi.framework.ServiceReference,
     *      java.lang.Object)
     */
    public void modifiedService(ServiceReference ref, Object service) {}

    /**
     * Invoked when a managed service is removed, forgets its reference
     * 
     * @see org.osgi.util.tracker.ServiceTracker#removedService(org.osgi.framework.ServiceReference,
     *      java.lang.Object)
     */
    public void removedService(ServiceReference ref, Object service) {

        // This is the service pid in the case of the managed service
        String pid = (String) ref.getProperty(Constants.SERVICE_PID);

        // Log the removal
        if (logger.isDebugEnabled()) {
            logger.debug(NLS
                    .bind(
                            Messages.config_service_removing_service,
                            pid));
        }

        // Removing service, here we unregister the reference
        synchronized (services) {
            // The context.ungetService below balances the getService done in addingService.
            services.remove(pid);
        }

        // Unget
        context.ungetService(ref);
    }

    // Logger
    private static Log logger = LogFactory.getLog(ManagedServiceTracker.class);

    // Serialized
    static final long serialVersionUID = 10000L;
}
