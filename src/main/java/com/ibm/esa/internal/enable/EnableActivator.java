/*
 * On start, creates the contact, location and registered-user configuration handlers and the
 * registered-user service, each of which registers its services from its constructor. On stop,
 * closes each one; the null checks skip any that start did not create.
 */
package com.ibm.esa.internal.enable;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class EnableActivator implements BundleActivator {
	private ContactConfiguration contactConfig;
	private LocationConfiguration locationConfig;
	private RegisteredUserConfiguration regUserConfig;
	private RegisteredUserService regUserService;
	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2006."; //$NON-NLS-1$
	static final long serialVersionUID = 10000L;
	
	public void start(BundleContext context) throws Exception {
		contactConfig = new ContactConfiguration(context);
		locationConfig = new LocationConfiguration(context);
		regUserConfig = new RegisteredUserConfiguration(context);
		regUserService = new RegisteredUserService(context);
	}
	
	public void stop(BundleContext context) throws Exception {
		if (regUserService != null) regUserService.close();
		if (contactConfig != null) contactConfig.close();
		if (locationConfig != null) locationConfig.close();
		if (regUserConfig != null) regUserConfig.close();
	}
}
