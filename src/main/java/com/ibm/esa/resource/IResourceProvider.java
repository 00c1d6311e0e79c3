package com.ibm.esa.resource;

/**
 * Service giving resources; it is registered with its provider id as service.pid.
 */
public interface IResourceProvider {

    /**
     * Answer the resource of this name, or null
     */
    public IResource getResource(String name);

    /**
     * Answer the resources matching the filter (all when the filter is null)
     */
    public IResource[] getResources(String filter);
}
