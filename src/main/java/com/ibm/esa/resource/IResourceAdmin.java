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
     * Tell the IResourceAdminListeners that the resource changed; its properties are not set here
     */
    public void updateResource(IResource resource, Dictionary properties);
}
