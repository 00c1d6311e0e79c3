package com.ibm.esa.problems;

import org.osgi.framework.InvalidSyntaxException;

/**
 * Provides read access to all problems available on a local machine.
 */
public interface IProblemReader {	
	/**
	 * This field is implicitly public, static and final. A malformed filter in listProblems is
	 * reported through the checked InvalidSyntaxException, so callers must catch or declare it. An
	 * empty match is documented as a possibly empty array.
	 */
	final static String COPYRIGHT = ESA.LICENSE;
	
	
	/**
	 * Return the <code>ProblemEntrys</code> that match the specified filter. 
	 * 
	 * Filter keys: 
	 * Service (IBMSERVICE), Frameless service (FLESS_SERV), Virtual Service Element (VSERVEL), 
	 * External Service Element (XSERVEL).
	 * 
	 * 
	 * @param filter the filter may be a value, ... and the Service will look for all property keys that
	 * 				 that match that filter.
	 * 				 Constructed using value expressions and property keys.  For example:
	 * 				 <code>osgi.status=error</code> would get all ProblemEntrys that have the status property 
	 * 				 value of "error".
	 * 
	 * @return ProblemEntrys matching the filter (possibly empty).
	 * @throws InvalidSyntaxException when filter is an invalid LDAP filter
	 */
	public IProblemEntry[] listProblems(String filter) 
		throws InvalidSyntaxException;
}
