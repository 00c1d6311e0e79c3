/*
 * Declares setting a path from a property dictionary or an IAbstractPath, and getting one by
 * system name.
 */
package com.ibm.esa.connectivity;

import java.net.UnknownHostException;
import java.util.Dictionary;

public interface IConnectivityService {
	void setPath(Dictionary props) throws UnknownHostException;
	void setPath(IAbstractPath abstractPath) throws UnknownHostException;
	IAbstractPath getPath(String sSystemName) throws UnknownHostException;
}
