package com.ibm.esa.policy;

import java.io.File;

/**
 * Passed as the first argument of IPolicyUpdater.updatePolicy. It has no setters, so results go
 * back only through IPolicyUpdateResponse.
 */
public interface IPolicyUpdateRequest {
	/**
	 * @return The policy ID
	 */
	public String getPolicyId();
	
	/**
	 * @return The version forced by the Policy Update or null if there is no
	 * required version
	 */
	public String getVersion();
	
	/**
	 * @return The location of the local carrier for policy data, or null if none exists.
	 * This data location is from the application principal and is available to the
	 * updater principal by means of the IPolicyUpdateRequest
	 */
	public File getDataLocation();
	
    /**
     * Is the update forced, or is it optional?
     * 
     * @return true if the update is forced
     */
	public boolean isForce();
}
