package com.ibm.esa.resource;

import org.osgi.framework.ServiceReference;

/**
 * Event broadcast to IResourceAdminListeners for the changes of resources
 */
public class ResourceAdminEvent {

    /** Event type: resources were added */
    public static final int RESOURCE_ADDED = 1;

    /** Event type: resources were changed */
    public static final int RESOURCE_CHANGED = 2;

    /** Event type: resources were deleted */
    public static final int RESOURCE_DELETED = 4;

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
