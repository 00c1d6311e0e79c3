package com.ibm.esa.notification;

import java.util.Dictionary;

import org.osgi.framework.InvalidSyntaxException;

/**
 * an interface to manage recipients
 */
public interface INotificationRecipientAdmin {

    /**
     * create a notification recipient.
     * 
     * @param notifierPid notifier pid
     * @param props recipient properties
     * @return notification recipient
     */
    public INotificationRecipient createRecipient(String notifierPid,
            Dictionary props);

    /**
     * Delete and update return nothing, so the caller learns of neither a missing recipient nor a
     * failure.
     */
    public void deleteRecipient(INotificationRecipient recipient);

    public void updateRecipient(INotificationRecipient recipient,
            Dictionary props);
    
    /**
     * return a collection of the registered recipients.
     * 
     * @param filter the filter expression
     * @return an array of INotificationRecipient. Never be null.
     */
    INotificationRecipient[] getRecipients(String filter) throws InvalidSyntaxException;

}//INotificationRecipientAdmin
