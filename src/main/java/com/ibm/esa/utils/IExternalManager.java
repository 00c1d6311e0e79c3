package com.ibm.esa.utils;

/**
 * This interface can be used by any <i>Named</i> element to
 * indicate when flow of the element has been placed under the control
 * of an external manager.
 */
public interface IExternalManager {

	/**
	 * Return <i>true</i> if this adapter is managed externally.
	 * @return <i>true</i> if this adapter is managed externally.
	 */
	boolean isManagedExternally();
	
	/**
	 * Return the name of this manager.
	 * @return The name of this manager.
	 */
	String getName();
}
