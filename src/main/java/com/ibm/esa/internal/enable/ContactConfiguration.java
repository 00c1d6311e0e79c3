/*
 * Manages contact services from configuration data. It registers itself as a managed service for
 * the single default contact PID and as a managed service factory for any number of further
 * contact PIDs. For each PID it creates, updates or closes an EnableContact kept in the shared
 * contacts map. It also registers itself as a contact selector service: selectContact asks each
 * tracked IContactSelector in turn and falls back to the default contact. close clears alive,
 * after which update callbacks do nothing.
 */
package com.ibm.esa.internal.enable;

import com.ibm.esa.config.IManagedService;
import com.ibm.esa.config.IManagedServiceFactory;
import com.ibm.esa.core.Messages;
import com.ibm.esa.enable.IContactSelector;
import com.ibm.esa.enable.IContactSelectorService;
import com.ibm.esa.logging.Log;
import com.ibm.esa.logging.LogFactory;

import java.util.Collection;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.osgi.util.NLS;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.cm.ConfigurationException;
import org.osgi.util.tracker.ServiceTracker;

/**
 * This is the implementation of the Contact service.
 * It tracks contact elements from the configuration
 * and registers contact services for each.
 * It also registers a managed service to fulfill
 * the default contact which is used as a fallback.
 */
public class ContactConfiguration implements IManagedService, IManagedServiceFactory, IContactSelectorService {
	/**
	 * The factory is registered under this PID; each factory configuration then arrives with its
	 * own pid in updated(pid, properties).
	 */
	public static final String CONTACTSERVICEFACTORY_PID = "com.ibm.esa.ContactFactory";
	
	protected BundleContext context;
	ContactSelectorServiceTracker selectorTkr;
	/**
	 * Set false only by close. Both updated methods return early once it is false; deleted does
	 * not check it.
	 */
	private boolean alive;
	private ServiceRegistration service;
	private ServiceRegistration factory;
	private ServiceRegistration selectorService;
	/**
	 * Maps a configuration pid to its EnableContact. deleted, updated and getContacts lock on the
	 * map itself while touching it.
	 */
	private Map contacts;
	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2006."; //$NON-NLS-1$
	
	/**
	 * contacts is created before the registrations so that configuration callbacks arriving during
	 * registration find a map to use.
	 */
	public ContactConfiguration(BundleContext context) throws Exception {
		this.context = context;
		alive = true;
		contacts = new HashMap();
		service = registerManagedService();
		factory = registerManagedServiceFactory();
		selectorService = registerContactSelectorService();
		selectorTkr = new ContactSelectorServiceTracker(context);
	}
	
	/**
	 * Unregisters the three service roles first so that no new configuration or selection calls
	 * arrive. It then closes the tracker and each contact. The contacts stay in the map after they
	 * are closed.
	 */
	public synchronized void close() {
		alive = false;
		if (factory != null) {
			factory.unregister();
			factory = null;
		}
		if (service != null) {
			service.unregister();
			service = null;
		}
		if (selectorService != null) {
			selectorService.unregister();
			selectorService = null;
		}
		selectorTkr.close();
		// This local array is a snapshot from getContacts and hides the field of the same name.
		EnableContact[] contacts = getContacts();
		for (int i = 0; i < contacts.length; i++) {
			contacts[i].close();
		}
	}
	
	protected ServiceRegistration registerManagedServiceFactory() {
		Hashtable props = new Hashtable(7);
		props.put(Constants.SERVICE_VENDOR, "IBM");
		props.put(Constants.SERVICE_DESCRIPTION, Messages.contact_service_description);
		props.put(Constants.SERVICE_PID, CONTACTSERVICEFACTORY_PID);
		return context.registerService(IManagedServiceFactory.class.getName(), this, props);
	}
	
	protected ServiceRegistration registerManagedService() {
		Hashtable props = new Hashtable(7);
		props.put(Constants.SERVICE_VENDOR, "IBM");
		props.put(Constants.SERVICE_DESCRIPTION, Messages.contact_service_description);
		props.put(Constants.SERVICE_PID, "com.ibm.esa.DefaultContact");
		return context.registerService(IManagedService.class.getName(), this, props);
	}
	
	protected ServiceRegistration registerContactSelectorService() {
		Hashtable props = new Hashtable(4);
		// A ranking of 0 equals the OSGi default, so a selector service registered with a higher
		// ranking is preferred by lookups that take the best-ranked service.
		props.put(Constants.SERVICE_RANKING, new Integer(0));
		return context.registerService(IContactSelectorService.class.getName(), this, props);
	}
	
	/**
	 * An unknown pid is a no-op. The contact is closed after the lock is released, so its service
	 * is unregistered without holding contacts.
	 */
	public void deleted(String pid) {
		
		if (logger.isDebugEnabled())
			logger.debug(NLS.bind(Messages.contact_deleting, pid));
	
		EnableContact contact = null;
		synchronized (contacts) {
			contact = (EnableContact) contacts.remove(pid);
		}
		if (contact != null) {
			contact.close();
		}
		
		if (logger.isDebugEnabled())
			logger.debug(NLS.bind(Messages.contact_deleted, pid));
	}
	
	public String getName() {
		return Messages.contact_service_description;
	}
	
	/**
	 * Reads five contact.* properties, and each must be a non-empty String; otherwise a
	 * ConfigurationException is thrown before anything changes. The first call for a pid creates
	 * and registers an EnableContact, and later calls replace that contact's service properties.
	 */
	public void updated(String pid, Dictionary properties) throws ConfigurationException {

		if (logger.isDebugEnabled())
			logger.debug(NLS.bind(Messages.contact_updating, pid, properties));
		
		if (!alive)
			return;

		String company = ConfigurationHelper.getString(properties, "contact.company", null);
		String name = ConfigurationHelper.getString(properties, "contact.name", null);
		String phone = ConfigurationHelper.getString(properties, "contact.phone", null);
		String country = ConfigurationHelper.getString(properties, "contact.country", null);
		String email = ConfigurationHelper.getString(properties, "contact.email", null);
		ConfigurationHelper.validateNotEmpty("contact.company", company);
		ConfigurationHelper.validateNotEmpty("contact.name", name);
		ConfigurationHelper.validateNotEmpty("contact.phone", phone);
		ConfigurationHelper.validateNotEmpty("contact.country", country);
		ConfigurationHelper.validateNotEmpty("contact.email", email);
		
		// The dictionary passed in is modified in place and becomes the contact's service
		// properties, with service.pid forced to this pid.
		properties.put(Constants.SERVICE_VENDOR, "IBM");
		properties.put(Constants.SERVICE_DESCRIPTION, Messages.contact_service_description);
		properties.put(Constants.SERVICE_PID, pid);
		
		synchronized (contacts) {
			EnableContact contact = (EnableContact) contacts.get(pid);
			if (contact == null) {
				// The EnableContact constructor registers the service, so this happens while
				// contacts is locked.
				contact = new EnableContact(this, properties);
				contacts.put(pid, contact);
			} else {
				contact.setProperties(properties);
			}
		}
		
		if (logger.isDebugEnabled())
			logger.debug(NLS.bind(Messages.contact_updated, pid));
	}

	/**
	 * Callback for the default contact PID. A null dictionary means the configuration was removed,
	 * so the default contact is closed and dropped from the map.
	 */
	public void updated(Dictionary properties) throws ConfigurationException {
		if (!alive)
			return;
		if (properties == null) {
			deleted("com.ibm.esa.DefaultContact");
		} else {        
			updated("com.ibm.esa.DefaultContact", properties);
		}
	}
	
	/**
	 * Returns an array copy, so callers can iterate it while the map changes.
	 */
	public EnableContact[] getContacts() {
		Collection c = null;
		synchronized (contacts) {
			c = contacts.values();
		}
		return (EnableContact[]) c.toArray(new EnableContact[c.size()]);
	}

	/**
	 * A null systemId skips the selectors entirely. In every path the result can be null when no
	 * selector chooses a contact and no default contact is configured.
	 */
	public ServiceReference selectContact(String systemId) {
		if (systemId == null) {
			return getDefaultContactReference();
		}
		ServiceReference ref = selectorTkr.selectContact(systemId, getContacts());
		if (ref == null) {
			return getDefaultContactReference();
		}
		return ref;
	}

	/**
	 * Get the service reference of the default contact, or null if there is none.
	 */
	protected ServiceReference getDefaultContactReference() {
		// Looks up the same PID that updated(Dictionary) stores the default contact under.
		EnableContact defaultContact = (EnableContact) contacts.get("com.ibm.esa.DefaultContact");
		if (defaultContact != null) {
			logger.info("Found default contact: " + defaultContact);
			return defaultContact.getReference();
		} else {
			logger.info("Could not find default contact.");
			return null;
		}
	}
	
	private static Log logger = LogFactory.getLog(ContactConfiguration.class);
	static final long serialVersionUID = 10000L;

	/**
	 * This is a service tracker that tracks the contact selectors.
	 */
	class ContactSelectorServiceTracker extends ServiceTracker {
		/**
		 * A copy-on-write list lets selectContact iterate while selectors are added or removed,
		 * without a ConcurrentModificationException.
		 */
		private List contactSelectors = new CopyOnWriteArrayList();

		public ContactSelectorServiceTracker(BundleContext context) {
			super(context, IContactSelector.class.getName(), null);
			// The tracker is opened in the constructor, so selectors that are already registered
			// are picked up at once.
			open();
		}

		public Object addingService(ServiceReference ref) {
			contactSelectors.add(ref);
			return super.addingService(ref);
		}

		public void removedService(ServiceReference ref, Object obj) {
			contactSelectors.remove(ref);
			super.removedService(ref, obj);
		}

		/**
		 * refs parallels contacts, and an entry is null for a contact whose registration is
		 * closed. Selectors are asked in the order they were added, and the first non-null answer
		 * wins. Example: if selector A returns null and selector B returns r, the result is r.
		 */
		public ServiceReference selectContact(String systemId, EnableContact[] contacts) {
			ServiceReference[] refs = new ServiceReference[contacts.length];
			for (int i = 0; i < contacts.length; i++) {
				refs[i] = contacts[i].getReference();
			}
			for (Iterator itr = contactSelectors.iterator(); itr.hasNext(); ) {
				ServiceReference selRef = (ServiceReference) itr.next();
				IContactSelector selector = (IContactSelector) getService(selRef);
				ServiceReference ref = selector.selectContact(systemId, refs);
				if (ref != null) {
					return ref;
				}
			}
			return null;
		}
	}
}
