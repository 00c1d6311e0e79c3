package com.ibm.esa.control;

/**
 * Service, given by the program that hosts the agent, that shuts down or restarts it.
 */
public interface IShutdownProvider {

	/**
	 * Shut down with this exit code
	 */
	public void shutdown(int code);

	/**
	 * Restart
	 */
	public void restart();
}
