/*
 * Registers IResourceAdmin as a service factory, so each bundle that gets the service receives its
 * own ResourceAdmin. That instance is closed when the bundle releases the service.
 */
package com.ibm.esa.internal.resource;

import com.ibm.esa.core.Messages;
import com.ibm.esa.resource.IResourceAdmin;

import java.util.Hashtable;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceFactory;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;

public class ResourceAdminFactory
    implements ServiceFactory {

    public ResourceAdminFactory(BundleContext context) {
        Hashtable props = new Hashtable(7);
        props.put("service.vendor", "Example Vendor");
        props.put("service.description", Messages.res_admin_service_description);
        registration = context.registerService(IResourceAdmin.class.getName(), this, props);
        // The static reference is the event source ResourceAdminEventProducer.postEvent uses; it
        // is set only once registration succeeds.
        reference = registration.getReference();
    }

    /**
     * Synchronized and null-guarded, so a second close does not unregister again.
     */
    public synchronized void close() {
        alive = false;
        if (registration != null) {
            registration.unregister();
            registration = null;
        }
    }
    
    public Object getService(Bundle bundle, ServiceRegistration registration) {
        // Under OSGi ServiceFactory rules the framework caches this object per bundle, so repeated
        // requests from one bundle get the same instance.
        return (new ResourceAdmin(bundle));
    }

    public void ungetService(Bundle bundle, ServiceRegistration registration,
            Object service) {
        ((ResourceAdmin)service).close();
    }
   
    protected static ServiceReference reference;
    
    private ServiceRegistration registration;
    private boolean alive;
    
    
    static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor, 5722-SSI, 5765-E73, 5639-N89 (C) COPYRIGHT 2006, 2006.  All Rights Reserved. US Government Users restricted Rights - Use, Duplication or Disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
    static final long serialVersionUID = 10000L;

}
