/*
 * Per-bundle IResourceAdmin created by ResourceAdminFactory; each public method first checks that
 * this instance has not been closed. Lookups delegate to ResourceProviderManager. getResources can
 * narrow the results with an OSGi filter matched against each resource's properties.
 * updateResource validates the new property keys, works out which keys were added and which were
 * removed, and posts an event of type 2 for the resource.
 */
package com.ibm.esa.internal.resource;

import com.ibm.esa.resource.IResource;
import com.ibm.esa.resource.IResourceAdmin;

import java.util.Collection;
import java.util.Collections;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;

import org.osgi.framework.Bundle;
import org.osgi.framework.Filter;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.InvalidSyntaxException;

public class ResourceAdmin
    implements IResourceAdmin {
   
    public IResource getResource(String resourceName) {
        checkAlive();
        // A null name returns null without consulting the provider manager.
        if (resourceName == null)
            return null;
        return ResourceProviderManager.getResource(resourceName);
    }
    
    public IResource[] getResources(String filter) throws InvalidSyntaxException {
        checkAlive();
        Collection temp = ResourceProviderManager.getAllResources();
        if (filter != null) {
            // A malformed filter makes createFilter throw InvalidSyntaxException, which reaches
            // the caller.
            Filter f = FrameworkUtil.createFilter(filter);
            // The HashSet drops duplicate resources and keeps no particular order.
            Collection list = new HashSet();
            Iterator i = temp.iterator();
            while (i.hasNext()) {
                IResource resource = (IResource)i.next();
                Dictionary properties = resource.getProperties();
                // A resource without properties never matches a filter.
                if (properties != null && f.match(properties))
                    list.add(resource);
            }
            temp = list;
        }
        
        int size = temp.size();
        // An empty result is returned as null, not as an empty array, so callers must check for
        // null.
        if (size == 0)
            return null;
        return (IResource[])temp.toArray(new IResource[size]);
    }
    
    public void updateResource(IResource resource, Dictionary properties) {
        checkAlive();
        // A key that is not a String raises IllegalArgumentException. A null dictionary fails in
        // checkProperties with a NullPointerException.
        checkProperties(properties);
        Dictionary oldProps = resource.getProperties();
        Dictionary newProps = properties;
        // For example, old keys {a,b} and new keys {b,c} give additions {c} and deletions {a}. A
        // null old dictionary counts as having no keys.
        HashSet oldKeys = oldProps == null ? new HashSet() : new HashSet(Collections.list(oldProps.keys()));
        HashSet newKeys = new HashSet(Collections.list(newProps.keys()));
        HashSet deletions = (HashSet)oldKeys.clone();
        HashSet additions = (HashSet)newKeys.clone();
        additions.removeAll(oldKeys);
        deletions.removeAll(newKeys);
        // Listeners receive this event asynchronously through ResourceAdminEventProducer.
        ResourceAdminEventProducer.postEvent(2, new IResource[] {resource});
    }
    
    private void checkProperties(Dictionary properties) {
        Enumeration e = properties.keys();
        while (e.hasMoreElements()) {
            Object key = e.nextElement();
            properties.get(key);
            if (!(key instanceof String))
                throw new IllegalArgumentException("Property key must be a String"); //$NON-NLS-1$
        }
    }
    
    /**
     * Once close has run, every public method throws IllegalStateException.
     */
    protected void checkAlive() {
        if (!alive)
            throw new IllegalStateException("IResource admin unregistered"); //$NON-NLS-1$
    }
    
    private boolean alive = true;
    
    public ResourceAdmin(Bundle client) {
    }
    
    /**
     * Called from the factory's ungetService when the client bundle releases the service.
     */
    protected void close() {
        alive = false;
    }
    
    static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor, 5722-SSI, 5765-E73, 5639-N89 (C) COPYRIGHT 2006, 2006.  All Rights Reserved. US Government Users restricted Rights - Use, Duplication or Disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
    static final long serialVersionUID = 10000L;
}
