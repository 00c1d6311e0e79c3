/*
 * Provides the administration service for policy updates, registering itself with the framework
 * when constructed. Callers can list running updates by filter, start ad-hoc updates, and read or
 * re-announce stored policies loaded through PolicyData. Running updates live in the static
 * PolicyUpdate registry, so this service only builds property tables and delegates. After close
 * unregisters it, each operation throws IllegalStateException.
 */
package com.ibm.esa.internal.policy;

import com.ibm.esa.core.Messages;
import com.ibm.esa.logging.Log;
import com.ibm.esa.logging.LogFactory;
import com.ibm.esa.policy.IPolicyUpdate;
import com.ibm.esa.policy.IPolicyUpdateAdmin;
import com.ibm.esa.policy.Policy;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.Filter;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceRegistration;

public class PolicyUpdateAdmin implements IPolicyUpdateAdmin {
	private static final String COPYRIGHT = "(C) Copyright Examplesoft 2006.";

	public PolicyUpdateAdmin(BundleContext context) {
		super();
		Hashtable p = new Hashtable(2);
		p.put(Constants.SERVICE_VENDOR, "Examplesoft");
		p.put(Constants.SERVICE_DESCRIPTION, Messages.policy_update_admin_service_description);
		registration = context.registerService(
				IPolicyUpdateAdmin.class.getName(), this, p);
	}

	/**
	 * Synchronized so that concurrent closes unregister at most once; a second call only clears
	 * the flag again.
	 */
	public synchronized void close() {
		alive = false;
		if (registration != null) {
			registration.unregister();
			registration = null;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.esa.policy.IPolicyUpdateAdmin#getUpdates(java.lang.String)
	 */
	public IPolicyUpdate[] getUpdates(String filter)
			throws InvalidSyntaxException {
		checkAlive();
		Filter f = null;
		// A null filter string lists all updates; a malformed one makes createFilter throw
		// InvalidSyntaxException before the registry is read.
		if (filter != null)
			f = FrameworkUtil.createFilter(filter);
		return PolicyUpdate.getUpdates(f);
	}

	public IPolicyUpdate startUpdate(String initiator, String[] policyIds,
			Map parameters) throws IllegalArgumentException {
		checkAlive();
		if (policyIds == null || policyIds.length == 0)
			throw new IllegalArgumentException(
					Messages.policy_update_invalid_policy_ids_error);
		// Caller parameters are copied first so that the policy ids and a non-null initiator
		// override any values with the same keys.
		Hashtable p = new Hashtable();
		if (parameters != null)
			p.putAll(parameters);
		p.put("policy.update.policyId", policyIds);
		if (initiator != null)
			p.put("policy.update.initiator", initiator);
		// Unlike configuration-driven updates, an interval of 0 is accepted here; both defaults
		// are filled in only when the caller gave none.
		if (!p.containsKey("policy.update.interval"))
			p.put("policy.update.interval", new Integer(0));
		if (!p.containsKey("policy.update.force"))
			p.put("policy.update.force", Boolean.FALSE);
		// For example, startUpdate("console", {"p1"}, null) gives a table with policy ids {"p1"},
		// initiator "console", interval 0 and force false, under a fresh pid.
		String pid = PolicyUpdate.newPid();
		PolicyUpdate job = new PolicyUpdate(pid, p);
		// Registers the update and schedules its first run before returning.
		job.start();
		return job;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.esa.policy.IPolicyUpdateAdmin#getAvailablePolicy(java.lang.String)
	 */
	public Policy getAvailablePolicy(String policyId) {
		checkAlive();
		// Each call loads the policy from its stored data; an invalid or missing policy gives
		// null.
		PolicyData pd = new PolicyData(policyId);
		pd.load();
		if (pd.isValid())
			return pd.toPolicy();
		else
			return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.esa.policy.IPolicyUpdateAdmin#getAvailablePolicies(java.lang.String)
	 */
	public Policy[] getAvailablePolicies(String filter)
			throws InvalidSyntaxException {
		checkAlive();
		Filter f = null;
		if (filter != null)
			f = FrameworkUtil.createFilter(filter);
		List list = new ArrayList();
		PolicyData pd;
		String[] policyIds = PolicyData.getPolicyIds();
		for (int i = 0; i < policyIds.length; i++) {
			pd = new PolicyData(policyIds[i]);
			pd.load();
			// The filter is tested only against valid policies; the result is null, not empty,
			// when nothing matches.
			if (pd.isValid() && (f == null || pd.match(f))) {
				list.add(pd.toPolicy());
			}
		}
		if (!list.isEmpty())
			return (Policy[]) list.toArray(new Policy[0]);
		else
			return null;
	}

	public boolean touchPolicy(String policyId) {
		checkAlive();
		// Sends the stored policy to listeners without fetching anything new; false means no valid
		// policy exists for the id.
		Policy policy = getAvailablePolicy(policyId);
		if (policy == null)
			return false;
		PolicyUpdateActivator.notifyListeners(policy);
		return true;
	}

	/**
	 * Called first by every public method except close.
	 */
	private void checkAlive() {
		if (!alive)
			throw new IllegalStateException(
					Messages.policy_update_admin_unregistered_exception);
	}

	private boolean alive = true;
	private ServiceRegistration registration;
	private static Log logger = LogFactory
			.getLog(PolicyUpdateAdmin.class);
	static final long serialVersionUID = 10000L;

}
