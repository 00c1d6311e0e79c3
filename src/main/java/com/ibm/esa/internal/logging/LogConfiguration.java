/*
 * Holds the ESA log level and console flag and publishes them as an ILogConfig service, plus an
 * IManagedService under the same PID so that administrative updates reach it. The constructor
 * first reads esa.log.settings from the logs directory, if present, whose values replace the
 * defaults. It then registers ILogConfig, then the managed service. While that settings file
 * exists, updated ignores administrative updates. Otherwise an Integer logging.level becomes the
 * level and is passed to LogManager, and the service properties are republished, which ILogConfig
 * trackers such as the log4j service receive as a modification.
 */
package com.ibm.esa.internal.logging;

import com.ibm.esa.config.IManagedService;
import com.ibm.esa.core.Messages;
import com.ibm.esa.logging.ILogConfig;
import com.ibm.esa.logging.Log;
import com.ibm.esa.logging.LogConstants;
import com.ibm.esa.logging.LogFactory;
import com.ibm.esa.logging.LogManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Properties;

import org.eclipse.osgi.util.NLS;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.cm.ConfigurationException;

/**
 *
 * Provides configuration of ESA Logging, both inititial properties via the
 * internal configuration and administrative overrides via the managed service
 * update.
 *
 *
 */
public class LogConfiguration implements IManagedService, ILogConfig {
	static final long serialVersionUID = 10000L;

	public static final String ESA_SETTINGS_FILENAME = "esa.log.settings";

	/**
	 * Alternate key read from the settings file when logging.level is absent; ESA_LOG_CONSOLE
	 * plays the same role for logging.console.
	 */
	public static String ESA_LOG_LEVEL = "ESA_LOG_LEVEL";

	public static String ESA_LOG_CONSOLE = "ESA_LOG_CONSOLE";

	/**
	 * Checks for configuration override before applying default properties.
	 *
	 * @param context
	 *            - the bundle context used to register the services.
	 */
	@SuppressWarnings("deprecation") // backdoor
	public LogConfiguration(BundleContext context) {
		this.context = context;


		alive = true;

		

		final File dir = LoggingActivator.getLogsDir();
		// The settings file path is fixed here. Its content is read only now, but its existence is
		// checked again on every updated call.
		backdoor = new File(dir, ESA_SETTINGS_FILENAME);
		if (backdoor.exists()) {
			loadSettings();
		}

		// Registers ILogConfig with the level from the settings file, or WARN when no file set it.
		setProperties(null);

		mservice = registerManagedService();
	}

	/**
	 * Unregisters the services.
	 */
	public synchronized void stop() {
		alive = false;

		if (mservice != null) {
			mservice.unregister();
			mservice = null;
		}

		if (service != null) {
			service.unregister();
			service = null;
		}
	}

	/**
	 * getLogLevel gets the current logging level.
	 *
	 * @return int - returns the log level.
	 */
	public int getLogLevel() {
		return this.logLevel;
	}

	public boolean isLogToConsole() {
		return logConsole;
	}

	/**
	 * updated method handles updates to the logging configuration made by an
	 * administrator.
	 *
	 * @param properties
	 *            - Dictionary containing the properties to apply to the logging
	 *            configuration.
	 */
	@SuppressWarnings("deprecation") // backdoor
	public void updated(Dictionary properties) throws ConfigurationException {
		if (!alive) {
			return;
		}

		if (properties == null) {
			return;
		}

		// While the settings file exists, administrative updates are dropped entirely, so the
		// file's level stays in force.
		if (backdoor.exists()) {
			logger.warn(NLS.bind("Backdoor log settings file {0} exists, config update ignored", backdoor));
			return;
		}

		// Setting the trace level value
		Object levelObject = properties.get("logging.level");
		if (levelObject != null) {
			// A level given as anything but an Integer, such as the String "3", is rejected before
			// any state changes.
			if (!(levelObject instanceof Integer)) {
				throw new ConfigurationException("logging.level", Messages.not_a_integer);
			}
			int level = ((Integer) levelObject).intValue();
			this.logLevel = level;
			LogManager.setLogLevel(level);
		}

		// The administrative dictionary itself is published. setProperties adds the standard keys
		// to it, so any extra keys the update carried appear on the ILogConfig service.
		setProperties(properties);
	}

	/**
	 * setProperties registers or updates the ILogConfig service with the given properties.
	 */
	public synchronized void setProperties(Dictionary p) {
		// With no dictionary a fresh one is built, so the published properties hold only the four
		// standard keys.
		if (p == null) {
			p = new Hashtable(4);
		}
		p.put(Constants.SERVICE_VENDOR, "IBM"); //$NON-NLS-1$
		p.put(Constants.SERVICE_DESCRIPTION, Messages.logging_service_description);
		p.put(Constants.SERVICE_PID, "com.ibm.esa.logging");
		// The level key is always overwritten from the field, so an update without logging.level
		// republishes the existing level.
		p.put("logging.level", new Integer(this.logLevel));

		// The first call registers the ILogConfig service; later calls update that same
		// registration's properties.
		if (this.service == null) {
			this.service = this.context.registerService(ILogConfig.class.getName(), this, p);
		} else {
			this.service.setProperties(p);
		}
	}

	private ServiceRegistration registerManagedService() {
		final Hashtable p = new Hashtable(3);
		p.put(Constants.SERVICE_VENDOR, "IBM"); //$NON-NLS-1$
		p.put(Constants.SERVICE_DESCRIPTION, Messages.logging_service_description);
		p.put(Constants.SERVICE_PID, "com.ibm.esa.logging");
		return context.registerService(IManagedService.class.getName(), this, p);
	}

	@SuppressWarnings("deprecation")
	private void loadSettings() {
		final Properties p = new Properties();
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(backdoor);
			p.load(fis);
			setSettings(p);
		} catch (NullPointerException e) {
			// ignore
		} catch (Exception e) {
			logger.warn(NLS.bind("Error loading backdoor log settings file {0}: {1}", backdoor, e), e);
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}

	/**
	 * The level value is read first as a name, then as a number. "debug" gives DEBUG_LEVEL; "2"
	 * matches no name, so -999 comes back and it is parsed as 2; "abc" fails both, prints the
	 * parse error and keeps the current level.
	 */
	private void setSettings(Properties p) {
		String levs = getString(p, "logging.level", ESA_LOG_LEVEL);
		if (levs != null) {
			int levi = getTraceLevelFromStr(levs, -999);
			if (levi == -999) {
				logLevel = getInt(p, "logging.level", ESA_LOG_LEVEL, logLevel);
			} else {
				logLevel = levi;
			}
		}
		// Any present value other than "true", in any case, turns console output off; an absent
		// value keeps the current flag.
		logConsole = getBoolean(p, "logging.console", ESA_LOG_CONSOLE, logConsole);
	}

	private static int getInt(Properties props, String key, String altKey, int def) {
		String s = getString(props, key, altKey);
		if (s != null) {
			try {
				return Integer.parseInt(s);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return def;
			}
		} else {
			return def;
		}
	}

	private static boolean getBoolean(Properties props, String key, String altKey, boolean def) {
		String s = getString(props, key, altKey);
		if (s != null) {
			return "true".equalsIgnoreCase(s);
		} else {
			return def;
		}
	}

	/**
	 * The primary key wins whenever it is set, even if the alternate key is set as well.
	 */
	private static String getString(Properties props, String key, String altKey) {
		String s = props.getProperty(key);
		if (s == null && altKey != null) {
			s = props.getProperty(altKey);
		}
		return s;
	}

	/**
	 * Matches on the first three letters, ignoring case, so "Warning" and "WAR" both give
	 * WARN_LEVEL; null or an unmatched string returns defLevel unchanged.
	 */
	private static int getTraceLevelFromStr(String str, int defLevel) {
		String s = "";
		if (str != null) {
			s = str.toLowerCase();
		}
		if (s.startsWith("tra")) {
			defLevel = LogConstants.TRACE_LEVEL;
		} else if (s.startsWith("deb")) {
			defLevel = LogConstants.DEBUG_LEVEL;
		} else if (s.startsWith("inf")) {
			defLevel = LogConstants.INFO_LEVEL;
		} else if (s.startsWith("war")) {
			defLevel = LogConstants.WARN_LEVEL;
		} else if (s.startsWith("err")) {
			defLevel = LogConstants.ERROR_LEVEL;
		} else if (s.startsWith("fat")) {
			defLevel = LogConstants.FATAL_LEVEL;
		}
		return defLevel;
	}

	private BundleContext context;

	private boolean alive;

	private ServiceRegistration service, mservice;

	private int logLevel = LogConstants.WARN_LEVEL;

	private boolean logConsole = false;

	@SuppressWarnings("deprecation")
	private File backdoor;

	private static Log logger = LogFactory.getLog(LogConfiguration.class);
}
