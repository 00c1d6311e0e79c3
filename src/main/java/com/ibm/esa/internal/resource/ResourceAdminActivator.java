/*
 * Bundle activator that builds the resource administration services on start and tears them down
 * in reverse order on stop.
 */
package com.ibm.esa.internal.resource;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class ResourceAdminActivator
    implements BundleActivator {

    public void start( BundleContext context ) throws Exception {
       this.context = context;

       // The event producer comes first because it sets the static instance that postEvent uses.
       // The admin factory then publishes the service reference that postEvent uses as the event
       // source.
       eventProducer = new ResourceAdminEventProducer(context);
       adminFactory = new ResourceAdminFactory(context);
       listenerFactory = new ResourceListenerFactory(context);
       providerMgr = new ResourceProviderManager(context);
       providerMgr.open();
    }

    public void stop(BundleContext context) throws Exception {
	    // Shutdown runs in reverse order of creation, so the event producer is still available
	    // while the other parts close. Each field is set to null, so a second stop skips it.
	    if (providerMgr != null) {
			providerMgr.close();
			providerMgr = null;
	    }
    	if 	(listenerFactory != null){
			listenerFactory.close();
			listenerFactory = null;
	    }
	    if (adminFactory != null) {
			adminFactory.close();
			adminFactory = null;
	    }
	    if (eventProducer != null) {
			eventProducer.close();
			eventProducer = null;
	    }
    }
    
    protected BundleContext context;
    private ResourceAdminFactory adminFactory;
    private ResourceListenerFactory listenerFactory;
    private ResourceAdminEventProducer eventProducer;
    private ResourceProviderManager providerMgr;
    
    static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor, 5722-SSI, 5765-E73, 5639-N89 (C) COPYRIGHT 2006, 2006.  All Rights Reserved. US Government Users restricted Rights - Use, Duplication or Disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
    static final long serialVersionUID = 10000L;
}
