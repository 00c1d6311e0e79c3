package com.ibm.esa.policy;

/**
 * The Policy Update Listener enables an application to receive notification
 * of the policy changed.
 */
public interface IPolicyUpdateListener {
	/**
	 * Property defined for specifying a policy ID.
	 * <p>
	 * The value type for this property is <code>String</code>.
	 */
	public static final String POLICY_ID = "policy.update.policyId";

	/**
	 * This key is under the "policy.start" prefix, while the other keys in these interfaces start
	 * with "policy.update", so a scan for "policy.update" keys will not find it.
	 */
	public static final String START_UPDATE = "policy.start.update";

	/**
	 * Independent of the <code>Filter</code> match, there are conditions
	 * that prevent an update. These include the fact that there are no updates. 
	 * Note that these flags/reason codes are not bits. They are mutually exclusive
	 * and are meant to be matched with what are the conditions for an update
	 * the ESA can resolve it for the client.
	 */	
	public static final int NOT_FOUND = 0;
	/**
	 * These reason codes are passed to policyUnavailable. They do not line up with the
	 * IPolicyUpdater results, where NO_UPDATES_AVAILABLE is 1 and POLICY_NOT_FOUND is 2, so an
	 * updater result must be mapped before it is passed on as a reason.
	 */
	public static final int DELETED = 1;

	/**
     * Notification that the policy was updated for this client.
	 * 
	 * @param updatedPolicy Policy object for the updatedPolicy
	 */
	public void policyUpdated(Policy updatedPolicy);
	
	/**
     * Notification that there is no updatedPolicy for this listener.
	 * 
	 * @param policyId id of the policy that could not be updated
	 * @param reason reason that there were no updates.
	 */
	public void policyUnavailable(String policyId, int reason);
	
}
