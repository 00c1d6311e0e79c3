package com.ibm.esa.policy;

import java.util.Dictionary;

/**
 * Provides update services for a policy according to user-specified properties.
 * <p>
 * With the <code>IPolicyUpdateAdmin</code>,
 * user applications can initiate asynchronous jobs of updating the managed policies.
 * For updating policies, a job takes optional properties
 * and one initiator (an immutable Strings). The properties
 * can be such things as the number of policies and time. Code can then
 * cancel the job by calling stop. The properties
 * must be valid properties to the ESA.
 * <p>
 * 
 * Example ESA properties include:
 * <ul>
 * <li><code>IPolicyUpdate.INTERVAL</code>
 * <li><code>IPolicyUpdate.DATA_LOCATION</code>
 * <li><code>IPolicyUpdate.FORCE</code>
 * </ul>
 *
 */
public interface IPolicyUpdate {	
    /**
     * Property defined for specifying a policy ID.
     * <p>
     * The value type for this property is <code>String</code>.
     */
    public static final String POLICY_ID = "policy.update.policyId";
    /**
     * Property defined for specifying a policy updating time interval.
     * <p>
     * The value type for this property is of type <code>String</code>.
     */
    public static final String INTERVAL = "policy.update.interval";
    /**
     * Property defined for specifying the initiator of an update.
     */
    public static final String INITIATOR = "policy.update.initiator";
    /**
     * Property defined for specifying the data location of an update.
     */
    public static final String DATA_LOCATION = "policy.update.location";
    /**
     * Property defined for specifying whether an update is forced.
     */
    public static final String FORCE = "policy.update.force";

    /**
     * Immutable name of the initiator of the update. This
     * is left to the discretion of the user to iterate throught the
     * various <code>Updates</code>.
     * 
     * @return initiator for this update job.
     */
	public String getInitiator();
	
    /**
     * Returns an array of <code>Strings</code> identifying the policy ids that 
     * this update will be working with. Can be an empty array if no policies were specified.
     * 
     * @return An array of policy ids.
     */
	public String[] getPolicyIds();
	
	
    /**
     * Returns the update interval of in minutes. This will be equal to the
     * value set in the <code>UPDATE_INTERVAL</code> property, if it had not been
     * explicitly specified. 
     * 
     * @return update interval in minutes.
     */
	public int getInterval();
	

    /**
     * Returns the data location specified for this update. This will be equal to the
     * value set in the <code>DATA_LOCATION</code> property, if it had not been
     * explicitly specified. 
     * 
     * @return the data location path for this update.
     */
	public String getDataLocation();
	
	
	/*
	 * Determines whether this update is still running.
	 * 
	 * @return true if it is running, false otherwise.
	 */
    public boolean isRunning();

	
    /**
     * Stops the update. This only stops
     * the update if the update is currently running.
     * No meaningful exception will be thrown if it is not running.
     */
    public void stop();
	
    
    /**
     * Returns the properties associated with an update. The properties must
     * be publicly supported properties specified in the ESA interface for 
     * updating policies.
     * 
     * @return returns the property set associated with this update. These are
     * 		   immutable
     */
    public Dictionary getProperties();

    
}
