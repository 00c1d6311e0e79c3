/*
 * Tracks the configuration admin service for this bundle and publishes it through a static field
 * that Token reads. It loads the persisted token as soon as the service arrives. The tracker
 * opened in start calls addingService and removedService as matching services come and go, and
 * stop closes it.
 */
package com.ibm.esa.core.token;

import com.ibm.esa.config.IConfigurationAdmin;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.service.cm.ConfigurationAdmin;
import org.osgi.util.tracker.ServiceTracker;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

public class TokenActivator implements BundleActivator,
		ServiceTrackerCustomizer {
	
	// The bundle context.
	private static BundleContext context;

	public static final Logger logger = Logger
			.getLogger(TokenActivator.class.getName());
	
	// service tracker configAdmin
	private ServiceTracker configTracker;
	/**
	 * Static, so Token can fetch it without a reference to the activator. It is null until a
	 * service is tracked and again after that service is removed.
	 */
	private static ConfigurationAdmin configAdmin = null;

	static final String COPYRIGHT = "Licensed Materials - Property of IBM, 5722-SSI, 5765-E73, 5639-N89 (C) " +
	"COPYRIGHT 2006.  All Rights Reserved. US Government Users restricted Rights - Use, Duplication or Disclosure " +
	"restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Returns the bundle context for this plug-in
	 * @return the bundle context for this plug-in
	 */
	public static BundleContext getContext() {
		return context;
	}

	/*
	 * (non-Javadoc)
	 * @see org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext bundleContext) throws Exception {
		context = bundleContext;
		
		// ConfigAdmin
		this.configTracker = new ServiceTracker(context,
				IConfigurationAdmin.class.getName(), this);
		this.configTracker.open();		
	}

	/*
	 * (non-Javadoc)
	 * @see org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext bundleContext) throws Exception {
		// Closing the tracker calls removedService for each tracked service, which uses context,
		// so this must run before context is cleared.
		this.configTracker.close();
		context = null;
	}

	/**
	 * Stores the ConfigurationAdmin service and loads the persisted token.
	 */
	public Object addingService(ServiceReference reference) {
		
		// Must be assigned before token.start below, because the new Token reads this static value
		// to load the stored token id.
		configAdmin = (ConfigurationAdmin) context.getService(reference);
		logger.log(
				java.util.logging.Level.FINE,
				"Is com.ibm.esa.rest.internal ConfigurationAdmin available: "
						+ (configAdmin != null));
		
		Token token = new Token();
		token.start();
				
		// Returning null would tell the tracker not to track this reference, so removedService
		// would never be called for it.
		return configAdmin;
	}

	/*
	 * (non-Javadoc)
	 * @see org.osgi.util.tracker.ServiceTrackerCustomizer#modifiedService(org.osgi.framework.ServiceReference,
	 * java.lang.Object)
	 */
	public void modifiedService(ServiceReference reference, Object service) {
	}

	/*
	 * (non-Javadoc)
	 * @see org.osgi.util.tracker.ServiceTrackerCustomizer#removedService(org.osgi.framework.ServiceReference,
	 * java.lang.Object)
	 */
	public void removedService(ServiceReference reference, Object service) {
		// Clears the field only when the removed service is the one currently held, then releases
		// the service obtained in addingService.
		if (configAdmin == service) {
			configAdmin = null;
		}
		context.ungetService(reference);
	}
	
	/**
	 * Get configAdmin
	 * 
	 * @return configAdmin
	 */
	static public ConfigurationAdmin getConfigAdmin() {
		return configAdmin;
	}

}
