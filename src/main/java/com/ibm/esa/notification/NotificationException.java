package com.ibm.esa.notification;

/**
 * Exception thrown by the NotificationService.
 */
public class NotificationException extends Exception {

    /**
     * Standard copyright notice
     */
    final static String COPYRIGHT = "Licensed Materials - Property of Examplesoft, " +
                                    "5722-SSI, 5765-E73, 5639-N89 (C) " +
                                    "COPYRIGHT 2006.  All Rights Reserved. US Government Users " +
                                    "restricted Rights - Use, Duplication or Disclosure restricted " +
                                    "by GSA ADP Schedule Contract with Examplesoft Ltd.";

    /**
     * Defines the serial version UID used by java.io.Serializable
     */
    private static final long serialVersionUID = 4981274240867558990L;

    /**
     * Indicates that the notification could not be sent since there were no recipients, or the
     * mail/notification was not enabled.
     */
    public final static int NO_RECPIENTS = 0x01;

    /**
     * Stores the error code associated with the this exception.
     */
    private int errorCode = 0;

    /**
     * Gets the error code for this object. This can be used by calling code to take some kind of
     * action.
     * 
     * @return the error code.
     */
    public int getErrorCode() {
        // Compare against NO_RECPIENTS to react to the cause.
        return this.errorCode;
    }

    /**
     * The notification exception that is thrown by the NotificationService.
     * 
     * @param message
     *            - the String message describing the exception
     * @param errCode
     *            - the error code
     */
    public NotificationException(String message, int errCode) {
        super(message);
        // The constructor is the only place the code is set and there is no setter, so it stays
        // fixed for the life of the exception.
        errorCode = errCode;
    }
}
