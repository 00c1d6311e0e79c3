/*
 * Registers IResourceListener as a service factory. Each client bundle gets its own
 * ResourceListener bound to that bundle, closed when the bundle releases the service.
 */
package com.ibm.esa.internal.resource;

import com.ibm.esa.core.Messages;
import com.ibm.esa.resource.IResourceListener;

import java.util.Hashtable;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceFactory;
import org.osgi.framework.ServiceRegistration;

public class ResourceListenerFactory
    implements ServiceFactory {

    public ResourceListenerFactory(BundleContext context) {
       Hashtable props = new Hashtable();
       props.put("service.vendor", "Example Vendor");
       props.put("service.description", Messages.res_listener_service_description);
       // Because this is registered as a ServiceFactory, the framework calls getService for each
       // bundle instead of sharing one object.
       factory = context.registerService(IResourceListener.class.getName(), this, props);
    }
    
    /**
     * Synchronized and null-guarded, so a second close does nothing.
     */
    public synchronized void close() {
       alive = false;
       if (factory != null){
           factory.unregister();
           factory = null;
       }
    }
    
    /**
     * @see org.osgi.framework.ServiceFactory#getService(Bundle, ServiceRegistration)
     */
    public Object getService(Bundle bundle, ServiceRegistration registration) {
        // The bundle here is the one requesting the service, and the listener later passes it to
        // ResourceProviderManager.
        return (new ResourceListener(bundle));
    }

    /**
     * @see org.osgi.framework.ServiceFactory#ungetService(Bundle, ServiceRegistration, Object)
     */
    public void ungetService(Bundle bundle, ServiceRegistration registration,
            Object service) {
        ((ResourceListener)service).close();
    }
    
   private ServiceRegistration factory;
   private boolean alive;
    
    static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor, 5722-SSI, 5765-E73, 5639-N89 (C) COPYRIGHT 2006, 2006.  All Rights Reserved. US Government Users restricted Rights - Use, Duplication or Disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
    static final long serialVersionUID = 10000L;

}
