/*
 * Checked exception for heartbeat errors, created either from a message or by wrapping a
 * FilteredOutException.
 */
package com.ibm.esa.heartbeat;

import com.ibm.esa.symptom.FilteredOutException;

public class HeartbeatException extends Exception {

    private static final long serialVersionUID = 6739301684999209079L;
    
    static public final String COPYRIGHT = "(C) Copyright IBM Corp. 2006."; //$NON-NLS-1$

    public HeartbeatException(String message) {
        super(message);
    }
    
    public HeartbeatException(FilteredOutException e) {
        super(e);
        // Reports the stack trace of the wrapped exception instead of this constructor's.
        this.setStackTrace(e.getStackTrace());
    }

}
