/*
 * Keeps an in-memory map of notification recipients by pid and keeps it in step with
 * ConfigurationAdmin when one is supplied. It registers itself both as the recipient admin service
 * and as a managed service factory. Client calls write configurations, and ConfigurationAdmin
 * calls back into updated and deleted to change the map. The waiting set links the two: a pid is
 * added when this class writes a configuration itself, and the matching updated callback removes
 * it instead of applying the properties again.
 */
package com.ibm.esa.internal.notification;

import com.ibm.esa.config.IManagedServiceFactory;
import com.ibm.esa.core.Messages;
import com.ibm.esa.logging.Log;
import com.ibm.esa.logging.LogFactory;
import com.ibm.esa.notification.INotificationRecipient;
import com.ibm.esa.notification.INotificationRecipientAdmin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.osgi.util.NLS;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.Filter;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.cm.Configuration;
import org.osgi.service.cm.ConfigurationAdmin;
import org.osgi.service.cm.ConfigurationException;

public class NotificationRecipientAdmin implements INotificationRecipientAdmin, IManagedServiceFactory {
	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2006."; //$NON-NLS-1$
	public static final String NOTIFICATIONRECIPIENTFACTORY_PID = "com.ibm.esa.NotificationRecipientFactory"; //$NON-NLS-1$

	protected final BundleContext context;

	private boolean alive;

	private ServiceRegistration factoryReg;
	private ServiceRegistration serviceReg;

	private ConfigurationAdmin cmService;
	private Map recipients;
	private Set waiting;
	
	static final long serialVersionUID = 10000L;

	public NotificationRecipientAdmin(BundleContext context, ConfigurationAdmin cm) {
		this.context = context;
		this.cmService = cm;
		this.alive = true;
		this.recipients = new HashMap();
		this.waiting = new HashSet();
		this.factoryReg = registerFactoryService();
		this.serviceReg = registerAdminService();
	}

	public synchronized void close() {
		alive = false;

		if (factoryReg != null) {
			factoryReg.unregister();
			factoryReg = null;
		}

		if (serviceReg != null) {
			serviceReg.unregister();
			serviceReg = null;
		}
	}

	/**
	 * Factory Method that can be dynamically configured but has a random, meaningless PID.
	 * @see NotificationRecipientAdmin#createRecipient(String, Dictionary)
	 */
	public INotificationRecipient createRecipient(String notifierPid, Dictionary properties) {
		checkAlive();
		return createRecipient(null, notifierPid, properties);
	}
	/**
	 * With ConfigurationAdmin, only the stored configuration is deleted here, and the map entry
	 * stays until deleted(pid) is called. Without it, the recipient is removed and closed at once.
	 * Failures are printed and swallowed.
	 */
	public void deleteRecipient(INotificationRecipient recipient) {
		checkAlive();
		NotificationRecipient impl = (NotificationRecipient) recipient;
		try {
			if (this.cmService != null) {
				Configuration config = this.cmService.getConfiguration(impl.getPid());
				if (config != null) {
					config.delete();
				}
			} else {
				deleteRecipient(impl.getPid());
			}
			
		}
		catch (Exception ioe) {
			ioe.printStackTrace();
		}
	}
	/**
	 * A null filter returns every recipient; otherwise each recipient is matched against its own
	 * property snapshot. An empty result comes back as null, not as an empty array.
	 */
	public INotificationRecipient[] getRecipients(String filterString) throws InvalidSyntaxException {
		checkAlive();
		synchronized (this) {
			Collection list;
			if (filterString != null) {
				Filter filter = context.createFilter(filterString);
				list = new ArrayList();
				for (Iterator i = recipients.values().iterator(); i.hasNext();) {
					NotificationRecipient recipient = (NotificationRecipient) i.next();
					if (recipient.match(filter))
						list.add(recipient);
				}
			} else
				list = recipients.values();

			int sz = list.size();
			if (sz == 0)
				return null;
			return (INotificationRecipient[]) list.toArray(new NotificationRecipient[sz]);
		}
	}

	public synchronized void updateRecipient(INotificationRecipient recipient, Dictionary properties) {
		checkAlive();
		
		NotificationRecipient impl = (NotificationRecipient) recipient;
		if (!impl.isValid())
			return;

		// Null properties become an empty table, so the update clears every property except the
		// pid. Non-String keys are rejected before anything is changed.
		if (properties == null) {
			properties = new Hashtable(7, 1.0f);
		}
		else {
			for (Enumeration keys = properties.keys(); keys.hasMoreElements();) {
				Object key = keys.nextElement();
				if (!(key instanceof String)) {
					throw new IllegalArgumentException("Illegal keys, must be String type");
				}
			}
		}
		
		String pid = impl.getPid();
		// When there is no ConfigurationAdmin, or the pid begins with 'W', the change is made in
		// the map only.
		if ((this.cmService == null) || (pid.charAt(0) == 'W')) {
			// No configuration admin involved, so apply the properties directly
			impl.setProperties(properties);
			recipients.put(pid, impl);
		} else {
			impl.setProperties(properties);
			recipients.put(pid, impl);
			// Marks this pid so the updated callback caused by config.update below is consumed
			// rather than applied twice. On IOException the mark is removed, so a later callback
			// is applied normally.
			waiting.add(pid);
			try {
				Configuration config = this.cmService.getConfiguration(pid);
				config.update(properties);
			} catch (IOException ex) {
				waiting.remove(pid);
				ex.printStackTrace();
			}
		}
	}
	public void deleted(String pid) {
		deleteRecipient(pid);
	}

	public String getName() {
		return Messages.notification_service_description;
	}
	
	/**
	 * ConfigurationAdmin calls this for a factory configuration. An unknown pid creates a
	 * recipient under that pid. A known pid gets the new properties unless it was waiting, in
	 * which case the change came from this class and was already applied.
	 */
	public synchronized void updated(String pid, Dictionary properties) throws ConfigurationException {
		logger.debug(NLS.bind(Messages.notification_recipient_config_updated, properties));

		if (!this.alive) {
			return;
		}
		
		String notifierPid = null;
		// If present, the value must be a String; it is stored as the NOTIFIER_PID property only
		// when a new recipient is created.
		Object pidProperty = properties.get("recipient.notifier.pid"); //$NON-NLS-1$
		if (pidProperty != null) {
			if (!(pidProperty instanceof String)) {
				throw new ConfigurationException("recipient.notifier.pid", Messages.not_a_string); //$NON-NLS-1$
			}
			notifierPid = (String)pidProperty;
		}
		
		NotificationRecipient recipient = (NotificationRecipient) recipients.get(pid);
		if (recipient == null) {
			createRecipient(pid, notifierPid, properties);
		} else {
			if (!waiting.remove(pid)) {
				recipient.setProperties(properties);
			}
		}
	}

	/**
	 * Gets a pid in one of three ways: uses the given one, creates a factory configuration, or
	 * generates one. The notifier pid is written into the given dictionary itself. If creating the
	 * factory configuration fails, null is returned.
	 */
	private synchronized NotificationRecipient createRecipient(String pid, String notifierPid, Dictionary properties) {
		if (properties == null) {
			properties = new Hashtable(7);
		}
		if (notifierPid != null) {
			properties.put(INotificationRecipient.NOTIFIER_PID, notifierPid);
		}
		NotificationRecipient recipient = null;
		if (pid != null) {
			// Recipient already known to CM under this pid
			recipient = new NotificationRecipient(this, pid, properties);
			recipients.put(pid, recipient);
		} else if (this.cmService != null) {
			try {
				// Create a dynamically configured MSF so that the recipient is registered
				Configuration config = this.cmService.createFactoryConfiguration(NOTIFICATIONRECIPIENTFACTORY_PID);
				pid = config.getPid();
				recipient = new NotificationRecipient(this, pid, properties);
				recipients.put(pid, recipient);
				// The pid is marked waiting before config.update, so the updated callback this
				// causes finds the recipient already in the map and leaves it alone.
				waiting.add(pid);
				config.update(properties);
			}
			catch (Exception ioe) {
				ioe.printStackTrace();
			}
		} else {
			// Create a recipient entirely generated, without CM
			pid = getNextPid();
			recipient = new NotificationRecipient(this, pid, properties);
			recipients.put(pid, recipient);
		}
		return recipient;
	}

	/**
	 * Removes the entry and marks the recipient invalid, so later updateRecipient calls on a held
	 * reference do nothing. An unknown pid is ignored.
	 */
	private synchronized void deleteRecipient(String pid) {
		NotificationRecipient recipient = (NotificationRecipient) recipients.remove(pid);
		if (recipient != null) {
			if (recipient.isValid()) {
				recipient.close();
			}
		}
	}

	private ServiceRegistration registerFactoryService() {
		Hashtable properties = new Hashtable(7);
		properties.put(Constants.SERVICE_VENDOR, "IBM"); //$NON-NLS-1$
		properties.put(Constants.SERVICE_DESCRIPTION, Messages.notification_service_description);
		properties.put(Constants.SERVICE_PID, NOTIFICATIONRECIPIENTFACTORY_PID);

		return context.registerService(IManagedServiceFactory.class.getName(), this, properties);
	}

	private ServiceRegistration registerAdminService() {
		Hashtable properties = new Hashtable(7);
		properties.put(Constants.SERVICE_VENDOR, "IBM"); //$NON-NLS-1$
		properties.put(Constants.SERVICE_DESCRIPTION, Messages.notification_service_description);

		return context.registerService(INotificationRecipientAdmin.class.getName(), this, properties);
	}

	protected void checkAlive() {
		if (!alive)
			throw new IllegalStateException(Messages.notification_unregistered_exception);
	}
	
	private static int nextPid = 0; 
	/**
	 * Generated pids look like RECIPIENT_<millis>.<n>, where n comes from a counter shared by all
	 * instances. Two calls in the same millisecond therefore still differ, for example
	 * RECIPIENT_<t>.0 and then RECIPIENT_<t>.1.
	 */
	private static synchronized String getNextPid()
	{
		return new StringBuilder()
			.append("RECIPIENT_")       //$NON-NLS-1$
			.append(System.currentTimeMillis())
			.append(".") //$NON-NLS-1$
			.append(nextPid++)
			.toString();			
	}

	private static Log logger = LogFactory.getLog(NotificationRecipientAdmin.class);
}
