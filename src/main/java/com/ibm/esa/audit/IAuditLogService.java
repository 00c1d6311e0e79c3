package com.ibm.esa.audit;

/**
 * <p>
 * Provides a mechanism for writing audit log entries from ESA components.
 * </p>
 * 
 */
public interface IAuditLogService {

    /**
     * This is implicitly public, static and final, and the marker keeps it out of translated
     * message files.
     */
    static final String COPYRIGHT = "(C) Copyright IBM Corp. 2006."; //$NON-NLS-1$

    /**
     * Logs a specified message.
     * 
     * @param key
     *            The key for the message to log.
     * @param params
     *            The parameters for the message or the empty Object array if
     *            there are no parameters.
     */
    void log(String key, Object[] params);
    
}
