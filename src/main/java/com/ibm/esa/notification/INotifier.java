package com.ibm.esa.notification;

import java.util.Dictionary;

/**
 * an interface represents a notifier which can send notification to a specified
 * recipient.
 * <p>
 * A custom notifier should implement this interface and register itself to OSGI 
 * service registry. Notifications can be sent by INotificationService.
 * 
 * @see INotificationService
 * @see Notification
 */
public interface INotifier {
	public final static String COPYRIGHT = Notification.COPYRIGHT;
   /**
    * return whether the notifier is enabled
    * 
    * @return boolean which indicates whether the notifier is enabled
    */
    boolean isEnabled();
    /**
     * send notification to the specified recipient.
     * 
     * @param recipient recipient
     * @param notification notification
     * @param properties a set of additional properties
     */
    void sendNotification(String recipient, Notification notification, Dictionary properties) throws Exception;
}//INotifier
