package com.ibm.esa.internal.enable;

import com.ibm.esa.config.IManagedServiceFactory;
import com.ibm.esa.core.Messages;
import com.ibm.esa.logging.Log;
import com.ibm.esa.logging.LogFactory;

import java.util.Collection;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.eclipse.osgi.util.NLS;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.cm.ConfigurationException;

/**
 * Managed service to create/update registered users.
 * 
 */
public class RegisteredUserConfiguration implements IManagedServiceFactory {

	/** PID for ManagedServiceFactory */
	public static final String REGISTERED_USER_SERVICE_FACTORY_PID = "com.ibm.esa.RegisteredUserFactory";

	/** Service description */
	private static final String SERVICE_DESCRIPTION = "Registered User Configuration Service";

	/** the bundle context */
	protected BundleContext context;
	/** is the service running? */
	private boolean alive;
	/** The ManagedServiceFactory registration. */
	private ServiceRegistration factory;

	/** a map of EnableRegisteredUser using their PIDs */
	private Map registeredUsers;
	/** logger */
	private static Log logger = LogFactory.getLog(RegisteredUserConfiguration.class);
	static final long serialVersionUID = 10000L;

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            BundleContext - required.
	 * @throws Exception
	 *             - required.
	 */
	public RegisteredUserConfiguration(BundleContext context) throws Exception {
		this.context = context;
		alive = true;

		// The map must exist before registration, because Config Admin may call updated as soon as
		// the factory is registered.
		registeredUsers = new HashMap();

		factory = registerManagedServiceFactory();
	}

	/**
	 * Stops configuration service.
	 */
	public synchronized void close() {

		// Cleared first so that updated calls arriving during or after shutdown create no users.
		alive = false;

		if (factory != null) {
			factory.unregister();
			factory = null;
		}

		// Users are closed only after the factory is unregistered.
		EnableRegisteredUser[] regUsers = getRegisteredUsers();
		for (int i = 0; i < regUsers.length; ++i) {
			regUsers[i].close();
		}
	}

	/**
	 * Registers this configuration service as a ManagedServiceFactory
	 * 
	 * @return ServiceRegistration
	 */
	protected ServiceRegistration registerManagedServiceFactory() {

		Hashtable p = new Hashtable(7);
		p.put(Constants.SERVICE_VENDOR, "IBM");
		p.put(Constants.SERVICE_DESCRIPTION, SERVICE_DESCRIPTION);
		p.put(Constants.SERVICE_PID, REGISTERED_USER_SERVICE_FACTORY_PID);
		return context.registerService(IManagedServiceFactory.class.getName(), this, p);
	}

	/**
	 * ManagedServiceFactory Method - Delete Service
	 * 
	 * @param pid
	 *            String - PID of service to be deleted
	 */
	public void deleted(String pid) {

		if (logger.isDebugEnabled())
			logger.debug(NLS.bind(Messages.registered_user_deleting, pid));

		EnableRegisteredUser user = null;

		// Only the removal holds the lock. The user is closed outside it, and an unknown PID only
		// logs.
		synchronized (registeredUsers) {
			user = (EnableRegisteredUser) registeredUsers.remove(pid);
		}

		if (user != null) {
			user.close();
		}

		if (logger.isDebugEnabled())
			logger.debug(NLS.bind(Messages.registered_user_deleted, pid));
	}

	public String getName() {
		return SERVICE_DESCRIPTION;
	}

	/**
	 * ManagedServiceFactory Method - Update Service
	 * 
	 * @param pid
	 *            String - PID of service to be updated
	 * @param properties
	 *            Dictionary - Configuration properties for service
	 * @throws ConfigurationException
	 *             Invalid properties
	 */
	public void updated(String pid, Dictionary properties) throws ConfigurationException {

		if (logger.isDebugEnabled())
			logger.debug(NLS.bind(Messages.registered_user_updating, pid, properties));

		if (!alive) { // if not alive then return
			return;
		}

		// The default here is null, and the value is validated before the dictionary is changed.
		String ibmID = ConfigurationHelper.getString(properties, "ibm.id", null);
		
		ConfigurationHelper.validateNotEmpty("ibm.id", ibmID);

		// These entries are written into the received dictionary. service.pid is overwritten with
		// the factory pid argument.
		properties.put(Constants.SERVICE_VENDOR, "IBM");
		properties.put(Constants.SERVICE_DESCRIPTION, SERVICE_DESCRIPTION);
		properties.put(Constants.SERVICE_PID, pid);

		synchronized (registeredUsers) {

			// Lookup and insert share one lock, so each PID maps to exactly one user object. A
			// known PID gets its properties replaced.
			EnableRegisteredUser regUser = (EnableRegisteredUser) registeredUsers.get(pid);

			if (regUser == null) {
				// new registered user
				regUser = new EnableRegisteredUser(this, properties);
				registeredUsers.put(pid, regUser);
			} else {
				// got match, update
				regUser.setProperties(properties);
			}
		}
		if (logger.isDebugEnabled())
			logger.debug(NLS.bind(Messages.registered_user_updated, pid));
	}

	/**
	 * Returns the list of current registered users.
	 * 
	 * @return EnableRegisteredUser[]
	 */
	public EnableRegisteredUser[] getRegisteredUsers() {

		Collection c = null;

		synchronized (registeredUsers) {
			c = registeredUsers.values();
		}

		// Returns a snapshot array. With no users, it is empty.
		return (EnableRegisteredUser[]) c.toArray(new EnableRegisteredUser[c.size()]);
	}

}
