/*
 * Configures java.util.logging for the com.ibm.esa namespace once and hands out Log wrappers.
 * getLog runs init, which reads or creates settings in a logs folder, attaches a rotating
 * plain-text handler and optionally an XML one to the namespace logger, and sets its level.
 * Loggers named under com.ibm.esa reach those handlers through the parent chain. Each LogImpl call
 * writes one record and also forwards the ESA level to LoggingActivator; setLogLevel changes the
 * shared level, the namespace logger and the stored settings.
 */
package com.ibm.esa.logging;

import com.ibm.esa.internal.logging.LogSettings;
import com.ibm.esa.internal.logging.LoggingActivator;
import com.ibm.esa.utils.DirectorHelper;
import com.ibm.esa.utils.LogHelper;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.XMLFormatter;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;

/**
 * Main log manager - handles initializing logs.
 */
public class LogManager implements LogConstants {
	static final String COPYRIGHT = "(C) Copyright IBM Corp. 2006.";

	public static final String ESA_NAMESPACE = "com.ibm.esa";
	public static final String ESA_LOG_FILENAME = "esa%g.log";
	private static final String ESA_XML_LOG_FILENAME = "esa%g.xml";
	private static final DateFormat format = new SimpleDateFormat("yyyy.MM.dd_HH.mm.ss_z");
	private static boolean init;
	private static FileHandler fileHandler;
    private static int logLevel = DEFAULT_LEVEL;
    private static FileHandler xmlFileHandler;

    /**
     * Adapts one java.util.logging Logger to Log; each single-argument method passes a null cause
     * to its two-argument form.
     */
    static class LogImpl extends Log {
		private final Logger logger;

		private LogImpl(Logger logger) {
			this.logger = logger;
		}

		public void debug(String msg) {
			debug(msg, null);
		}

		public void debug(String msg, Object obj) {
			// The LoggingActivator call is made whether or not the Logger's level let the record
			// through.
			log(logger, Level.FINE, msg, obj);
			LoggingActivator.log(logger.getName(), DEBUG_LEVEL, msg, obj);
		}

		public void error(String msg) {
			error(msg, null);
		}

		public void error(String msg, Object obj) {
			log(logger, Level.SEVERE, msg, obj);
			LoggingActivator.log(logger.getName(),ERROR_LEVEL, msg, obj);
		}

		public void fatal(String msg) {
			fatal(msg, null);
		}

		public void fatal(String msg, Object obj) {
			// Fatal maps to SEVERE like error, so the text log shows ERROR; only LoggingActivator
			// receives FATAL_LEVEL.
			log(logger, Level.SEVERE, msg, obj);
			LoggingActivator.log(logger.getName(),FATAL_LEVEL, msg, obj);
		}

		public void info(String msg) {
			info(msg, null);
		}

		public void info(String msg, Object obj) {
			log(logger, Level.INFO, msg, obj);
			LoggingActivator.log(logger.getName(),INFO_LEVEL, msg, obj);
		}

		public boolean isDebugEnabled() {
			return logger.isLoggable(Level.FINE);
		}

		public boolean isErrorEnabled() {
			return logger.isLoggable(Level.SEVERE);
		}

		public boolean isFatalEnabled() {
			return logger.isLoggable(Level.SEVERE);
		}

		public boolean isInfoEnabled() {
			return logger.isLoggable(Level.INFO);
		}

		public boolean isTraceEnabled() {
			return logger.isLoggable(Level.FINER);
		}

		public boolean isWarnEnabled() {
			return logger.isLoggable(Level.WARNING);
		}

		public void trace(String msg) {
			trace(msg, null);
		}

		public void trace(String msg, Object obj) {
			log(logger, Level.FINER, msg, obj);
			LoggingActivator.log(logger.getName(),TRACE_LEVEL, msg, obj);
		}

		public void warn(String msg) {
			warn(msg, null);
		}

		public void warn(String msg, Object obj) {
			log(logger, Level.WARNING, msg, obj);
			LoggingActivator.log(logger.getName(),WARN_LEVEL, msg, obj);
		}
	}

	/**
	 * Builds a new wrapper on each call, but Logger.getLogger returns the same named Logger, so
	 * wrappers with one id share its level and handlers.
	 */
	static synchronized Log getLog(String id) {
		init();
		return new LogImpl(Logger.getLogger(id));
	}
	
	public static int getLogLevel() {
		return logLevel;
	}
	
	/** Initialize the esa log if necessary */
	static synchronized void init() {
		if(init)
			return;

		// Flagged before the director check, so inside the director no handlers are ever added and
		// logLevel keeps its default.
		init = true;
		if(DirectorHelper.isInDirector()) {
			return;
		}
		Logger logger = Logger.getLogger(ESA_NAMESPACE);
		File logPath = getLogPath();
		if(!logPath.exists())
			logPath.mkdirs();

		// Load the log configuration properties file, or create it with the
		// defaults if it does not exist yet.
		LogSettings settings = new LogSettings(logPath);
		try {
			// Existing settings are loaded; otherwise defaults are written to disk. On IOException
			// the trace is printed and the getters below are still read.
			if (settings.exists()) {
				settings.load();
			} else {
				settings.save(true);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		logLevel = settings.getLogLevel();
		int maxFileSz = settings.getMaxFileSize();
		int numFiles = settings.getNumFilesToUse();

		// Determine whether logging in xml is enabled.
		if (settings.isLogToXml()) {		
			// Setup a fileHandler for use when logging in xml.  
			File xmlLogFile = new File(logPath, ESA_XML_LOG_FILENAME);
			try {			
				// FileHandler rotates after about maxFileSz bytes across numFiles files, replacing
				// %g with the generation number.
				xmlFileHandler = new FileHandler(xmlLogFile.getAbsolutePath(),
							       maxFileSz, numFiles);
				xmlFileHandler.setFormatter(new XMLFormatter());
				logger.addHandler(xmlFileHandler);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}

		File logFile = new File(logPath, ESA_LOG_FILENAME);
		try {
				fileHandler = new FileHandler(logFile.getAbsolutePath(),
                        maxFileSz, numFiles);
				fileHandler.setFormatter(new EsaFormatter());
				logger.addHandler(fileHandler);
		} catch(Exception e) {
			e.printStackTrace();
		}

		logger.setLevel(toLevel(logLevel));
	}

	private static File getLogPath() {
		IPath ws = null;
		try
		{
		    String junit = System.getProperty("com.ibm.esa.junit");
		    if(junit == null)
		        junit = "";
		    
			// The junit property value yes forces the fallback path; the same catch handles an
			// IllegalStateException from Platform.getLocation, giving a logs folder under the
			// filesystem root.
			if (junit.equals("yes"))
				throw new IllegalStateException();
			ws = Platform.getLocation();
		}
		catch(IllegalStateException e)
		{
			e.printStackTrace();
			ws = new Path("/");
		}
		return new File(ws.toFile(), "logs");		
	}
	static class EsaFormatter extends Formatter {
		/**
		 * Produces date [thread] PRIORITY (logger) : message, e.g. "... [main] WARN
		 * (com.ibm.esa.x) : disk low". The raw message is used, so its parameters are not
		 * substituted.
		 */
		public String format(LogRecord rec) {
			Level level = rec.getLevel();
			String date = getDate(rec.getMillis());
			String threadName = getThreadName(rec.getThreadID());
			String priority = getPriority(level);
			String name = rec.getLoggerName();
			String msg = rec.getMessage();
			if(msg == null)
				msg = "";
			Throwable t = rec.getThrown();

			StringBuffer s = new StringBuffer();

			s.append(date);
			s.append(" ");
			s.append("[");
			s.append(threadName);
			s.append("] ");
			s.append(priority);
			s.append(" (");
			s.append(name);
			s.append(") ");
			s.append(": ");
			s.append(msg.trim());
			s.append("\n");
			if(t != null) {
				s.append(LogHelper.getStackTrace(t).trim());
				s.append("\n");
			}

			return s.toString();
		}

		private String getDate(long millis) {
			return format.format(new Date(millis));
		}

		/**
		 * FINER and any unmatched level print as TRACE; SEVERE prints ERROR for both error and
		 * fatal.
		 */
		private String getPriority(Level level) {
			String s = null;
			if(Level.FINE.equals(level)) {
				s = "DEBUG";
			} else if(Level.WARNING.equals(level)) {
				s = "WARN";
			} else if(Level.SEVERE.equals(level)) {
				s = "ERROR";
			} else if(Level.INFO.equals(level)) {
				s = "INFO";
			} else {
				s = "TRACE";
			}
			return s;
		}
		
		/**
		 * The record holds only a numeric thread id, so the name is searched among threads from
		 * the root group; an unmatched id prints as the number.
		 */
		private String getThreadName(long threadId) {
			
			// Walk up to the root thread group so every thread can be searched.
			ThreadGroup tg = Thread.currentThread ().getThreadGroup ();
			ThreadGroup parent;
			while ((parent = tg.getParent ()) != null)
			  tg = parent;
			
			int cnt = tg.activeCount ();
			Thread[] threads = new Thread[cnt];
			tg.enumerate (threads);
			
			for (Thread t : threads)
			  if (t.getId () == threadId)
			    return t.getName ();
			
			return String.valueOf(threadId);		
		}
		
	}
	/**
	 * A Throwable cause becomes the record's thrown value and throwing adds a second FINER record;
	 * any other cause, including null, becomes the message parameter.
	 */
	private static void log(Logger logger, Level level, String msg, Object o) {
		if(o instanceof Throwable) {
			logger.log(level, msg, (Throwable)o);
			logger.throwing("unknown", "Unknown", (Throwable)o);
		} else {
			logger.log(level, msg, o);
		}
	}
	public static synchronized void setLogLevel(int newLogLevel) {
		if(DirectorHelper.isInDirector()) {
			return;
		}
		Level level = toLevel(newLogLevel);
		// Values outside 0 to 5 map to null and are ignored, leaving the level, logger and
		// settings unchanged.
		if(level == null) {
			return;
		}
		logLevel = newLogLevel;

		Logger logger = Logger.getLogger(ESA_NAMESPACE);
		logger.setLevel(level);

		File logPath = getLogPath();
		if(!logPath.exists())
			logPath.mkdirs();

		// Settings are reloaded and saved with only the level changed, so a later init starts at
		// it; on IOException the in-memory level still stays changed.
		LogSettings store = new LogSettings(logPath);
		try
		{
			store.load();
			store.setLogLevel(logLevel);
			store.save();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Maps an ESA level to java.util.logging, e.g. DEBUG_LEVEL 1 to FINE; ERROR_LEVEL and
	 * FATAL_LEVEL both give SEVERE, any other value null.
	 */
	static Level toLevel(int logLevel) {
		Level level = null;
		switch (logLevel) {
		case TRACE_LEVEL:
			level = Level.FINER;
			break;
		case DEBUG_LEVEL:
			level = Level.FINE;
			break;
		case INFO_LEVEL:
			level = Level.INFO;
			break;
		case WARN_LEVEL:
			level = Level.WARNING;
			break;
		case ERROR_LEVEL:
			level = Level.SEVERE;
			break;
		case FATAL_LEVEL:
			level = Level.SEVERE;
			break;
		}
		return level;
	}

}
