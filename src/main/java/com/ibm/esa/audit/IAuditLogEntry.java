package com.ibm.esa.audit;

import org.osgi.framework.Bundle;
import org.osgi.framework.ServiceReference;

/**
 * <p>
 * Provides information about a single ESA audit log entry.
 * </p>
 * 
 */
public interface IAuditLogEntry {

    /**
     * Like every interface field, this is implicitly public, static and final, so every
     * implementation inherits it. The NON-NLS marker keeps externalization tools from flagging it
     * for translation.
     */
    static final String COPYRIGHT = "(C) Copyright IBM Corp. 2006."; //$NON-NLS-1$

    /**
     * Gets the localized text of the log entry.
     * 
     * @return The text of this log entry.
     */
    String getEntry();

    /**
     * Gets the offset of the entry from midnight January 1, 1970.
     * 
     * @return The number of milliseconds from midnight January 1, 1970 of this
     *         entry.
     */
    long getTimeInMillis();

    /**
     * Gets the service reference of the service that initiated this entry.
     * 
     * @return The service reference of the initiator of this entry.
     */
    ServiceReference getServiceReference();

    /**
     * Gets the bundle of the service that initiated this entry.
     * 
     * @return The bundle of the initiator of this entry.
     */
    Bundle getBundle();
    
}
