package com.ibm.esa.apiservice;

import java.util.Dictionary;

/**
 * <p>
 * An implementation of this interface is a key requirement for a PC API,
 * invokable either in-process or via a RESTful call.  The API provider
 * is required to support the well-known TEST_CONN_CMD command.
 * </p>
 */
public interface IApiProvider
{
	/**
	 * Mandatory well-known command. 
	 */
	public static final String TEST_CONN_CMD = "test.connection";
	
	/**
	 * Well-known PC Diraget Service command.
	 */
	public static final String REG_DIRAGENT_CMD = "diragent.register.cmd";
	
	/**
	 * Well-known PC DSA Service command.
	 */
	public static final String REG_DSA_CMD = "dsa.register.cmd";
		
	/**
	 * Well-known callback command. 
	 */
	public static final String SUPPORTED_COMMANDS = "api.supported.commands";
	
	/**
	 * Executes the given API service command.
	 * 
	 * @param _command The API service command to be processed.
	 * @param _params The API service command dictionary arguments.
	 * @param _thisServiceName The name of the API service registered with the provider.
	 * 
	 * @return The response dictionary.
	 * @throws Exception if a serious problem occurs.
	 */
	public Dictionary executeCommand(String _command, Dictionary _params,
			String _thisServiceName) throws Exception;
}
