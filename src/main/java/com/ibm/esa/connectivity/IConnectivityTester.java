package com.ibm.esa.connectivity;

import java.util.Dictionary;

/**
 * IConnectivityTester is interface declaration for providers of connectivity
 * testing services to the administration controllers and components. This
 * interface facilitates communication line status testing only, it doesn't test
 * for valid responses from the upstream MTs.
 */
public interface IConnectivityTester extends IAbstractPath {

	/** Service Identifier */
	public static final String PID = "com.ibm.esa.connectivity.IConnectivityTester"; //$NON-NLS-1$

	/**
	 * Service description
	 */
	public static final String DESCRIPTION = "IBM ESA ECC Connectivity Tester";

	/**
	 * Test the specified Connector and return <code>true</code> if the
	 * connection is reliably available.
	 * 
	 * @param connectorName
	 *            default name to test.
	 * @return true or false indicating availability.
	 */
	public boolean testPath(String connectorName);

	/**
	 * Directly tests a connection using the given properties at testing time.
	 * 
	 * @param props
	 *            Dictionary of properties
	 * @return boolean true if the test is successful.
	 */
	public boolean testDirectly(Dictionary props);

}
