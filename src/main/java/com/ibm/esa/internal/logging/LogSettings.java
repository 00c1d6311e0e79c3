package com.ibm.esa.internal.logging;

import com.ibm.esa.logging.LogConstants;
import com.ibm.esa.utils.PropertyHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * <p>
 * Contains the settings for a <code>LogStore</code> log directory.  If
 * these settings are saved from memory, then a standard properties file will be
 * written to the directory, where the properties come from the LogStore
 * service.  <code>LogStore</code> clients can then read this file with their own tools and
 * determine the current settings from the service.
 * </p><p>
 * The log level is a predefined set of levels that specify the importance of
 * a log message.  A poorly designed log level set can result in to much
 * information being logged or too little information being logged.  The levels
 * can be additive.  For example if both warning and info levels were turned on,
 * then any log message with a level of warning or info will be written to the
 * log stream.  There are 6 predefined log levels.  A more important log level
 * is always the larger of two log levels.  When a log level is set, then
 * log messages at that level as well as all the more important levels will be
 * logged.
 * </p><p>
 * This class can be used to view settings for debugging or to make changes to
 * the settings from a command line application using the <code>load</code> and
 * <code>save</code> methods.
 * </p>
 */
public class LogSettings implements LogConstants
{
	/** Key names in properties file */
	public static String LOG_LEVEL = "logLevel"; //$NON-NLS-1$
	public static String LOG_TO_CONSOLE = "logToConsole"; //$NON-NLS-1$
	public static String LOG_TO_XML = "logToXml"; //$NON-NLS-1$
	public static String MAX_FILE_SIZE = "maxFileSize"; //$NON-NLS-1$
	public static String NUM_FILES_TO_USE = "numFilesToUse"; //$NON-NLS-1$
	
	/*--- Log Level mapping ---*/
	private static final String HEADER = "IBM Log Store - Please don't modify";

	private static final String DEBUG_TXT = "debug"; //$NON-NLS-1$
	private static final String ERROR_TXT = "error"; //$NON-NLS-1$
	private static final String FATAL_TXT = "fatal"; //$NON-NLS-1$
	private static final String INFO_TXT = "info"; //$NON-NLS-1$
	private static final String TRACE_TXT = "trace"; //$NON-NLS-1$
	private static final String WARN_TXT = "warn"; //$NON-NLS-1$

	private static final int KB = 1024;
	/**
	 * MB is 1024 * 1024 = 1,048,576, so DEF_MAX_FILE_SIZE is 10,485,760 bytes, well inside int
	 * range.
	 */
	private static final int MB = KB * KB;

	private static final int DEF_MAX_FILE_SIZE = 10 * MB;
	private static final int DEF_NUM_FILES_TO_USE = 2;
	/**
	 * This is the lower limit applied by getMaxFileSize: a stored 0 or 500 reads back as 1024.
	 */
	private static final int DEF_MIN_FILE_SIZE = 1 * KB;

	public static final String ESA_SETTINGS_FILENAME = "esalog.properties"; //$NON-NLS-1$

	/**
	 * Gets the log level for the supplied log level text.  If the log level is
	 * not recognized, the supplied default log level is used.
	 *
	 * @param logLvlText The log level name
	 * @param defLevel   If text is not recognized, use this value
	 * @return One of the enumerated levels TRACE, DEBUG, ... FATAL.
	 */
	private static int getLogLevel(String logLvlText, int defLevel)
	{
		// Map the log level to the log level enumerated type
		String txt = ""; //$NON-NLS-1$
		if(logLvlText != null) txt = logLvlText.toLowerCase();
		// Matching uses the first three letters of the lowercased text, so "Warning", "WARN" and
		// "warn" all give WARN_LEVEL. A new level name must not share its first three letters with
		// an existing one.
		if(txt.startsWith("tra")) defLevel = TRACE_LEVEL; //$NON-NLS-1$
		else if(txt.startsWith("deb")) defLevel = DEBUG_LEVEL; //$NON-NLS-1$
		else if(txt.startsWith("inf")) defLevel = INFO_LEVEL; //$NON-NLS-1$
		else if(txt.startsWith("war")) defLevel = WARN_LEVEL; //$NON-NLS-1$
		else if(txt.startsWith("err")) defLevel = ERROR_LEVEL; //$NON-NLS-1$
		else if(txt.startsWith("fat")) defLevel = FATAL_LEVEL; //$NON-NLS-1$

		// Is logLevel an integer between 0 and 5?
		else
		{
			// Text that matches no name may be the numeric level itself. Only values from
			// TRACE_LEVEL to FATAL_LEVEL inclusive are accepted. Any other number, and non-numeric
			// text including null or empty input, keeps defLevel.
			try
			{
				int i = Integer.parseInt(txt);
				if(i >= TRACE_LEVEL && i <= FATAL_LEVEL)
				{
					defLevel = i;
				}
			}
			// Ignore exception, use default
			catch(NumberFormatException e) {}
		}

		return defLevel;
	}

	/**
	 * Converts the enumerated log level to a text string compatible with
	 * log4j.
	 * 
	 * @param level   Log level (TRACE through FATAL).
	 * @param defText If the log level is not recognized use this text string
	 * @return The log level text string
	 */
	private static String getLogLevelText(int level, String defText)
	{
		// This is the inverse of getLogLevel(String, int): every name returned here parses back to
		// the same level. An int outside the known levels gets defText.
		switch(level)
		{
		case TRACE_LEVEL:  return TRACE_TXT;
		case DEBUG_LEVEL:  return DEBUG_TXT;
		case INFO_LEVEL:  return INFO_TXT;
		case WARN_LEVEL:  return WARN_TXT;
		case ERROR_LEVEL:  return ERROR_TXT;
		case FATAL_LEVEL:  return FATAL_TXT;
		default: return defText;
		}
	}

	/** In memory implementation of the log settings */
	private Properties props = new Properties();
	
	/** Path to the esalog.properties file */
	private File file;
	/** True if props has been modified */
	private boolean dirty;

	/**
	 * The defaults are held only in memory. dirty starts false, so save() on a fresh object
	 * returns false; save(true) is needed to create the file.
	 */
	public LogSettings(File logPath)
	{
		// Initialize properties file with default values
		file = new File(logPath, ESA_SETTINGS_FILENAME);

		// TODO: Get these values rather than hard code them
		props.setProperty(LOG_LEVEL, getLogLevelText(WARN_LEVEL, WARN_TXT));
		PropertyHelper.setBoolean(props, LOG_TO_CONSOLE, false);
		PropertyHelper.setBoolean(props, LOG_TO_XML, false);
		PropertyHelper.setInt(props, NUM_FILES_TO_USE, DEF_NUM_FILES_TO_USE);
		PropertyHelper.setInt(props, MAX_FILE_SIZE, DEF_MAX_FILE_SIZE);
	}

	/**
	 * Returns true if the ESA settings file exists (that is
	 * <code>file.exists()</code> returns true).
	 * 
	 * @return True if the file exists, false if it does not exist
	 */
	public boolean exists()
	{
		return file.exists();
	}

	/**
	 * Returns the log level.  For more information on log levels, see the
	 * enumeration {@link com.ibm.esa.logging.LogConstants ESAService}.
	 *
	 * @return The log level.
	 */
	public int getLogLevel()
	{
		// Return log level setting
		String logLvlText = props.getProperty(LOG_LEVEL);
		// A missing or unrecognized logLevel entry reads as WARN_LEVEL, the same level the
		// constructor stores.
		return getLogLevel(logLvlText, WARN_LEVEL);
	}

	/**
	 * Returns the maximum file size for the log file if
	 * <code>getNumFilesToUse</code> is greater than 1.  If only 1 file is used,
	 * this setting is ignored.  Units for this value are bytes.  This method
	 * will never return a value less than 1K.  This method accesses the value
	 * stored in memory.
	 * 
	 * @return The maximum file size in bytes
	 */
	public int getMaxFileSize()
	{
		// return the maximum file size that any log file in this log will grow to
		int sz = PropertyHelper.getInt(props, MAX_FILE_SIZE, DEF_MAX_FILE_SIZE);
		return Math.max(sz, DEF_MIN_FILE_SIZE);
	}

	/**
	 * Returns the number of files to use for this uLog.  If this is set
	 * to one, only a single file will be used.  Otherwise the maximum file size
	 * setting will apply.  Values less than 1 are ignored and this method always
	 * returns a 1 or higher.
	 * This method accesses the value stored in memory.
	 * 
	 * @return The number of files to use for this log
	 */
	public int getNumFilesToUse()
	{
		// return the maximum number of log files in this log
		int num = PropertyHelper.getInt(props, NUM_FILES_TO_USE, DEF_NUM_FILES_TO_USE);
		// A stored count of zero or below reads as 1.
		return Math.max(num, 1);
	}

	/**
	 * Returns true if uLog should also log messages to the console.
	 * The default is not to log to the console.
	 * This method accesses the value stored in memory.
	 * 
	 * @return True to log messages to standard out as well as to the log file
	 */
	public boolean isLogToConsole()
	{
		// Return log to console
		return PropertyHelper.getBoolean(props, LOG_TO_CONSOLE, false);
	}

	/**
	 * Returns true if log messages should be written in XML format or Plain
	 * Text.  By default plain text is chosen.
	 * This method accesses the value stored in memory.
	 * 
	 * @return True if log messages are in XML format
	 */
	public boolean isLogToXml()
	{
		// Return only log to XML file
		return PropertyHelper.getBoolean(props, LOG_TO_XML, false);
	}

	/**
	 * Load uLog settings that have been previously saved to the
	 * properties file.
	 * 
	 * @throws IOException If file input error occurs
	 */
	public void load() throws IOException {
		// The file is read into a fresh Properties object, so a failed read leaves the current
		// settings untouched. After a successful load, any key absent from the file is gone, and
		// its getter falls back to its default.
		Properties p = new Properties();
		FileInputStream fis = null;
		try
		{
			fis = new FileInputStream(file);
			p.load(fis);

			// Success, so accept the new properties
			props = p;
		}
		finally
		{
			// A failure to close is swallowed so it cannot replace an exception from reading. The
			// new properties have already been accepted at this point.
			if(fis != null) try { fis.close(); } catch(IOException e) {}
		}
	}

	/**
	 * Saves the uLog settings.  If no properties have been modified, then
	 * settings are not saved.
	 *
	 * @return          True if settings were saved, false otherwise
	 * @throws IOException  If file output error occurs
	 */
	public boolean save() throws IOException {
		return save(false);
	}

	/**
	 * Write settings to the properties file if they have been modified or
	 * if <code>force</code> is true. */
	public boolean save(boolean force) throws IOException {
		// Unchanged settings are written only when forced.
		if(force == false && dirty == false) return false;
		FileOutputStream fos = null;

		try
		{
			// FileOutputStream truncates the file, so the stored set replaces all previous
			// contents.
			fos = new FileOutputStream(file);
			props.store(fos, HEADER);
		}

		finally
		{
			if(fos != null) try { fos.close(); } catch(Exception e) {}
		}

		// dirty is cleared only after store succeeded. An IOException leaves it set, so a later
		// save() tries again.
		dirty = false;
		return true;
	}

	/**
	 * Set the current log level setting
	 * 
	 * @param level Log level
	 */
	public void setLogLevel(int level)
	{
		// The comparison goes through getLogLevel, so setting the level already in effect does not
		// mark the settings dirty. An unknown level is stored as WARN_TXT.
		if(level != getLogLevel())
		{
			props.setProperty(LOG_LEVEL, getLogLevelText(level, WARN_TXT));
			dirty = true;
		}
	}

	/**
	 * Sets if log messages should be logged to the system console
	 * as well as the log file.  This is typically done when running in debug
	 * mode.
	 * 
	 * @param log Log to console
	 */
	public void setLogToConsole(boolean log) {
		if(log != isLogToConsole()) {
			PropertyHelper.setBoolean(props, LOG_TO_CONSOLE, log);
			dirty = true;
		}
	}

	/**
	 * Generates a string representing the current settings.
	 *
	 * @return String representation of the settings.
	 */
	public String toString()
	{
		// Values are read through the getters, so this shows the effective values after the lower
		// limits, not the raw stored text.
		StringBuffer s = new StringBuffer();
		s.append(getClass().getSimpleName())
		.append(" [file=").append(file) //$NON-NLS-1$
		.append(",logLevel=").append(getLogLevel()) //$NON-NLS-1$
		.append(",maxFileSize=").append(getMaxFileSize()) //$NON-NLS-1$
		.append(",numFilesToUse=").append(getNumFilesToUse()) //$NON-NLS-1$
		.append(",logToXml=").append(isLogToXml()) //$NON-NLS-1$
		.append(",logToConsole=").append(isLogToConsole()); //$NON-NLS-1$
		return s.toString();
	}
}
