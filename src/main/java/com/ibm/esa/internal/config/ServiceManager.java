package com.ibm.esa.internal.config;

import com.ibm.esa.logging.Log;
import com.ibm.esa.logging.LogFactory;

import java.util.Dictionary;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.service.cm.ConfigurationEvent;

// This class is used for notify off of managed services/managed service factories that 
// are running in the registered services space managed by the configuration admin
public class ServiceManager {

    private static final String COPYRIGHT =
            "(C) Copyright Examplesoft 2006."; //$NON-NLS-1$

    // Factor tracker for tracking managed service factories
    private static ManagedServiceFactoryTracker factoryTracker;

    // Service tracker for the managed services
    private static ManagedServiceTracker serviceTracker;

    // Configuration plugin tracker for messing with the properties
    private static ConfigurationPluginTracker pluginTracker;

    // Configuration listener for notifying the configuration events
    private static ConfigurationListenerTracker listenerTracker;

    /**
     * All trackers are assigned before any is opened. Opening the service tracker can call
     * addingService, which calls notifyUpdated, and that method reads these static fields.
     */
    public static void open(BundleContext context) {

        // Create the services
        listenerTracker = new ConfigurationListenerTracker(context);
        pluginTracker = new ConfigurationPluginTracker(context);
        factoryTracker = new ManagedServiceFactoryTracker(context);
        serviceTracker = new ManagedServiceTracker(context);

        // Ready to open them up
        listenerTracker.open();
        // The plugin and listener trackers open before the service and factory trackers. The
        // initial configurations pushed when those open can then pass through plugins and reach
        // listeners.
        pluginTracker.open();
        serviceTracker.open();
        factoryTracker.open();
    }

    /**
     * Closed in reverse order of opening. This must only be called after open(), because the
     * fields are null until then.
     */
    public static void close() {

        // Close the services
        factoryTracker.close();
        serviceTracker.close();
        pluginTracker.close();
        listenerTracker.close();
    }

    // Notify the bound service or factory and the listeners that a
    // configuration was deleted
    public static void notifyDeleted(Config config) {

        // Now grab the factory pid
        String factoryPid = config.factoryPid;

        // the service pid
        String pid = config.pid;

        // For a managed Service factory, we need to check if we have a factory
        if (factoryPid != null) {

            // This is a managed service factory
            ServiceReference ref = factoryTracker
                    .getFactoryReference(factoryPid);

            // If we are installed and bound, then notify off of deleted
            if (ref != null) {
                // The owning bundle of the factory is passed to bind. Only a true result lets the
                // factory hear of the delete; listeners below are notified either way.
                if (config.bind(ref.getBundle())) {
                    factoryTracker.notifyFactory(ref, pid, null);
                }
            }
        } else {

            // This is a managed service, grab the reference
            ServiceReference ref = serviceTracker.getServiceReference(pid);

            // If we are installed and bound, then notify off of deleted
            if (ref != null) {
                if (config.bind(ref.getBundle())) {
                    serviceTracker.notifyService(ref, null);
                }
            }
        }

        // Notify the listeners as well
        listenerTracker.dispatchEvent(
                ConfigurationEvent.CM_DELETED, factoryPid, pid);
    }

    // Notify the bound service or factory and the listeners that a
    // configuration was updated
    public static void notifyUpdated(Config config) {

        // Now grab the factory pid
        String factoryPid = config.factoryPid;

        // the service pid
        String pid = config.pid;

        // And get the properties
        Dictionary properties = config.getProperties();

        // For a managed Service factory, we need to check if we have a factory
        if (factoryPid != null) {

            // This is the managed service factory
            ServiceReference ref = factoryTracker
                    .getFactoryReference(factoryPid);

            // If we are installed and bound, then notify off of create
            if (ref != null) {
                if (config.bind(ref.getBundle())) {
                    // Plugins may modify the dictionary before the factory receives it. They are
                    // given the factory pid, not the instance pid.
                    pluginTracker.modifyConfiguration(ref, factoryPid, properties);
                    factoryTracker.notifyFactory(ref, pid, properties);
                }
            }
        } else {

            // This is a managed service, grab the reference
            ServiceReference ref = serviceTracker.getServiceReference(pid);

            // If we are installed and bound, then notify off of create
            if (ref != null) {
                if (config.bind(ref.getBundle())) {
                    // Plugins see and may modify the dictionary before it is queued for the
                    // managed service.
                    pluginTracker.modifyConfiguration(ref, pid, properties);
                    serviceTracker.notifyService(ref, properties);
                }
            }
        }

        // Notify the listeners as well
        listenerTracker.dispatchEvent(
                ConfigurationEvent.CM_UPDATED, factoryPid, pid);
    }

    // Logger
    private static Log logger = LogFactory.getLog(ServiceManager.class);

    // Serialized
    static final long serialVersionUID = 10000L;
}
