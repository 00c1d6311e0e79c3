package com.ibm.esa.internal.enable;

import com.ibm.esa.config.IManagedService;
import com.ibm.esa.config.IManagedServiceFactory;
import com.ibm.esa.core.Messages;
import com.ibm.esa.enable.ILocationSelector;
import com.ibm.esa.enable.ILocationSelectorService;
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
 * Managed service to create/update locations.
 * 
 */
public class LocationConfiguration implements

IManagedService, IManagedServiceFactory, ILocationSelectorService

{
	
	/**
	 * Tracks ILocationSelector services in the order they arrive, so selectLocation asks them in
	 * that order. The copy-on-write list lets a selection loop iterate while selectors are added
	 * or removed.
	 */
	class LocationSelectorServiceTracker extends ServiceTracker {
		
		private List locationSelectors = new CopyOnWriteArrayList();

		public LocationSelectorServiceTracker(BundleContext context) {

			// With a null customizer, the tracker calls this class's own addingService and
			// removedService overrides.
			super(context, ILocationSelector.class.getName(), null);

			// Opening here records selectors that are already registered before the constructor
			// returns.
			open();
		}

		public Object addingService(ServiceReference ref) {

			locationSelectors.add(ref);

			return super.addingService(ref);
		}

		public void removedService(ServiceReference ref, Object obj) {

			locationSelectors.remove(ref);

			super.removedService(ref, obj);
		}

		/**
		 * Every selector gets the references of all configured locations, and the first non-null
		 * answer wins. The result is null when no selector is tracked or every one declines. With
		 * no locations, the selectors still get an empty array.
		 */
		public ServiceReference selectLocation(String systemId, EnableLocation[] locations) {
			
			ServiceReference[] refs = new ServiceReference[locations.length];
			
			for (int i=0; i < locations.length; i++) {
				refs[i] = locations[i].getReference();
			}

			Iterator itr = locationSelectors.iterator();

			ServiceReference selRef;

			while (itr.hasNext()) {

				selRef = (ServiceReference) itr.next();

				ILocationSelector selector = (ILocationSelector) getService(selRef);

				ServiceReference ref = selector.selectLocation(systemId, refs);

				if (ref != null) {
					return ref;
				}

			}

			return null;
		}
	}
	
	
	/** PID for ManagedServiceFactory. */
	public static final String LOCATIONSERVICEFACTORY_PID = "com.ibm.esa.LocationFactory";

	/** The OSGi context */
	protected BundleContext context;

	private LocationSelectorServiceTracker selectorTkr;
	
	/**
	 * Set false by close. After that, updated calls are ignored, so no location is created or
	 * changed during or after shutdown.
	 */
	private boolean alive;
	/** The ManagedService registration. */
	private ServiceRegistration service;
	/** The ManagedServiceFactory registration. */
	private ServiceRegistration factory;
	/** The ILocationSelectorService registration. */
	private ServiceRegistration selectorService;
	/** the configured locations, keyed by PID */
	private Map locations;
	private static Log logger = LogFactory.getLog(LocationConfiguration.class);
	static final long serialVersionUID = 10000L;

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            required.
	 * @throws Exception
	 *             required.
	 */
	public LocationConfiguration(BundleContext context) throws Exception {
		this.context = context;
		alive = true;
		// The map must exist before the services are registered, because Config Admin may call
		// updated as soon as a ManagedService or ManagedServiceFactory is registered.
		locations = new HashMap();

		service = registerManagedService();
		factory = registerManagedServiceFactory();
		selectorService = registerLocationSelectorService();
		selectorTkr = new LocationSelectorServiceTracker(context);
	}

	/**
	 * Unregisters the services and closes all locations.
	 */
	public synchronized void close() {
		// Cleared first so that updated calls arriving while shutdown proceeds are dropped.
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
		EnableLocation[] locations = getLocations();
		for (int i = 0; i < locations.length; ++i) {
			locations[i].close();
		}
	}

	/**
	 * Register the Location Configuration as a ManagedServiceFactory
	 * 
	 * @return ServiceRegistration
	 */
	protected ServiceRegistration registerManagedServiceFactory() {
		Hashtable p = new Hashtable(7);
		p.put(Constants.SERVICE_VENDOR, "IBM");
		p.put(Constants.SERVICE_DESCRIPTION, Messages.location_service_description);
		p.put(Constants.SERVICE_PID, LOCATIONSERVICEFACTORY_PID);
		return context.registerService(IManagedServiceFactory.class.getName(), this, p);
	}

	/**
	 * Register the Location Configuration as a ManagedService
	 * 
	 * @return ServiceRegistration
	 */
	protected ServiceRegistration registerManagedService() {
		Hashtable p = new Hashtable(7);
		p.put(Constants.SERVICE_VENDOR, "IBM");
		p.put(Constants.SERVICE_DESCRIPTION, Messages.location_service_description);
		p.put(Constants.SERVICE_PID, "com.ibm.esa.DefaultLocation");
		return context.registerService(IManagedService.class.getName(), this, p);
	}

	/**
	 * Register the Location Selector as a Service
	 * 
	 * @return ServiceRegistration
	 */
	protected ServiceRegistration registerLocationSelectorService() {
		Hashtable p = new Hashtable(4);
		// Ranking 0 is the default service ranking.
		p.put(Constants.SERVICE_RANKING, new Integer(0));
		return context.registerService(ILocationSelectorService.class.getName(), this, p);
	}

	/**
	 * ManagedServiceFactory Method - Delete Service
	 * 
	 * @param pid
	 *            String - PID of service to be deleted
	 */
	public void deleted(String pid) {
		if (logger.isDebugEnabled())
			logger.debug(NLS.bind(Messages.location_deleting, pid));

		EnableLocation location = null;

		// Only the removal holds the lock. The location is closed outside it, and an unknown PID
		// only logs.
		synchronized (locations) {
			location = (EnableLocation) locations.remove(pid);
		}

		if (location != null) {
			location.close();
		}

		if (logger.isDebugEnabled())
			logger.debug(NLS.bind(Messages.location_deleted, pid));
	}

	public String getName() {
		return Messages.location_service_description;
	}

	/**
	 * ManagedServiceFactory Method - Update Service
	 * 
	 * @param pid
	 *            String - PID of service to be updated
	 * @param properties
	 *            Dictionary - Configuration properties for service
	 * @throws ConfigurationException
	 *             Thrown if properties are invalid
	 */
	public void updated(String pid, Dictionary properties) throws ConfigurationException {
		if (logger.isDebugEnabled())
			logger.debug(NLS.bind(Messages.location_updating, pid, properties));

		if (!alive) {
			return;
		}

		// Both values are checked before the dictionary is written or any location is touched.
		String country = ConfigurationHelper.getRequiredString(properties, "location.country");
		String phone = ConfigurationHelper.getRequiredString(properties, "location.phone");
		
		ConfigurationHelper.validateNotEmpty("location.country", country);
		ConfigurationHelper.validateNotEmpty("location.phone", phone);
		
		// These entries are written into the received dictionary itself, which then goes to the
		// location. service.pid is overwritten with the pid argument, so the default location
		// carries com.ibm.esa.DefaultLocation.
		properties.put(Constants.SERVICE_VENDOR, "IBM");
		properties.put(Constants.SERVICE_DESCRIPTION, Messages.location_service_description);
		properties.put(Constants.SERVICE_PID, pid);

		synchronized (locations) {
			// Lookup and insert share one lock, so one PID never gets two locations. The first
			// update creates the location and later ones replace its properties.
			EnableLocation location = (EnableLocation) locations.get(pid);
			if (location == null) {
				// Create new location and add to list of configured locations
				location = new EnableLocation(this, properties);
				locations.put(pid, location);
			} else {
				location.setProperties(properties);
			}
		}

		if (logger.isDebugEnabled())
			logger.debug(NLS.bind(Messages.location_updated, pid));
	}

	/**
	 * ManagedService Method - Update Service
	 * 
	 * Sets the default location profile. Allows only one default profile to
	 * exist.
	 * 
	 * @param properties
	 *            Dictionary - Configuration properties for service
	 * @throws ConfigurationException
	 *             Thrown if properties are invalid
	 */
	public void updated(Dictionary properties) throws ConfigurationException {
		// After close, even a null (removal) is ignored.
		if (!alive)
			return;

		// Config Admin passes null when no configuration exists for this PID. The default location
		// lives in the same map as the factory locations, under the ManagedService PID.
		if (properties == null) {
			// remove current item
			deleted("com.ibm.esa.DefaultLocation");
		} else {
			updated("com.ibm.esa.DefaultLocation", properties);
		}
	}

	/**
	 * Returns the list of current locations on this machine.
	 * 
	 * @return EnableLocation[]
	 */
	public EnableLocation[] getLocations() {
		Collection c = null;
		synchronized (locations) {
			c = locations.values();
		}
		// Returns a snapshot array. An empty map gives an empty array.
		return (EnableLocation[]) c.toArray(new EnableLocation[c.size()]);
	}

	/**
	 * A null systemId skips the selectors. Otherwise a selector's choice wins, with the default
	 * location as the fallback. The result is null if no default location is configured.
	 */
	public ServiceReference selectLocation(String systemId) {

		if (systemId == null) {
			return getDefaultLocationReference();
		}

		ServiceReference ref = selectorTkr.selectLocation(systemId, getLocations());

		if (ref == null) {
			return getDefaultLocationReference();
		}

		return ref;
	}

	protected ServiceReference getDefaultLocationReference() {
		
		// This key must match the PID used by registerManagedService and updated(Dictionary).
		EnableLocation defaultLocation = (EnableLocation) locations.get("com.ibm.esa.DefaultLocation");

		if(defaultLocation != null) {
			return defaultLocation.getReference();
		}

		return null;
	}

}
