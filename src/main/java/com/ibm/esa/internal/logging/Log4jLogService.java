/*
 * Implements ILogService on log4j, driven by the ILogConfig service with PID com.ibm.esa.logging
 * that it tracks from construction. When that config appears, its level and console flag are
 * copied in. log4j is then reconfigured from log4j.properties in the logs directory, with fixed
 * appenders and defaults merged in and written back, and only afterwards is this object registered
 * as ILogService. A changed config reconfigures again, and a removed one falls back to WARN
 * without console output. Each log call looks up the log4j logger by token, resets its level from
 * LogManager's global level, and maps ESA integer levels to log4j levels through a six-entry
 * table.
 */
package com.ibm.esa.internal.logging;

import com.ibm.esa.core.Messages;
import com.ibm.esa.logging.ILogConfig;
import com.ibm.esa.logging.ILogService;
import com.ibm.esa.logging.Log;
import com.ibm.esa.logging.LogFactory;
import com.ibm.esa.logging.LogManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.Filter;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;
import org.osgi.util.tracker.ServiceTracker;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

public class Log4jLogService implements ILogService, ServiceTrackerCustomizer {
	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2006.";

	/**
	 * Opening the tracker here runs addingService during construction when a matching config is
	 * already registered, so the ILogService may be registered before the constructor returns.
	 */
	public Log4jLogService(BundleContext context) {
		this.context = context;
		alive = true;

		// setup service listening:
		final Filter filter;
		try {
			// The filter reads
			// (&(objectClass=com.ibm.esa.logging.ILogConfig)(service.pid=com.ibm.esa.logging)), so
			// only the ILogConfig published under this PID is tracked.
			filter = context.createFilter("(&(objectClass=" + ILogConfig.class.getName() + ")(" + Constants.SERVICE_PID
					+ "=" + "com.ibm.esa.logging" + "))");
		} catch (InvalidSyntaxException e) {
			// should not happen
			throw new InternalError(e.getMessage());
		}
		logcfgTracker = new ServiceTracker(context, filter, this);
		logcfgTracker.open();
	}

	/**
	 * Clearing alive first makes isLoggable return false and log drop messages while the tracker
	 * and registration are being torn down.
	 */
	public void close() {
		alive = false;
		if (logcfgTracker != null) {
			logcfgTracker.close();
			logcfgTracker = null;
		}
		if (registration != null) {
			registration.unregister();
			registration = null;
		}
	}


	private void registerService() {
		final Hashtable p = new Hashtable(2);
		p.put(Constants.SERVICE_DESCRIPTION, Messages.log4j_log_service_description);
		p.put(Constants.SERVICE_VENDOR, "IBM");
		registration = context.registerService(ILogService.class.getName(), this, p);
	}

	/**
	 * Configures log4j from the new settings before registering the ILogService, so clients find a
	 * configured service. The returned ILogConfig becomes the tracked object passed to
	 * modifiedService and removedService.
	 */
	public Object addingService(ServiceReference reference) {
		ILogConfig lc = (ILogConfig) context.getService(reference);
		logLevel = lc.getLogLevel();
		log2Console = lc.isLogToConsole();
		updateSettings();
		registerService();
		return lc;
	}

	public void modifiedService(ServiceReference reference, Object service) {
		ILogConfig lc = (ILogConfig) service;
		logLevel = lc.getLogLevel();
		log2Console = lc.isLogToConsole();
		updateSettings();
	}

	/**
	 * Falls back to WARN with no console output and releases the service obtained in
	 * addingService; the ILogService registration stays in place.
	 */
	public void removedService(ServiceReference reference, Object service) {
		logLevel = WARN_LEVEL;
		log2Console = false;
		updateSettings();
		context.ungetService(reference);
	}

	// //////////////////////////////////////////////////////////////////////////////////////////
	// //
	// // ILogService interface methods //
	// //
	// //////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Determines if the log service is Loggable.
	 *
	 * @return true if the computed level is loggable with the given token;
	 *         false otherwise
	 */
	public boolean isLoggable(String logToken, int level) {
		if (!alive) {
			return false;
		}
		// Uses the logger's level as it currently stands; unlike log, it does not first reset that
		// level from LogManager.
		final Logger logger = Logger.getLogger(logToken);
		final Level priority = toLog4jLevel(level, Level.DEBUG);
		return logger.isEnabledFor(priority);
	}

	/**
	 * Log with no context object.
	 */
	public void log(String logToken, int level, String message) {
		log(logToken, level, message, null);
	}

	/**
	 * This is the main log API for ESA.
	 */
	public void log(String logToken, int level, String message, Object context) {
		if (!alive) {
			return;
		}
		final Logger logger = Logger.getLogger(logToken);

		// before actually logging update the level.
		logger.setLevel(toLog4jLevel(LogManager.getLogLevel(), Level.DEBUG));

		final Level priority = toLog4jLevel(level, Level.DEBUG);
		// A Throwable context is passed to log4j with its stack trace. Any other non-null context
		// is appended by toString after a colon, so message "saved" with context 42 logs
		// "saved:42".
		if (context instanceof Throwable) {
			logger.log(priority, message, (Throwable) context);
		} else if (context != null) {
			logger.log(priority, message + ":" + context);
		} else {
			logger.log(priority, message);
		}
	}

	/**
	 * The change is announced under the old configuration before the new level is stored; log4j is
	 * then reconfigured from the logs directory under the platform location.
	 */
	public void setLogLevel(int newLevel) {
		Log logger = LogFactory.getLog("com.ibm.esa.logging");

		// Print a message to trace logging.
		if (logger.isInfoEnabled()) {
			String caller = null;
			try {
				// Element 1 of the stack is the method that called setLogLevel. If that lookup
				// fails, the exception is swallowed and the message shows null as the caller.
				final StackTraceElement ste = new Throwable().getStackTrace()[1];
				caller = ste.getClassName() + "." + ste.getMethodName();
			} catch (Exception ex) {
				// Ignore exception
			}
			logger.info("ESA Log level changed from: " + toLog4jLevelStr(this.logLevel) + " to: "
					+ toLog4jLevelStr(newLevel) + " by: " + caller);
		}

		this.logLevel = newLevel;

		final IPath ws = Platform.getLocation();
		final File dir = new File(ws.toFile(), "logs");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		final Properties props = loadProperties(dir);

		configure(dir, props);
	}

	public int getLogLevel() {
		return logLevel;
	}

	// ////////////////////////////////////////////////////////////////////////////////
	// //
	// Private API //
	// //
	// ////////////////////////////////////////////////////////////////////////////////
	private void updateSettings() {
		// Unlike setLogLevel, this takes the logs directory from LoggingActivator.
		final File dir = LoggingActivator.getLogsDir();
		final Properties props = loadProperties(dir);
		configure(dir, props);
	}

	/**
	 * Fixed appender keys are overwritten on every call, while MaxFileSize and the Tomcat
	 * categories are added only when absent, so edits to those in the file survive. The root
	 * logger becomes the level name plus its appenders: level 3 with console on gives "WARN,
	 * STDOUT, ESALOG", and without console "WARN, ESALOG".
	 */
	private void configure(File logsDir, Properties props) {
		// A file that could not be read keeps the user's settings: not overwritten.
		final boolean keepFile = props == null;
		if (keepFile) {
			props = new Properties();
		}
		// Reformat slashes in the log directory.
		String frmtLogsDir;
		{
			// Splits on backslashes and rejoins with forward slashes plus a trailing slash. For
			// example, C:\ws\logs becomes C:/ws/logs/, giving the log file C:/ws/logs/esa.log; a
			// path without backslashes just gains the trailing slash.
			StringTokenizer st = new StringTokenizer(logsDir.toString(), "\\"); //$NON-NLS-1$

			StringBuffer sb = new StringBuffer();
			while (st.hasMoreTokens()) {
				String next = st.nextToken();
				sb.append(next + "/"); //$NON-NLS-1$
			}
			frmtLogsDir = sb.toString();
		}

		props.put("log4j.appender.STDOUT", "org.apache.log4j.ConsoleAppender");
		props.put("log4j.appender.STDOUT.layout", "org.apache.log4j.PatternLayout");

		props.put("log4j.appender.ESALOG", "org.apache.log4j.RollingFileAppender");
		props.put("log4j.appender.ESALOG.File", frmtLogsDir + "esa.log");
		props.put("log4j.appender.ESALOG.MaxBackupIndex", "1");
		props.put("log4j.appender.ESALOG.Threshold", "ALL");
		props.put("log4j.appender.ESALOG.layout", "org.apache.log4j.PatternLayout");
		props.put("log4j.appender.ESALOG.layout.ConversionPattern", "%d{yyyy.MM.dd_HH.mm.ss_z} [%t] %p (%c) : %m%n");

		// default max file size unless already configured
		if (!props.containsKey("log4j.appender.ESALOG.MaxFileSize")) {
			props.put("log4j.appender.ESALOG.MaxFileSize", "10MB");
		}

		// Set Tomcat Loggers to off
		for (int i = 0; i < TOMCAT_LOGGERS.length; i++) {
			if (!props.containsKey("log4j.category." + TOMCAT_LOGGERS[i])) {
				props.put("log4j.category." + TOMCAT_LOGGERS[i], "OFF");
			}
		}

		// Update the logger for the root.
		final String traceLevel = toLog4jLevelStr(logLevel);
		StringBuffer ts = new StringBuffer(20);
		ts.append(traceLevel);
		if (log2Console) {
			ts.append(", STDOUT");
		}
		ts.append(", ESALOG");
		props.put("log4j.rootLogger", ts.toString());

		// The com.ibm.esa category gets the same level as the root logger.
		props.put("log4j.logger.com.ibm.esa", traceLevel);

		File propsFile = new File(logsDir, LOG4J_PROPERTIES_FILENAME);

		// The merged properties are written back only when the file was readable or absent. A
		// write failure is printed, but log4j is still configured below.
		if (!keepFile) {
			try (FileOutputStream fos = new FileOutputStream(propsFile)) {
				props.store(fos, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Applies the merged properties to log4j directly, so logging follows them even when the
		// file was not written.
		PropertyConfigurator.configure(props);
	}

	/**
	 * Returns empty properties when no file exists, and null when it exists but cannot be read;
	 * configure uses that null to leave the file untouched.
	 */
	private Properties loadProperties(File logsDir) {
		// Retrieve Log4J Properties
		Properties props = new Properties();
		FileInputStream fis = null;
		File propsFile = new File(logsDir, LOG4J_PROPERTIES_FILENAME);

		if (propsFile.exists()) {
			try {
				fis = new FileInputStream(propsFile);
				props.load(fis);
			} catch (Exception e) {
				// Unreadable: configure keeps the file as it is
				return null;
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException ioe) {
						// Ignore exception
					}
				}
			}
		}

		return props;
	}

	private static String toLog4jLevelStr(int level) {
		return toLog4jLevel(level, Level.DEBUG).toString();
	}

	/**
	 * Map ESA logging levels down to log4j
	 *
	 * @param level
	 *            - ESA logging level
	 * @param defLevel
	 *            - default log level
	 * @return Level - returns log4j logging level
	 */
	private static Level toLog4jLevel(int level, Level defLevel) {
		try {
			return LOG4J_LEVELS[level];
		} catch (Exception e) {
			return defLevel;
		}
	}

	private static final Level[] LOG4J_LEVELS = { Level.ALL, Level.DEBUG, Level.INFO, Level.WARN, Level.ERROR,
			Level.FATAL };

	private final BundleContext context;
	private boolean alive;

	private ServiceRegistration registration;
	/**
	 * Starts at WARN with console off; addingService and modifiedService overwrite both values,
	 * and removedService resets them to these.
	 */
	private int logLevel = WARN_LEVEL;
	private boolean log2Console = false;
	private ServiceTracker logcfgTracker;

	private static final String LOG4J_PROPERTIES_FILENAME = "log4j.properties";

	// The default list of loggers for Tomcat components for log4j
	private static final String[] TOMCAT_LOGGERS = { "org.apache.tomcat", //$NON-NLS-1$
			"org.apache.jasper", //$NON-NLS-1$
			"org.apache.catalina", //$NON-NLS-1$
			"org.apache.commons.digester", //$NON-NLS-1$
			"org.apache.commons.modeler", //$NON-NLS-1$
			"org.apache.coyote", //$NON-NLS-1$
			"com.ibm.ws.webservices.engine", //$NON-NLS-1$
			"org.apache.commons.discovery", //$NON-NLS-1$
			"com.ibm.ws.webservices", //$NON-NLS-1$
			"com.sun.faces", //$NON-NLS-1$
			"org.apache.commons.beanutils", //$NON-NLS-1$
			"httpclient.wire.content", //$NON-NLS-1$
			"org.apache.commons.httpclient" }; //$NON-NLS-1$
	static final long serialVersionUID = 10000L;
}
