package com.ibm.esa.internal.importexport;

import com.ibm.esa.config.IConfigurationAdmin;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.service.cm.ConfigurationAdmin;
import org.osgi.util.tracker.ServiceTracker;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

/**
 * The import-export and restore-backup services exist only while a configuration admin service is
 * tracked.
 */
public class ImportExportActivator implements BundleActivator, ServiceTrackerCustomizer {

	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2006.";

	/** The OSGi context */
	protected BundleContext context;
	/** the import-export service */
	private ImportExportService impexpService;
	/** the restore-backup service */
	private RestoreBackupService restoreBackupService;
	/** the CM tracker */
	private ServiceTracker cmTracker;
	static final long serialVersionUID = 10000L;

	/**
	 * Default constructor.
	 */
	public ImportExportActivator() {
	}

	/**
	 * Implements BundleActivator.start().
	 * 
	 * Starts tracking the configuration admin service; the import-export
	 * service is created once it becomes available.
	 * 
	 * @param context
	 *            BundleContext -- required.
	 * @throws Exception
	 *             if the bundle cannot be started
	 */
	public void start(BundleContext context) throws Exception {

		this.context = context;
		
		cmTracker = new ServiceTracker(context, IConfigurationAdmin.class.getName(), this);
		cmTracker.open();
		
	}

	/**
	 * Stops the tracker and the import-export service.
	 * 
	 * @param context
	 *            BundleContext
	 * @throws Exception
	 */
	public void stop(BundleContext context) throws Exception {
		
		if ( cmTracker != null ) {
			// Closing the tracker calls removedService for the tracked service, which closes both
			// services and ungets it. The checks below then find nothing left.
			cmTracker.close();
			cmTracker = null;
		}
		
		if (impexpService != null) {
			impexpService.close();
			impexpService = null;
		}
		if (restoreBackupService != null) {
			restoreBackupService.close();
			restoreBackupService = null;
		}
		this.context = null;
	}

	public Object addingService(ServiceReference ref) {
		
		// Only the first configuration admin is used. Returning null for any other tells the
		// tracker not to track it, so removedService runs only for the one in use.
		if ( impexpService == null ) {
			ConfigurationAdmin cm = (ConfigurationAdmin) context.getService(ref);
			impexpService = new ImportExportService(context, cm);
			restoreBackupService = new RestoreBackupService(context);
			return cm;
		}
		
		return null;
	}

	public void modifiedService(ServiceReference ref, Object service) {
		// nothing to modify
	}

	public void removedService(ServiceReference ref, Object service) {
		if ( impexpService != null ) {
			impexpService.close();
			impexpService = null;
		}
		if ( restoreBackupService != null ) {
			restoreBackupService.close();
			restoreBackupService = null;
		}
		
		// Balances the getService call in addingService.
		context.ungetService(ref);
	}
	
}
