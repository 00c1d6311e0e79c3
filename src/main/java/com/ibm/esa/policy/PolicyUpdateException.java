package com.ibm.esa.policy;

/**
 * Thrown when a policy update fails.
 *  
 */
public class PolicyUpdateException extends Exception {
	/**
	 * Create a new instance.
	 * 
	 * @param failure Failure message
	 * @param updateIds Update identities that failed.
	 * @param reasonCode
	 */
	public PolicyUpdateException(String failure, String[] updateIds, int reasonCode) {
		super(failure);
		// The array reference is kept as given, not copied.
		this.updateIds = updateIds;
		this.reasonCode = reasonCode;
	}

	/**
	 * Create a new instance.
	 * 
	 * @param failure Throwable that caused the failure.
	 * @param updateIds Update identities that failed.
	 * @param reasonCode
	 */
	public PolicyUpdateException(Throwable failure, String[] updateIds, int reasonCode) {
		super(failure);
		this.updateIds = updateIds;
		this.reasonCode = reasonCode;
	}

	/**
	 * Get the update identities that failed.
	 * 
	 * @return update identities
	 */
	public String[] getUpdateIds() {
		// Returns the stored array itself, so callers' changes show through; it is null if null
		// was passed in.
		return updateIds;
	}

	public int getReasonCode() {
		return reasonCode;
	}

	private String[] updateIds = null;
	private int reasonCode;

	/**
	 * Changing this value stops previously serialized instances from deserializing.
	 */
	private static final long serialVersionUID = 10000L;
}
