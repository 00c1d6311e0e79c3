/*
 * Represents one running policy update and keeps a process-wide registry of them, keyed by a pid
 * string, which the admin service and the configuration factory query and modify. Each instance
 * copies its settings out of a Hashtable in setProperties and keeps that table, so getUpdates can
 * match OSGi filters against it. Calling start adds the instance to the registry and, when it has
 * policy ids, schedules one PolicyUpdateJob; close or stop removes it and marks it not running.
 * The static lookups all lock the shared map and return null rather than an empty array when
 * nothing matches.
 */
package com.ibm.esa.internal.policy;

import com.ibm.esa.core.Messages;
import com.ibm.esa.logging.Log;
import com.ibm.esa.logging.LogFactory;
import com.ibm.esa.policy.IPolicyUpdate;
import com.ibm.esa.utils.Duration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.osgi.util.NLS;
import org.osgi.framework.Constants;
import org.osgi.framework.Filter;
import org.osgi.framework.ServiceReference;

public class PolicyUpdate implements IPolicyUpdate {
	/**
	 * Registry key, fixed for the object's life even when setProperties later swaps every other
	 * setting.
	 */
	protected final String pid;

	/**
	 * Only this constructor records a benefactor, so only updates built here can be found by
	 * getUpdate(ServiceReference); the table it builds holds every key that setProperties unboxes.
	 */
	public PolicyUpdate(ServiceReference benefactor, String[] policyIds) {
		this.benefactor = benefactor;
		this.pid = newPid();
		Hashtable p = new Hashtable();
		p.put(POLICY_ID, policyIds);
		// Stores the hour count reported by the current default interval Duration, so it follows
		// whatever the managed-service configuration last set.
		p.put(INTERVAL, new Integer(PolicyUpdateConfiguration
				.getDefaultInterval().getHours()));
		String initiator = (String) benefactor
				.getProperty(Constants.SERVICE_PID);
		// Services registered without a service.pid property are identified by their bundle's
		// location instead.
		if (initiator == null)
			initiator = benefactor.getBundle().getLocation();
		p.put(INITIATOR, initiator);
		p.put(FORCE, Boolean.FALSE);
		setProperties(pid, p);
	}

	public PolicyUpdate(Hashtable properties) {
		this.pid = newPid();
		setProperties(pid, properties);
	}

	public PolicyUpdate(String pid, Hashtable properties) {
		this.pid = pid;
		setProperties(pid, properties);
	}

	/**
	 * The counter makes ids unique within the process even when two are created in the same
	 * millisecond; the class lock guards the static counter.
	 */
	static synchronized String newPid() {
		return "PUA_" + System.currentTimeMillis() + "_" + (++pids);
	}

	/**
	 * Running state is never set back to true, so a closed update stays closed; removing an
	 * unknown or already removed pid does nothing.
	 */
	public void close() {
		this.alive = false;
		synchronized (updates) {
			updates.remove(pid);
		}

	}

	protected void start() {
		if (logger.isDebugEnabled())
			logger.debug(NLS.bind(Messages.policy_update_starting, pid, this));
		synchronized (updates) {
			// A second start with the same pid replaces the earlier registry entry, because the
			// map holds one value per key.
			updates.put(pid, this);
		}
		// With no policy ids the update is registered but no job is scheduled.
		if (policyIds != null) {
			// First run update job
			Duration maxAge = PolicyUpdateConfiguration.getDefaultMaxAge();
			PolicyUpdateJob job = new PolicyUpdateJob(policyIds, maxAge, force);
			job.setSystem(true);
			job.setPriority(Job.SHORT);
			job.schedule();
		}
	}

	/**
	 * The table must hold an Integer under INTERVAL and a Boolean under FORCE, because both are
	 * unboxed here; the pid argument is not used.
	 */
	protected void setProperties(String pid, Hashtable props) {
		Integer interval = (Integer) props.get(INTERVAL);
		Boolean force = (Boolean) props.get(FORCE);
		String[] policyIds = (String[]) props.get(POLICY_ID);
		String location = (String) props.get(DATA_LOCATION);
		String initiator = (String) props.get(INITIATOR);
		this.policyIds = policyIds;
		this.location = location;
		this.initiator = initiator;
		this.interval = interval.intValue();
		this.properties = props;
		this.force = force.booleanValue();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.esa.policy.IPolicyUpdate#getInitiator()
	 */
	public String getInitiator() {
		return initiator;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.esa.policy.IPolicyUpdate#getProperties()
	 */
	public Dictionary getProperties() {
		// Hashtable.clone is shallow, so callers can add or remove keys without touching the
		// stored table, but arrays such as the policy ids are still shared.
		return (Dictionary) properties.clone();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.esa.policy.IPolicyUpdate#getPolicyIds()
	 */
	public String[] getPolicyIds() {
		// Returns the stored array itself, so changes by a caller show up in this update and in
		// getUpdateablePolicyIds.
		return policyIds;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.esa.policy.IPolicyUpdate#getInterval()
	 */
	public int getInterval() {
		return interval;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.esa.policy.IPolicyUpdate#getDataLocation()
	 */
	public String getDataLocation() {
		return location;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.esa.policy.IPolicyUpdate#isRunning()
	 */
	public boolean isRunning() {
		return alive;
	}

	public void stop() {
		close();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuffer s = new StringBuffer();
		s.append(getClass().getName());
		s.append(" ["); //$NON-NLS-1$ 
		s.append("pid="); //$NON-NLS-1$
		s.append(pid);
		s.append(",");
		s.append("initiator=");
		s.append(initiator);
		s.append(",");
		s.append("policyIds=");
		// Ids are joined with commas; a null or empty array prints nothing after the key.
		if (policyIds != null && policyIds.length > 0) {
			s.append(policyIds[0]);
			for (int i = 1; i < policyIds.length; i++) {
				s.append(',');
				s.append(policyIds[i]);
			}
		}
		s.append(",");
		s.append("interval=");
		s.append(interval);
		s.append(",");
		s.append("location=");
		s.append(location);
		s.append(",");
		s.append("isRunning=");
		s.append(isRunning());
		s.append(",");
		s.append("properties=");
		s.append(properties);
		s.append(",");
		s.append("benefactor=");
		s.append(benefactor);
		return s.toString();
	}

	public static String[] getUpdateablePolicyIds() {
		// A set drops duplicates: updates holding {a,b} and {b,c} yield a, b and c once each, in
		// no fixed order.
		Set list = new HashSet();
		PolicyUpdate pu;
		synchronized (updates) {
			for (Iterator i = updates.values().iterator(); i.hasNext();) {
				pu = (PolicyUpdate) i.next();
				if (pu.getPolicyIds() != null)
					list.addAll(Arrays.asList(pu.getPolicyIds()));
			}
		}
		if (!list.isEmpty())
			return (String[]) list.toArray(new String[0]);
		else
			return null;
	}

	/**
	 * A null filter returns every registered update; otherwise the filter is matched against each
	 * update's live property table, not a copy.
	 */
	public static PolicyUpdate[] getUpdates(Filter filter) {
		if (filter == null)
			return getAllUpdates();
		List list = new ArrayList();
		PolicyUpdate pu;
		synchronized (updates) {
			for (Iterator i = updates.values().iterator(); i.hasNext();) {
				pu = (PolicyUpdate) i.next();
				if (filter.match(pu.properties))
					list.add(pu);
			}
		}
		if (!list.isEmpty())
			return (PolicyUpdate[]) list.toArray(new PolicyUpdate[0]);
		else
			return null;
	}

	/**
	 * @param pid
	 *            Policy update identifier
	 * @return Update if exists, else null
	 */
	public static PolicyUpdate getUpdate(String pid) {
		PolicyUpdate update;
		synchronized (updates) {
			update = (PolicyUpdate) updates.get(pid);
		}
		return update;
	}

	/**
	 * The argument must be non-null because equals is called on it; updates created without a
	 * benefactor never match.
	 */
	public static PolicyUpdate[] getUpdate(ServiceReference benefactor) {
		List list = new ArrayList();
		PolicyUpdate pu;
		synchronized (updates) {
			for (Iterator i = updates.values().iterator(); i.hasNext();) {
				pu = (PolicyUpdate) i.next();
				if (benefactor.equals(pu.benefactor))
					list.add(pu);
			}
		}
		if (!list.isEmpty())
			return (PolicyUpdate[]) list.toArray(new PolicyUpdate[0]);
		else
			return null;
	}

	private static PolicyUpdate[] getAllUpdates() {
		// The array is built while the lock is held, so it is a consistent snapshot of the
		// registry.
		synchronized (updates) {
			Collection c = updates.values();
			if (!c.isEmpty())
				return (PolicyUpdate[]) c.toArray(new PolicyUpdate[0]);
			else
				return null;
		}
	}

	private boolean alive = true;
	private String initiator;
	private ServiceReference benefactor;
	private String[] policyIds;
	private String location;
	private int interval;
	private boolean force;
	private Hashtable properties;
	/**
	 * Shared by all instances and by the admin and configuration classes; every access
	 * synchronizes on the map itself.
	 */
	private static final Map updates = new HashMap();
	private static int pids;
	private static final int ONE_HOUR = 60 * 60 * 1000;
	private static Log logger = LogFactory.getLog(PolicyUpdate.class);
}
