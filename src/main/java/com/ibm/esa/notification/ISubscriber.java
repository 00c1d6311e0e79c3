package com.ibm.esa.notification;

/**
 * A simple interface for notification subscribers.
 * <p>Subscribers represent the clients who want to be notified when certain events
 * occurred.
 */
public interface ISubscriber extends Cloneable {
	public final static String COPYRIGHT = Notification.COPYRIGHT;
	
   /**
    * Same values as Notification.CATEGORY_OPERATIONAL and CATEGORY_CONFIGURATION. Keep the two
    * sets in step.
    */
   int CATEGORY_OPERATIONAL     			= 0;
   int CATEGORY_CONFIGURATION             = 1;
}/* ISubscriber */
