package com.ibm.esa.problems;

/**
 * Defines a method called when a problem is modified.
 */
public interface IProblemListener {
	/**
	 * As an interface field this is implicitly public, static and final, so every listener class
	 * inherits it. Its value is whatever ESA.LICENSE holds.
	 */
	final static String COPYRIGHT = ESA.LICENSE;
	/**
	 * This method is called any time a problem that this listener listens to is modified.
     * <p>
     * This <code>EventListener</code> object is registered with
     * the <code>EventSource</code> service
     * using the OSGi registry and optionally a <code>Service.FILTER</code>
     * property to filter the <code>Event</code>s received.
	 * 
	 * @param evt encapsulates information about the change to the problem being listened on.
	 */
	public void problemChanged(ProblemEvent evt);
}
