/*
 * Holds configuration for policy updates through two registrations of the same object: a managed
 * service for global defaults and a managed service factory with one PolicyUpdate per
 * configuration pid. Factory updates validate and normalize their properties, then create and
 * start a PolicyUpdate or replace an existing one's settings; deletions close it. Managed-service
 * updates set the static default interval, delay and max age, which PolicyUpdate reads through
 * getDefaultInterval and getDefaultMaxAge. The first such update waits for an IPolicyUpdater
 * service before scheduling the repeating AllPoliciesUpdateJob; later ones reschedule that job.
 * After close, both update callbacks return without acting.
 */
package com.ibm.esa.internal.policy;

import com.ibm.esa.config.IManagedService;
import com.ibm.esa.config.IManagedServiceFactory;
import com.ibm.esa.core.Messages;
import com.ibm.esa.logging.Log;
import com.ibm.esa.logging.LogFactory;
import com.ibm.esa.policy.IPolicyUpdater;
import com.ibm.esa.utils.Duration;
import com.ibm.esa.utils.SimpleDictionary;

import java.util.Dictionary;
import java.util.Hashtable;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.osgi.util.NLS;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.cm.ConfigurationException;
import org.osgi.util.tracker.ServiceTracker;

public class PolicyUpdateConfiguration implements IManagedServiceFactory,
		IManagedService {
	private static final String COPYRIGHT = "(C) Copyright Examplesoft 2006.";

	public static final String UPDATE_POLICY_SERVICE_PID = "com.ibm.esa.PolicyUpdate";
	public static final String UPDATE_POLICY_SERVICE_FACTORY_PID = "com.ibm.esa.PolicyUpdateFactory";
	
	public PolicyUpdateConfiguration(BundleContext context) throws Exception {
		super();
		this.service = registerManagedService(context);
		this.factory = registerManagedServiceFactory(context);
	}

	public synchronized void close() {
		// Cleared first so callbacks arriving during or after shutdown are ignored.
		this.alive = false;
		if (job != null) {
			job.cancel();
			job = null;
		}
		if (updaterTracker != null) {
			updaterTracker.close();
			updaterTracker = null;
		}
		if (factory != null) {
			factory.unregister();
			factory = null;
		}
		if (service != null) {
			service.unregister();
			service = null;
		}
	}

	protected ServiceRegistration registerManagedServiceFactory(
			BundleContext context) {
		Hashtable p = new Hashtable(7);
		p.put(Constants.SERVICE_VENDOR, "Examplesoft"); //$NON-NLS-1$ 
		p.put(Constants.SERVICE_DESCRIPTION, Messages.policy_update_admin_service_description);
		p.put(Constants.SERVICE_PID, UPDATE_POLICY_SERVICE_FACTORY_PID);
		return context.registerService(IManagedServiceFactory.class.getName(),
				this, p);
	}

	protected ServiceRegistration registerManagedService(BundleContext context) {
		Hashtable p = new Hashtable(7);
		p.put(Constants.SERVICE_VENDOR, "Examplesoft"); //$NON-NLS-1$ 
		p.put(Constants.SERVICE_DESCRIPTION, Messages.policy_update_admin_service_description);
		p.put(Constants.SERVICE_PID, UPDATE_POLICY_SERVICE_PID);
		return context.registerService(IManagedService.class.getName(), this, p);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.osgi.service.cm.ManagedServiceFactory#deleted(java.lang.String)
	 */
	public void deleted(String pid) {
		if (logger.isDebugEnabled())
			logger.debug(NLS.bind(Messages.policy_update_update_deleting, pid));
		// An unknown pid is not an error; the second log line then shows null.
		PolicyUpdate pu = PolicyUpdate.getUpdate(pid);
		if (pu != null)
			pu.close();
		if (logger.isDebugEnabled())
			logger.debug(NLS.bind(Messages.policy_update_update_deleted, pid, pu));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.osgi.service.cm.ManagedServiceFactory#getName()
	 */
	public String getName() {
		return Messages.policy_update_admin_service_description;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.osgi.service.cm.ManagedServiceFactory#updated(java.lang.String,
	 *      java.util.Dictionary)
	 */
	public void updated(String pid, Dictionary properties)
			throws ConfigurationException {
		if (logger.isDebugEnabled())
			logger.debug(NLS.bind(Messages.policy_update_update_updating, pid, properties));
		if (!alive)
			return;
		String[] policyIds = null;
		int interval = DEFAULT_INTERVAL;
		Boolean force = Boolean.FALSE;
		SimpleDictionary props = new SimpleDictionary(properties);
		Object value = props.get("policy.update.policyId");
		// Accepts a single String, wrapped into a one-element array, or a String array; a missing
		// or empty value is rejected below.
		if (value == null)
			;
		else if (value instanceof String)
			policyIds = new String[] { (String) value };
		else if (value instanceof String[])
			policyIds = (String[]) value;
		else
			throw new ConfigurationException("policy.update.policyId", "Not a String.");
		if (policyIds == null || policyIds.length == 0)
			throw new ConfigurationException("policy.update.policyId",
					Messages.policy_update_invalid_policy_ids_error);
		value = props.get("policy.update.interval");
		if (value == null)
			;
		else if (value instanceof Integer)
			interval = ((Integer) value).intValue();
		else
			throw new ConfigurationException("policy.update.interval", "Not an Integer."); //$NON-NLS-1$ 
		// Zero and negative intervals are rejected; a missing value keeps the default of 168.
		if (interval <= 0)
			throw new ConfigurationException("policy.update.interval",
					Messages.policy_update_invalid_interval_error);
		value = props.get("policy.update.location");
		String location = null;
		if (value == null)
			;
		else if (value instanceof String)
			location = (String) value;
		else
			throw new ConfigurationException("policy.update.location", "Not a String.");
		value = props.get("policy.update.force");
		if (value == null)
			;
		else if (value instanceof Boolean)
			force = (Boolean) value;
		else
			throw new ConfigurationException("policy.update.force", "Not a Boolean.");
		// Normalized values are written back so that PolicyUpdate.setProperties finds a String
		// array, an Integer and a Boolean, even when the configuration held a lone String or
		// omitted keys.
		props.put("policy.update.policyId", policyIds);
		props.put("policy.update.interval", new Integer(interval));
		props.put("policy.update.force", force);
		PolicyUpdate pu = PolicyUpdate.getUpdate(pid);
		if (pu == null) {
			pu = new PolicyUpdate(pid, props);
			pu.start();
		} else {
			// An existing update only has its settings replaced; no new job is scheduled for it.
			pu.setProperties(pid, props);
		}
		if (logger.isDebugEnabled())
			logger.debug(NLS.bind(Messages.policy_update_update_updated, pid, pu));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.osgi.service.cm.ManagedService#updated(java.util.Dictionary)
	 */
	public synchronized void updated(Dictionary props)
			throws ConfigurationException {
		if (logger.isDebugEnabled())
			logger.debug(NLS.bind(Messages.policy_update_update_updating, UPDATE_POLICY_SERVICE_PID, props));
		if (!alive)
			return;
		// A null dictionary leaves the current defaults as they are; otherwise each key is applied
		// in turn, so an error on a later key leaves earlier ones already changed.
		if (props != null) {
			// A missing interval gives 168 / 24 = 7, the same as the field's initial value; max
			// age works the same way.
			defaultInterval = getInteger(props, "policy.update.interval",
					DEFAULT_INTERVAL / 24);
			defaultDelay = getInteger(props, "policy.update.delay",
					DEFAULT_DELAY);
			defaultMaxAge = getInteger(props, "policy.update.maxage",
					DEFAULT_MAX_AGE / 24);
		}
		// Wait for the first policy updater to register before scheduling
		// the initial batch update job, so that the update scheduler job
		// doesn't have to poll for updaters.
		if (this.job == null) {
			if (updaterTracker == null) {
				if (logger.isDebugEnabled())
					logger.debug("Waiting for first policy updater service");
				// The field is set before open because open calls addingService at once for an
				// updater that is already registered, and scheduleInitialUpdateJob closes the
				// tracker through this field.
				updaterTracker = new ServiceTracker(
						PolicyUpdateActivator.context, IPolicyUpdater.class
								.getName(), null) {
					public Object addingService(ServiceReference ref) {
						scheduleInitialUpdateJob();
						// Returning null means the service is not tracked; the tracker exists only
						// to notice the first arrival.
						return null;
					}
				};
				updaterTracker.open();
			}
		} else {
			// The running job is rescheduled with the new defaults, first running after the new
			// interval.
			this.job.maxAge = getDefaultMaxAge();
			this.job.schedule(getDefaultInterval());
		}
	}

	/**
	 * Synchronized on the same monitor as updated, so a tracker callback on another thread waits
	 * for any update in progress.
	 */
	private synchronized void scheduleInitialUpdateJob() {
		Duration interval = getDefaultInterval();
		// The delay value goes into the last Duration field, with the other fields zero.
		Duration delay = new Duration(0, 0, 0, defaultDelay);
		if (logger.isDebugEnabled())
			logger.debug(NLS
					.bind("Scheduling initial policy update on interval: {0} and delay: {1}",
							interval, delay));
		this.job = new AllPoliciesUpdateJob(interval, getDefaultMaxAge());
		this.job.setSystem(true);
		this.job.setPriority(Job.LONG);
		this.job.schedule(delay);
		// Closing here means later updater registrations schedule nothing more, and the null field
		// lets no second tracker be created, since the job now exists.
		updaterTracker.close();
		updaterTracker = null;
	}

	private static final int getInteger(Dictionary props, String prop,
			int defaultVal) throws ConfigurationException {
		Object value;
		value = props.get(prop);
		if (value == null)
			;
		else if (value instanceof Integer)
			defaultVal = ((Integer) value).intValue();
		else
			throw new ConfigurationException(prop, "Not an Integer."); //$NON-NLS-1$ 
		// Zero is rejected as well as negative values.
		if (defaultVal <= 0)
			throw new ConfigurationException(prop, "Value can not be < 0"); //$NON-NLS-1$ 
		return defaultVal;
	}

	public static Duration getDefaultMaxAge() {
		// A new Duration is built on each call, so callers see the latest values set by updated.
		return new Duration(defaultMaxAge, 0, 0, 0);
	}

	public static Duration getDefaultInterval() {
		return new Duration(defaultInterval, 0, 0, 0);
	}

	private static void copy(Dictionary p, String newProp, String oldProp) {
		// Copies only when the old key has a value, and leaves the old key in place.
		Object o = p.get(oldProp);
		if (o != null)
			p.put(newProp, o);
	}

	private ServiceRegistration service;
	private ServiceRegistration factory;
	private AllPoliciesUpdateJob job;
	private boolean alive = true;
	private ServiceTracker updaterTracker;

	/**
	 * Default delay before the initial update job runs
	 */
	private static final int DEFAULT_DELAY = 60;

	/**
	 * Used directly as the factory's default interval and divided by 24 for the global default.
	 */
	private static final int DEFAULT_INTERVAL = 168;

	private static final int DEFAULT_MAX_AGE = 168;

	private static int defaultDelay = DEFAULT_DELAY;

	private static int defaultInterval = 7;

	private static int defaultMaxAge = 7;

	private static Log logger = LogFactory
			.getLog(PolicyUpdateConfiguration.class);
	static final long serialVersionUID = 10000L;
}
