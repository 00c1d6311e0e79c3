package com.ibm.esa.logging;

/**
 * Service holding the logging configuration (pid com.ibm.esa.logging).
 */
public interface ILogConfig {

	/**
	 * Answer the ESA log level (0..5)
	 */
	public int getLogLevel();

	/**
	 * Answer whether messages are also logged to the console
	 */
	public boolean isLogToConsole();
}
