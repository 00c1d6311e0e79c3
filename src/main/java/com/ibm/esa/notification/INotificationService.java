package com.ibm.esa.notification;

/**
 * an interface represents a notification service. The notification service is to send notifications to all
 * the registered notifiers with a specified recipient.
 */
public interface INotificationService {
    /**
     * send out notification to all the recipient. 
     */
    void sendNotification(Notification notification);
}//INotificationService
