package com.ibm.esa.notification;

/**
 * This interface defines the notification caching service. All
 * classes that want to use the notification caching service should use this
 * interface.
 * 
 */
public interface INotificationCacheService {    
    /**
     * Add a notification. 
     *  
     * @param notification Notification that should be added.
     */
    public void add(Notification notification);

    /**
     * Remove a notification.
     * 
     * @param notification Notification that should be removed.
     */
    public void remove(Notification notification);
    
    /**
     * Get the current list of notifications.
     * 
     * @return List of notifications
     */
    public Notification[] getNotifications();
}
