package com.ibm.esa.problems;

/**
 * An interface to allow an application to perform basic create, read, update, 
 * and delete operations on problems.
 */
public interface IProblemAdmin {
	
	
	/**
	 * Sets this problem's state to closed and returns a reference to the 
	 * <code>ProblemEntry</code> specified by the <code>Symptom</code> parameter. 
	 * Depending on the implementation, this operation might result in the implementing service
	 * deleting some or all information pertaining to this problem. The <code>ProblemEntry</code> object
	 * is still valid and reference to it should be discarded.
	 * 
	 * @param entryId Symptom for the <code>ProblemEntry</code> to be updated.
	 * @param resolution resolution associated with moving this problem to a closed state. This value is deprecated
	 * 					 in favor of extended properties associated with the <code>ProblemEntry</code>.
	 * 
	 * @return an fully up-to-date view of the specified <code>ProblemEntry</code>.
	 * 
	 * @see #update update
	 */
	public IProblemEntry close(String entryId, String resolution);

	/**
	 * Return a fresh copy of the <code>ProblemEntry</code> specified by Symptom.
	 * 
	 * @param entryId Symptom of the <code>ProblemEntry</code> to refresh.
	 * 
	 * @return an up-to-date reference to the <code>ProblemEntry</code> object with the given Symptom.
	 * 
	 * @see #create create
	 * @see #get get
	 */
	public IProblemEntry refresh(String entryId);
	
	
	/**
	 * Updates the specified <code>ProblemEntry</code> object with the given Symptom. 
	 * Typically, this method will be called to move a problem from one state to another, such as 
	 * <code>OPEN</code> to <code>REPORTED</code>. This method may also be used to update a 
	 * <code>ProblemEntry</code>'s <code>EXTENDED_PROBLEM_DATA</code> property.
	 * 
	 * @param entryId the Symptom for the <code>ProblemEntry</code> to be updated.
	 * @param state the new state of this problem.
	 * 
	 * @return an fully up-to-date view of the specified <code>ProblemEntry</code> object.
	 * 
	 * @see #close close
	 */
	public IProblemEntry update(String entryId, String state) ;	
	
	
	/**
	 * Return the <code>ProblemEntry</code> object with the specified Symptom.
	 * 
	 * @param entryId the Symptom of <code>ProblemEntry</code> object desired.
	 * 
	 * @return the specified <code>ProblemEntry</code> or <code>null</code> if no
	 * 		   such object exists.
	 * 
	 * @see #create create
	 * @see IProblemReader#listProblems(String) listProblems(String)
	 */
	public IProblemEntry get(String entryId);
	
	
	/**
	 * Create a new <code>ProblemEntry</code>. In addition to creating a new 
	 * <code>ProblemEntry</code>, this method registers the newly available resource with the
	 * management application by setting its <code>State</code> to <code>DETECTED</code>.
	 * 
	 * An application can use the <code>create</code> method to increment a problem's occurrence 
	 * count as well. If there is already a <code>ProblemEntry</code> with a compatible Symptom, create
	 * calls the update method of the old one, increments its occurrence count to one more than it 
	 * currently is, and returns the updated object.
	 * 
	 * @param symptom a string representing a compatible symptom.
	 * 
	 * @return a reference to the newly created <code>ProblemEntry</code> object.
     * @throws RuntimeException if the <code>ProblemEntry</code> object could not be created.
	 * 
	 * @see #get get
	 * @see #remove remove
	 */
	public IProblemEntry create(String symptom);
	
	
	/**
	 * Remove the specified <code>ProblemEntry</code> object. Note that any reference to this &
	 * related objects may cause a <code>ProblemEntryRemoved</code> event to be thrown. 
	 * 
	 * @param entryId the Symptom of the <code>ProblemEntry</code> object to be removed.
	 * @return true if this object was removed.
	 * 
	 * @see #create create
	 */
	public boolean remove(String entryId);
	
}
