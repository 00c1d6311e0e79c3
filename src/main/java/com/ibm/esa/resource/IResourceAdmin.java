package com.ibm.esa.resource;

import java.util.Dictionary;

import org.osgi.framework.InvalidSyntaxException;

/**
 * Service giving access to the resources of all IResourceProviders.
 */
public interface IResourceAdmin {

    /**
     * Answer the resource of this name (providerId/name), or null
     */
    public IResource getResource(String name);

    /**
     * Answer the resources whose properties match the LDAP filter (all when the filter is null),
     * or null when there are none
     */
    public IResource[] getResources(String filter) throws InvalidSyntaxException;

    /**
     * Update the properties of a resource and tell the IResourceAdminListeners
     */
    public void updateResource(IResource resource, Dictionary properties);
}
