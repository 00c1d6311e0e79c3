package com.ibm.esa.policy;

import java.util.Map;

import org.osgi.framework.InvalidSyntaxException;

/**
 * Provides the main interface for performing policy update operations such as 
 * querying for available policies and updates to policies. To 
 * start an update, the programmer calls the <code>startUpdate</code> method
 * with specified properties. A properties object should look similar to a
 * property object for http sessions.
 * <p>
 * <code>IPolicyUpdateAdmin</code> includes 
 * a full complement of policy query and update calls. It is also possible to search
 * for subsets of updates in a single <code>getUpdates</code> call depending on the
 * search criteria established during the policy start call.
 *  
 */
public interface IPolicyUpdateAdmin {
	
    /**
     * Update interval: Specifies the time interval between subsequent update attempts.
     */
	public static final String UPDATE_INTERVAL = "policy.update.interval";
	
    /**
     * Update delay: Specifies the time delay for an update attempt to start running 
     * after an update job was defined. If no value is specified, no matter what the 
     * interval property is, the update attempt should immediately start running.
     */
	public static final String UPDATE_DELAY = "policy.update.delay";
	
    /**
     * Update max age: Specifies the maximum age threshold of the last update for this policy.  
     * Update attempts should not occur before the elapsed time since the last update
     * ends and when this value is met.  
     */
	public static final String UPDATE_MAXAGE = "policy.update.maxage";
	
	/**
	 * Obtains all the <code>IPolicyUpdate</code>s whose update search criteria
	 * match this filter. The filter must be an RFC 1960-based LDAP filter to include
	 * information beyond the <code>Policy</code>s relevant to the <code>Update</code>.
	 * 
	 * @param filter used to specify the search criteria for updates.
     * @return array of all <code>IPolicyUpdate</code> objects whose update specifications 
     * 			match the filter or <code>null</code> if no such updates can be found.
	 */
	public IPolicyUpdate[] getUpdates(String filter) throws InvalidSyntaxException;
	
		
	/**
	 * Will start a new <code>IPolicyUpdate</code> job unless there is already a job running
	 * for the specified initiator. If this method returns <code>null</code>, this job will not 
	 * run.  Use this object to stop the update job.
	 *
	 * @param initiator the initiator of this update.
	 * @param policyIds the ids of the policies to be updated.
	 * @param props the properties specified by a user.
	 * @return reference to a <code>IPolicyUpdate</code> object 
	 	   or <code>null</code> if one cannot be created.
     * @throws IllegalArgumentException if the initiator is null or
     *         properties have invalid values for the initiator or if properties
     *         are not compliant with the <code>Update</code>'s properties.
	 */
	public IPolicyUpdate startUpdate(String initiator, String[] policyIds, Map props) 
			throws IllegalArgumentException;
	/**
	 * Obtains the <code>Policy</code>s associated with a given Id. 
	 * <code>null</code> if no <code>Policy</code>s can be found.
	 * 
	 * @return the available <code>Policy</code> whose Id is the policy Id
	 *         Will return null if there is no such policy.
	 *         
	 * @see #getAvailablePolicies(String) getAvailablePolicies
	 */
	public Policy getAvailablePolicy(String policyId);
	/**
	 * Obtains all the <code>Policy</code>s published by the Policy interface
	 * corresponding to the publisher id.
	 * 
	 * @return array of all <code>Policy</code> objects for the publisher id
	 * 		   or null if there are none.
	 * 
	 * @see #getAvailablePolicy(String) getAvailablePolicy
	 */
	public Policy[] getAvailablePolicies(String publisherId) throws InvalidSyntaxException;
}
