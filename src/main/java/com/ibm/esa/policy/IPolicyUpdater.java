package com.ibm.esa.policy;

/**
 * Manages the updating of policy data
 * An object which implements this interface is responsible for taking an
 * IPolicyUpdateRequest and resolving it to the requested data. The data can be resolved by going to the output
 * of the ESA serialization port, consulting the operating system's port, or any other legal data source
 *
 */
public interface IPolicyUpdater {
	
	/**
	 * The updater was able to resolve the update and created a file with the requested data, which it
	 * then set into the response
	 */
	public static final int POLICY_UPDATED = 0;
    /**
     * The priviledged updater did not return any data for this request. It was either from ESA
     * returning that there was no update available, an error occurred while communicating with ESA,
     * or an IPolicyUpdater was unable to get the data from the system data source
     */
	public static final int NO_UPDATES_AVAILABLE = 1;
	
	
	/**
	 * The updater does not have access to the policy this updates. It is likely not configured
	 * for it.
	 */
	public static final int POLICY_NOT_FOUND = 2;
	
	/**
	 * Requests the updater to update the policy data and put the new data in the response.
     * 
     * @param request The IPolicyUpdateRequest object containing the policy id and some metadata to help with
     * 				  updating this policy.
     * @param response The IPolicyUpdateResponse object which the updater may set updated values in.
     * @return POLICY_UPDATED, NO_UPDATES_AVAILABLE, POLICY_NOT_FOUND or an internal error code. 
	 */
	public int updatePolicy(IPolicyUpdateRequest request, IPolicyUpdateResponse response);
}
