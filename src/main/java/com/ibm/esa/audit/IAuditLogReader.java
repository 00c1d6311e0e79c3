package com.ibm.esa.audit;

import java.util.Locale;

/**
 * <p>
 * Provides an interface for accessing the ESA audit log entries.
 * </p>
 * 
 */
public interface IAuditLogReader {

    /**
     * Like every interface field, this is implicitly public, static and final. The NON-NLS marker
     * exempts it from string externalization, so it is never translated.
     */
    static final String COPYRIGHT = "(C) Copyright IBM Corp. 2006."; //$NON-NLS-1$

    /**
     * Gets the ESA audit log entries in the specified time period.
     * 
     * @param locale
     *            The locale desired for the log entry text, or null to use the
     *            default locale.
     * @param startTime The start time of entries to return or <code>0</code>
     *            if all earlier entries are desired.
     * @param endTime The end time of entries to return or
     *            <code>Long.MAX_VALUE</code> if all later entries are desired.
     * @return An array of <code>IAuditLogEntry</code>s, which may be empty if
     *         no entries exist in the given time period.
     */
    IAuditLogEntry[] getAuditEntries(Locale locale, long startTime, long endTime);

}
