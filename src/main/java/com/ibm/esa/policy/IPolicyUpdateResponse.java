package com.ibm.esa.policy;

/**
 * This is the output side of IPolicyUpdater.updatePolicy, where the updater writes its results.
 */
public interface IPolicyUpdateResponse {
	/**
	 * @return The policy ID
	 */
	public String getPolicyId();
	
	/**
	 * Set the new version of the data. If the version has not advanced then a new version
	 * should not be set.
	 * @param version
	 */
	public void setVersion(String version);
	
    public void setDataFilename(String filename);
}
