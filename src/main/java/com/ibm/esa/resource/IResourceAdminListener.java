package com.ibm.esa.resource;

/**
 * Listener told of the changes of the resources of the IResourceAdmin.
 */
public interface IResourceAdminListener {

    public void resourceChanged(ResourceAdminEvent event);
}
