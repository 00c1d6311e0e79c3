/*
 * Gives static access to one notification service shared by the whole process. setDefaultService
 * stores it, and each sendNotification overload builds or checks a Notification and hands it to
 * that service. Until a service is set, or after it is set to null, a notification is logged as a
 * warning and dropped.
 */
package com.ibm.esa.notification;

import com.ibm.esa.core.Messages;
import com.ibm.esa.logging.Log;
import com.ibm.esa.logging.LogFactory;

public class NotificationManager {
    final static String COPYRIGHT = Notification.COPYRIGHT;
    
    private static INotificationService notificationService;
    
    public static void sendNotification(Notification notification) {
        // Only the notification itself is checked; a null subject or message passes through.
        if(notification == null) throw new IllegalArgumentException();
        
        if(notificationService == null) {
            logger.warn(Messages.notification_no_service);
        } else {
            notificationService.sendNotification(notification);
        }
    }//sendNotification
    
    public static void sendNotification(int categoryID, String subject, String message) {
       sendNotification( new Notification(categoryID, subject, message ) );
    }
    
    public static void sendNotification(int categoryID, String subject, String message, NotificationSNMPInfo info) {
    	sendNotification( new Notification(categoryID, subject, message, info));
    }

    public static void setDefaultService(INotificationService notificationService) {
        NotificationManager.notificationService = notificationService;
    }//setDefaultService
    
    private static Log logger = LogFactory.getLog(NotificationManager.class);
}//NotificationManager
