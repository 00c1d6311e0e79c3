package com.ibm.esa.resource;

/**
 * Service through which a resource provider tells of its updated and deleted resources.
 */
public interface IResourceListener {

    public void updated(String providerId, IResource resource);

    public void deleted(String providerId, IResource resource);
}
