/*
 * Exposes one contact configuration as an IContact OSGi service, registered through the owning
 * ContactConfiguration's bundle context. The first setProperties call registers the service with
 * the given dictionary, and later calls replace its properties. close unregisters the service,
 * after which getReference returns null.
 */
package com.ibm.esa.internal.enable;

import com.ibm.esa.enable.IContact;

import java.util.Dictionary;

import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.cm.ConfigurationException;

/**
 * This is the implementation of the <code>IContact</code> service.
 */
class EnableContact implements IContact {
	private ContactConfiguration configuration;
	private boolean alive;
	private ServiceRegistration registration;
	private static final String COPYRIGHT = "Licensed Materials - Property of IBM, 5722-SSI, 5765-E73, 5639-N89 (C) COPYRIGHT 2006, 2006.  All Rights Reserved. US Government Users restricted Rights - Use, Duplication or Disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	static final long serialVersionUID = 10000L;

	/**
	 * The service is registered during construction, so a failed registration leaves no object
	 * behind.
	 */
	public EnableContact(ContactConfiguration configuration, Dictionary properties) throws ConfigurationException {
		this.configuration = configuration;
		alive = true;
		setProperties(properties);
	}
	
	/**
	 * Close the contact, causing the service to be unregistered.
	 */
	public synchronized void close() {
		// Once registration is null again, a later setProperties call would register a new
		// service.
		alive = false;
		if (registration != null) {
			registration.unregister();
			registration = null;
		}
	}
	
	public synchronized void setProperties(Dictionary properties) throws ConfigurationException {
		if (registration == null) {
			registration = configuration.context.registerService(IContact.class.getName(), this, properties);
		} else {
			registration.setProperties(properties);
		}
	}
	
	/**
	 * ContactConfiguration passes these references to the selectors; the value is null once the
	 * contact is closed.
	 */
	protected ServiceReference getReference() {
		if (registration != null) {
			return registration.getReference();
		}
		return null;
	}
}
