package com.ibm.esa.logging;

import org.osgi.framework.Bundle;

/**
 * The ESA logging framework.  The preferred way to get a Log is to call
 * {@link #getLog(Class)},  however you can also get a log with a specific
 * ID or a bundle.
 *
 * <p>
 * The default log level is WARN and currently we support 6 logging levels:
 * <ol>
 * <li>trace -- very detailed messages for debugging entry and exit into methods
 * and functions
 * <li>debug -- detailed messages used for debugging the program beyond what is
 * written using trace
 * <li>info  -- high-level status messages
 * <li>warn  -- warnings about possible errors or problems.
 * <li>error -- major errors occurred but not fatal unless they are not handled properly
 * <li>fatal -- highly unusually errors that should not occur.
 * </ol>
 * <p>
 * Log files are named esa%g.log where %g is replaced by the generation number 0, 1 and so forth
 * as necessary for every log file.
 * 
 * <p>Example usage:
 * <pre>
 * import com.ibm.esa.logging.Log;
 * import com.ibm.esa.logging.LogFactory;
 *
 * public class MyClass {
 *    private static final Log log = LogFactory.getLog(MyClass.class);
 *    ....
 *    if(log.isDebugEnabled())
 *       log.debug("I've reached here");
 * }
 * </pre>
 */

public class LogFactory {
	static final String COPYRIGHT = "(C) Copyright IBM Corp. 2006.";
	/**
	 * Get a Log associated with the specified ID.
	 * @param id  Not null.
	 * @return Log instance
	 */
	static public Log getLog(String id) {
		// Each call returns a new Log that wraps the shared java.util.logging Logger for this id.
		// The first call also sets up the log files.
		return LogManager.getLog(id);
	}

	/**
	 * Get a Log associated with the specified Bundle
	 * @param bundle  Not null.
	 * @return Log instance
	 */
	static public Log getLog(Bundle bundle) {
		// The bundle's symbolic name becomes the logger id. It gets the com.ibm.esa level and
		// handlers only when the name lies under that namespace.
		return getLog(bundle.getSymbolicName());
	}

	/**
	 * Get a Log associated with the specified Class's name
	 * @param clazz  Not null.
	 * @return Log instance
	 */
	static public Log getLog(Class clazz) {
		// A fully qualified com.ibm.esa class name makes this a child of the namespace logger that
		// init configures.
		return getLog(clazz.getName());
	}

	/**
	 * Get the java.util.logging level of the current log level
	 * @return Level
	 */
	public static java.util.logging.Level getJavaLogLevel() {
		// Gives null if the stored level is outside 0 to 5, because toLevel has no default case.
		return LogManager.toLevel(LogManager.getLogLevel());
	}
}
