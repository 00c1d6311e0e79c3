/*
 * Holds one notification recipient as a read-only snapshot of its properties, stamped with its
 * pid. NotificationRecipientAdmin replaces that snapshot on update, matches it against filters and
 * marks the recipient invalid on delete.
 */
package com.ibm.esa.internal.notification;

import com.ibm.esa.notification.INotificationRecipient;
import com.ibm.esa.utils.SimpleDictionary;

import java.util.Dictionary;

import org.osgi.framework.Filter;

public class NotificationRecipient implements INotificationRecipient{
	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2006."; //$NON-NLS-1$

	private NotificationRecipientAdmin admin;
	private String pid;
	private boolean valid;
	private boolean enable;
	private String principle;
	private SimpleDictionary properties;
	
	static final long serialVersionUID = 10000L;

	NotificationRecipient(NotificationRecipientAdmin admin, String pid, Dictionary properties) {
		this.admin = admin;
		this.pid = pid;
		this.valid = true;
		setProperties(properties);
	}
	
	public String getPrinciple() {
		return (String)this.properties.get(PRINCIPLE);
	}

	/**
	 * Once closed, the recipient is ignored by updateRecipient.
	 */
	synchronized void close() {
		valid = false;
	}

	public synchronized Dictionary getProperties() {
		return properties;
	}

	/**
	 * A missing enable entry means disabled; a value that is present must be a Boolean.
	 */
	public boolean isEnabled() {
		Boolean b = (Boolean)this.properties.get(ENABLE);
		if (b == null) return false;
		return b.booleanValue();
	}

	public boolean isValid() {
		return valid;
	}

	String getPid() {
		return pid;
	}

	/**
	 * Replaces the whole snapshot rather than merging it, so keys missing from props are dropped.
	 * The recipient pid is re-added each time.
	 */
	synchronized void setProperties(Dictionary props) {
		this.properties = new SimpleDictionary(props);
		this.properties.put(RECIPIENT_PID, pid);
		this.properties.setReadOnly();
	}

	synchronized boolean match(Filter filter) {
		return filter.match(properties);
	}
	
}
