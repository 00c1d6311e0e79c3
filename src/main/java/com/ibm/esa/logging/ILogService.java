package com.ibm.esa.logging;

/**
 * Service interface for plugin logging.
 */
public interface ILogService extends LogConstants
{
    public final static String COPYRIGHT = "(C) Copyright IBM Corp. 2006.";

        /**
         * Reports whether a message at this level would be logged for the plugin. The level is one
         * of the LogConstants values, TRACE_LEVEL (0) through FATAL_LEVEL (5).
         */
        boolean isLoggable(String pluginId, int level);

    /**
     * Log a message for a plugin.
     * @param pluginId  The plugin id that is trying to log.
     * @param level  The log level
     * @param message  The log message
     */
    void log(String pluginId, int level, String message);

    /**
     * Log a message for a plugin together with a cause.
     * @param pluginId  The plugin id that is trying to log.
     * @param level  The log level
     * @param message  The log message
     * @param cause - An exception to log
     */
    void log(String pluginId, int level, String message, Object cause);
}
