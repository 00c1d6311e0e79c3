package com.ibm.esa.resource;

import org.osgi.framework.ServiceReference;

/**
 * Event broadcast to IResourceAdminListeners for the changes of resources
 */
public class ResourceAdminEvent {

    private ServiceReference ref;
    private int type;
    private IResource[] resources;

    public ResourceAdminEvent(ServiceReference ref, int type, IResource[] resources) {
        this.ref = ref;
        this.type = type;
        this.resources = resources;
    }

    /**
     * Answer the service reference of the resource admin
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

    /**
     * Answer the resources added, changed or deleted
     */
    public IResource[] getResources() {
        return resources;
    }
}
