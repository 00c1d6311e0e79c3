/*
 * Exposes a recipient's principle, its enabled and valid flags and its property Dictionary; the
 * constants are string keys, one of them for the notifier's pid.
 */
package com.ibm.esa.notification;

import java.util.Dictionary;

/**
 * an interface represents a notification recipient.
 */
public interface INotificationRecipient {
    public static final String NOTIFIER_PID = "recipient.notifier.pid";
    public static final String RECIPIENT_PID = "recipient.pid";
    public static final String NAME = "recipient.name";
    public static final String PRINCIPLE = "recipient.principle";
    public static final String ENABLE = "recipient.enable";
    
    public String getPrinciple();
    public boolean isEnabled();
    public boolean isValid();
    public Dictionary getProperties();
}//INotificationRecipient
