/*
 * Connects the notification bundle to a configuration admin service. Start opens a tracker for
 * IConfigurationAdmin and creates the cache service. The first tracked admin service causes the
 * recipient admin and the notification service to be built, and that service becomes the default
 * on NotificationManager. Losing that admin service, or stopping the bundle, clears the default
 * and closes both again, so they exist only while an admin service is tracked.
 */
package com.ibm.esa.internal.notification;

import com.ibm.esa.config.IConfigurationAdmin;
import com.ibm.esa.notification.NotificationManager;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.service.cm.ConfigurationAdmin;
import org.osgi.util.tracker.ServiceTracker;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

public class NotificationActivator implements BundleActivator, ServiceTrackerCustomizer{
	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2006."; //$NON-NLS-1$

	protected BundleContext context;
	
	private NotificationService notificationService;
	private NotificationRecipientAdmin recipientAdmin;
	private NotificationCacheService cacheService;
	private ServiceTracker cmTracker;
	
	static final long serialVersionUID = 10000L;

	public void start(BundleContext context) throws Exception {
		this.context = context;		
		this.cmTracker = new ServiceTracker(context, IConfigurationAdmin.class.getName(), this);
		this.cmTracker.open();
		this.cacheService = new NotificationCacheService(context);
	}

	public void stop(BundleContext context) throws Exception {
		// Closing the tracker first lets it call removedService for the tracked admin service,
		// which tears down the recipient admin and notification service. The null checks further
		// down then find nothing left to close.
		if (this.cmTracker != null) {
			this.cmTracker.close();
			this.cmTracker = null;
		}
		if (this.cacheService != null) {
			this.cacheService.close();
			this.cacheService = null;
		}
		NotificationManager.setDefaultService(null);
		if (this.notificationService != null) {
			this.notificationService.close();
			this.notificationService = null;
		}
		if (this.recipientAdmin != null) {
			this.recipientAdmin.close();
			this.recipientAdmin = null;
		}
		this.context = null;
	}

	/**
	 * Only the first admin service builds the pair. Returning null for any later one tells the
	 * tracker not to track it, so removedService fires only for the service actually in use.
	 */
	public Object addingService(ServiceReference ref) {
		if (this.recipientAdmin == null) {
			ConfigurationAdmin cm = (ConfigurationAdmin) this.context.getService(ref);
			
			this.recipientAdmin = new NotificationRecipientAdmin(this.context, cm);
			this.notificationService = new NotificationService(this.context, this.recipientAdmin);
			NotificationManager.setDefaultService(this.notificationService);
			
			return cm;
		}
		return null;
	}

	public void modifiedService(ServiceReference ref, Object service) {
		// do nothing
	}

	public void removedService(ServiceReference ref, Object service) {
		NotificationManager.setDefaultService(null);
		if (this.notificationService != null) {
			this.notificationService.close();
			this.notificationService = null;
		}
		if (this.recipientAdmin != null) {
			this.recipientAdmin.close();
			this.recipientAdmin = null;
		}
		this.context.ungetService(ref);
	}

}
