package com.ibm.esa.internal.audit;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 *	Audit bundle activator
 */
 
public class AuditActivator
	implements BundleActivator
{
    /**
     * Not read by any code in this class.
     */
    private static final String	COPYRIGHT =
          "(C) Copyright IBM Corp. 2006.";

	// -----------------
	// PROTECTED FIELDS
	// -----------------
	
	/**
	 *	Bundle context
	 */
	protected BundleContext		context;
	
	/**
	 *	Audit log service
	 */
	protected AuditLogService	logService;

	// Serialization version id for this class
	static final long serialVersionUID = 10000L;

	// ------------------------------------
	// BundleActivator interface
	// ------------------------------------

	/**
	 * @see org.osgi.framework.BundleActivator#start(BundleContext)
	 */
	public void start(BundleContext context)
		throws Exception
	{
		// The context is stored before the service is built so it is set while the service
		// registers itself.
		this.context = context;
		this.logService = new AuditLogService(context);
	}

	/**
	 * @see org.osgi.framework.BundleActivator#stop(BundleContext)
	 */
	public void stop(BundleContext context)
		throws Exception
	{
		// Guards against stop without a successful start, and against a second stop.
		if (logService != null) {
			// Close unregisters the service and makes later log calls do nothing.
			logService.close();
			logService = null;
		}
	}
}
