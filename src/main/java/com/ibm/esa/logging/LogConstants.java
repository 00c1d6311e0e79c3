package com.ibm.esa.logging;

/**
 * This interface provides constants used with logging.  There are 6 log levels,
 * which are listed below.
 */
public interface LogConstants {
    /**
     * Levels rise in severity from 0 to 5. toLevel maps both ERROR and FATAL to SEVERE.
     */
    public final static int TRACE_LEVEL = 0;
    public final static int DEBUG_LEVEL = 1;
    public final static int INFO_LEVEL = 2;
    public final static int WARN_LEVEL = 3;
    public final static int ERROR_LEVEL = 4;
    public final static int FATAL_LEVEL = 5;
    public final static int DEFAULT_LEVEL = WARN_LEVEL;
}
