package com.ibm.esa.resource;

import java.util.Dictionary;

/**
 * A resource given by an IResourceProvider and kept by the IResourceAdmin.
 */
public interface IResource {

    /**
     * Answer the name of the resource
     */
    public String getName();

    /**
     * Answer the properties of the resource
     */
    public Dictionary getProperties();
}
