package com.ibm.esa.apiservice;

import java.util.Dictionary;

/**
 * <p>
 * The interface for all ESA APIs, both internal as well as RESTful.  
 * </p>
 */
public interface IApiService
{
	/**
	 * Executes the given command with the given command dictionary
	 * on the named provider (either remotely or locally).
	 * 
	 * @param _command The given command used to invoke a contractual API.
	 * @param _params The given API command dictionary.
	 * @param _providerName The service name of the provider registered with
	 * the ApiService implementation separated from the command by a colon.
	 * 
	 * @return The response dictionary.
	 * @throws Exception if a serious problem occurs.
	 */
	public Dictionary execute(String _command, Dictionary _params, 
			String _providerName) throws Exception;
}
