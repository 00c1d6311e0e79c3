package com.ibm.esa.internal.resource;

import com.ibm.esa.logging.Log;
import com.ibm.esa.logging.LogFactory;
import com.ibm.esa.resource.IResource;
import com.ibm.esa.resource.IResourceProvider;
import com.ibm.esa.utils.SerializedTaskQueue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;

/**
 * Manager for service implementations of IResourceProvider interface.
 * It keeps track of all the registered IResourceProvider service implementations
 * from the OSGi service platform. Also provides convenience methods for accessing
 * resources from the provider implementations.
 */
public class ResourceProviderManager extends ServiceTracker {

    /**
     *  The copyright string.
     */
    static final String COPYRIGHT = "Licensed Materials - Property of IBM, "
            + "5722-SSI, 5765-E73, 5639-N89 (C) COPYRIGHT 2006, 2006.  All "
            + "Rights Reserved. US Government Users restricted Rights - Use, "
            + "Duplication or Disclosure restricted by GSA ADP Schedule "
            + "Contract with IBM Corp.";

    /**
     * assign a single thread to do queries directed to given provider.
     */
    private final SerializedTaskQueue queryQueue;

    /**
     * class constructor.
     * 
     * @param context bundle context.
     */
    public ResourceProviderManager(BundleContext context) {
        // initialize superclass
        super(context, IResourceProvider.class.getName(), null);
        // create the thread for this tracker.
        queryQueue = new SerializedTaskQueue("Resource Provider Manager");
    }

    /*
     * (non-Javadoc)
     * @see org.osgi.util.tracker.ServiceTracker#close()
     */
    public synchronized void close() {
        // stop the thread
        queryQueue.close();
        // delegate rest to the superclass
        super.close();   
    }

    // ---------------------- resource queries ----------------

    /**
     * Stores the currently registered IResourceProvider implementations. 
     * As we process each add/remove service notification, 
     * we update this map.
     */
    private static final Map providerMap = new HashMap();

    /**
     * Returns the IDs of the registered Providers.
     * 
     * @return the sorted IDs of the registered providers.
     */
    public static String[] getProvidersIds() {
        // The IDs are copied into a TreeSet under the lock and sorted there, so the lock is held
        // only for the copy. An empty map yields a zero-length array.
        SortedSet ids = new TreeSet();
        synchronized (providerMap) {
            ids.addAll(providerMap.keySet());
        }
        String[] idsArr = new String[ids.size()];
        idsArr = (String[]) ids.toArray(idsArr);

        return idsArr;
    }

    /**
     * Returns the Resource object with the passed-in name from the registered
     * providers.
     * 
     * @param  name  the name of the resource we are looking for.
     * @return the  Resource object with the passed-in name from the registered
     *         providers, or null if there is none.
     */
    public static IResource getResource(String name) {
        // iterate over the list of all resources
        Collection temp = getAllResources();
        // Every call queries every provider through getAllResources, and the first name match wins
        // when two providers share a name. A null name throws NullPointerException as soon as any
        // resource is found.
        for (Iterator iterator = temp.iterator(); iterator.hasNext();) {
            IResource resource = (IResource) iterator.next();
            String resourceName = resource.getName();
            if (name.equals(resourceName)) {
                return resource;
            }
        }
        return null;
    }

    /**
     * Returns the resources of all registered providers.
     * 
     * @return Lists of resources obtained from each provider.
     */
    public static List getAllResources() {
        List temp = null;
        // get a copy of all the value set
        synchronized (providerMap) {
            // Values are copied under the lock so provider calls below run without holding
            // providerMap. A provider removed after this copy may still be queried.
            temp = new ArrayList(providerMap.values());
        }

        // entry to return for our caller
        List resources = new ArrayList();

        for (Iterator iterator = temp.iterator(); iterator.hasNext();) {
            ProviderEntry providerEntry = (ProviderEntry) iterator.next();
            Collection collection = providerEntry.getResources();
            // A provider that fails or returns null contributes nothing, and the listing goes on
            // with the remaining providers.
            if (collection != null) {
                resources.addAll(collection);
            }
        }
        return resources;
    }

    /**
     * Returns a list of resources from the registered provider with the
     * passed-in Id.
     * 
     * @param providerId the resource provider ID.
     * @return list of resources from the registered provider with the
     *         passed-in Id, or null if the provider is unknown.
     */
    protected static List getAllResources(String providerId) {

        ProviderEntry providerEntry = null;
        // look up the entry of the provider
        synchronized (providerMap) {
            // Only the lookup is locked; the provider is queried outside it.
            providerEntry = (ProviderEntry) providerMap.get(providerId);
        }
        if (providerEntry != null) {
            // Null here means the provider failed or returned nothing, so callers cannot tell that
            // apart from an unknown ID.
            return providerEntry.getResources();
        }
        return null;
    }
    
    // --------------------- provider notifications ---------------    
    /**
     * Call this method to notify the resource manager that the resource data
     * for one of the resources previously provided by the provider has been
     * updated. This method will
     * note that the resource data has been updated by sending an appropriate event
     * to listeners.
     * 
     * @param bundle The provider bundle.
     * @param providerId the ID of the provider as defined in the provider's
     *     "service.pid" property
     * @param resource the updated resource.
     * @throws IllegalArgumentException if the passed-in provider ID is invalid
     */
    protected static void updated(Bundle bundle, String providerId, IResource resource)
    	throws IllegalArgumentException {
 
        // check if the given providerId is known   
        synchronized (providerMap) {
	        // The check holds only at lookup time; the event below is posted outside the lock.
	        if (!providerMap.containsKey(providerId)) {
	            throw new IllegalArgumentException("unknown provider");
	        }
        }
	        
        // A resource not already wrapped is wrapped with providerId. A Resource instance is passed
        // on as it is.
        if (!(resource instanceof Resource)) {
        	resource = new Resource(providerId, resource);
        }
	        		
        // post the update event
        ResourceAdminEventProducer.postEvent(2, 
        		new IResource [] {resource});
    }

    /**
     * Call this method to inform the resource manager that a previously added
     * resource has been deleted (has become historical). 
     * This method will note that the resource data has been deleted by sending
     * an appropriate event to listeners.
     * 
     * @param bundle The bundle provider.
     * @param providerId the ID of the provider as defined in the provider's
     *        service.pid property  
     * @param resource the deleted resource.
     *        
     * @throws IllegalArgumentException if the passed-in provider is invalid
     */
    protected static void deleted(Bundle bundle, String providerId, IResource resource)
    	throws IllegalArgumentException {
    	
        // check if the given providerId is known   
        synchronized (providerMap) {
	        // Same rule as updated: the ID must be in providerMap at the moment of the check, or
	        // IllegalArgumentException is thrown.
	        if (!providerMap.containsKey(providerId)) {
	            throw new IllegalArgumentException("unknown provider");
	        }
        }
	        
        // Wrapped the same way as in updated, so listeners get a Resource either way.
        if (!(resource instanceof Resource)) {
        	resource = new Resource(providerId, resource);
        }
    	
        // post the delete event
        ResourceAdminEventProducer.postEvent(4, 
        		new IResource [] {resource});
    }

    // ----------------------- service tracker related defines -----------------
    
    /**
     * keep track of provider added/removed from OSGi runtime.
     */
    public Object addingService(ServiceReference reference){
        // get the provider ID from  the reference
        String providerId = (String)reference.getProperty(Constants.SERVICE_PID);
        // Do we have it?
        if (providerId == null) {
            // Returning null tells ServiceTracker not to track this service, so removedService is
            // never called for it.
            logger.error("The service.pid of service "
                    + reference.getProperty(Constants.SERVICE_ID) + " is not set");
            return null;
        }
        
        IResourceProvider provider = null;
        ProviderEntry entry = null;
        synchronized (providerMap) {
            // check if already registered
            if (providerMap.containsKey(providerId)) {
                // The first service registered under a PID keeps it; later services with the same
                // PID are not tracked.
                logger.error("The service.pid(=" + providerId
                        + ") of service " + reference.getProperty(Constants.SERVICE_ID)
                        + " is already registered by another bundle");
                return null;
            }

            // Get service from context.
            provider = (IResourceProvider) context.getService(reference);
            // getService gives null if the service went away meanwhile; nothing is put in the map
            // then.
            if (provider == null) {
                return null;
            }

            // create and register the provider entry
            entry = new ProviderEntry(provider, providerId);
            // The entry is visible to queries at once, before the initial update runs on the queue
            // thread, while its status is still INITIAL.
            providerMap.put(providerId, entry);
        }

        // put an update task to the tracker
        entry.scheduleInitialUpdate();

        // return the newly registered provider
        return provider;
    }

    /* (non-Javadoc)
     * @see org.osgi.util.tracker.ServiceTracker#removedService(
     *    org.osgi.framework.ServiceReference, java.lang.Object)
     */
    public void removedService(ServiceReference reference, Object service) {
        ProviderEntry entry = null;
        synchronized (providerMap) {
            // remove from internal table
            for(Iterator iterator = providerMap.entrySet().iterator();
                iterator.hasNext();) {
                Map.Entry mapEntry = (Map.Entry)iterator.next();
                ProviderEntry providerEntry =
                    (ProviderEntry)mapEntry.getValue();
                // The map is keyed by PID, so the entry is found by identity of the service object
                // instead. At most one entry matches, because addingService refuses duplicate
                // PIDs.
                if (providerEntry.provider == service) {
                    // got it so remove and tag continue execution
                    iterator.remove();
                    entry = providerEntry;
                    break;
                }
            }
            
        }
        if (entry != null) {
            // Marking the entry CLOSED makes a pending initial-update task skip its added event.
            entry.setStatus(CLOSED);
         }     
        // release service back to bundle context to release other users.
        context.ungetService(reference);
    }

    /**
     * Status values of a provider entry; a status only ever increases.
     */
    private static int INITIAL = 0;

    private static int OK = INITIAL + 1;

    /**
     * CLOSED must stay the largest value, so that a late setStatus(OK) from the queue thread after
     * removal leaves the entry closed.
     */
    private static int CLOSED = OK + 1;

    static final long serialVersionUID = 10000L;

    /**
     * This inner class shows the current handler for 
     * a particular provider
     */
    private class ProviderEntry {

        /**
         * internal status of this entry
         */
        int status;
        
        /**
         * service ID
         */
        private final String providerId;

        /**
         * The associated resource provider
         */
        private final IResourceProvider provider;

        /**
         * Constructor
         * 
         * @param provider the resource provider
         * @param providerId the provider ID
         */
        private ProviderEntry(IResourceProvider provider, String providerId) {
            this.providerId = providerId;
            this.provider = provider;
            status = INITIAL;
        }

        /**
         * @return true if and only if this handler has been closed
         */
        private synchronized boolean isClosed() {
            if (status == CLOSED) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * set the status to the new status passed in.
         * @param status new status of the ProviderEntry
         */
        private synchronized void setStatus(int status) {
            // Math.max keeps the status from ever going down: INITIAL to OK to CLOSED, never back.
            this.status = Math.max(this.status, status);
        }

        /**
         * put the initial update event to our single threaded task queue.
         */
        private void scheduleInitialUpdate() {
            // put a new runnable task to the queue.
            queryQueue.add( new Runnable() {
                // This runs on the single queue thread. isClosed is checked again after
                // getResources, because the provider may be removed while it is being queried.
                public void run() {
                    // check if still active
                    if (!isClosed()) {
                        Collection collection = getResources();
                        // check still active
                        if (!isClosed()) {
                            if (collection != null) {
                                // convert to IResource so we can send the
                                // added event
                                IResource[] resources = (IResource[])
                                    collection.toArray(
                                        new IResource[collection.size()]);
                                // The added event is sent only when the provider returned
                                // resources; the status becomes OK either way.
                                ResourceAdminEventProducer.postEvent(
                                    1, resources);
                            }
                            // set the status to OK
                            setStatus(OK);
                        }
                    }
                }
            });
        }

        /**
         * Returns the resource with the given name if any
         */
        public IResource getResource(String name) {
            // Provider exceptions are printed and swallowed, so null means either no such resource
            // or a failure.
            IResource resource = null;
            try {
                // get the resource from the provider
                resource = provider.getResource(name);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (resource != null) {
                return resource;
            }
            return null;
        }

        /**
         * Returns all the resources or null if no resources are provided by
         * the provider or if an error has occurred.
         */
        public List getResources() {
            // null result by default
            IResource[] resources = null;
            // A provider that throws is treated like one that returns null: the caller gets null,
            // not an exception.
            try {
                // get resources from provider.
                resources = provider.getResources(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (resources != null) {
                // convert the resources to a type of List
                List list = new ArrayList(resources.length);
                for (int i = 0; i < resources.length; i++) {
                    // wrap the resource around a resource container
                    list.add(new Resource(providerId , resources[i]));
                }
                return list;
            }
            return null;
        }

    }
    private Log logger = LogFactory.getLog(ResourceProviderManager.class
            .getName());
}
