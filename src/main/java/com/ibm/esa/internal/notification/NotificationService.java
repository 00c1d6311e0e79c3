/*
 * Accepts notifications from callers, fills in a default subject and message when they are blank,
 * and queues a NotificationRouter task for each one. When a task runs, it asks
 * NotificationRecipientAdmin for every recipient and hands them, with the notification, to
 * NotifierTracker. NotifierTracker follows notifier services that carry a service pid. The service
 * registers itself on construction, and close unregisters it and shuts down the tracker and queue.
 */
package com.ibm.esa.internal.notification;

import com.ibm.esa.core.Messages;
import com.ibm.esa.logging.Log;
import com.ibm.esa.logging.LogFactory;
import com.ibm.esa.notification.INotificationRecipient;
import com.ibm.esa.notification.INotificationService;
import com.ibm.esa.notification.INotifier;
import com.ibm.esa.notification.Notification;
import com.ibm.esa.utils.SerializedTaskQueue;

import java.util.Hashtable;

import org.eclipse.osgi.util.NLS;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.Filter;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceRegistration;

/**
 * Routes notifications to all known recipients through the registered notifiers.
 */
public class NotificationService implements INotificationService {
	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2006."; //$NON-NLS-1$

	protected final BundleContext context;

	private SerializedTaskQueue queue;
	private ServiceRegistration registration;
	private boolean alive;

	private NotifierTracker notifierTracker;
	private NotificationRecipientAdmin admin;

	public NotificationService(BundleContext context, NotificationRecipientAdmin admin) {
		this.context = context;
		this.admin = admin;
		this.alive = true;

		this.queue = new SerializedTaskQueue(Messages.notification_router_queue);

		Filter filter = null;
		try {
			// Only notifiers registered with a service.pid are tracked.
			filter = FrameworkUtil.createFilter("(&(objectClass="+INotifier.class.getName()+")("+Constants.SERVICE_PID+"=*))"); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (InvalidSyntaxException e) {
			e.printStackTrace();
		}
		notifierTracker = new NotifierTracker(context, filter);
		notifierTracker.open();

		Hashtable properties = new Hashtable();
		properties.put(Constants.SERVICE_VENDOR, "IBM"); //$NON-NLS-1$
		properties.put(Constants.SERVICE_DESCRIPTION, Messages.notification_service_description);

		this.registration = context.registerService(INotificationService.class.getName(), this, properties);
	}

	public synchronized void close() {
		alive = false;

		if (registration != null) {
			registration.unregister();
			registration = null;
		}
		if (notifierTracker != null) {
			notifierTracker.close();
			notifierTracker = null;
		}
		if (queue != null) {
			queue.close();
			queue = null;
		}
	}

	/**
	 * Recipients are not looked up here. The router does that when the queued task runs, so it
	 * sees the recipients as they are at that time.
	 */
	public synchronized void sendNotification(Notification notification) {
		checkAlive();

		logger.debug(NLS.bind(Messages.notification_send, notification));

		String subject = notification.getSubject();
		if (isEmpty(subject)) {
			notification.setSubject(Messages.notification_default_subject);
		}

		String message = notification.getMessage();
		if (isEmpty(message)) {
			notification.setMessage(Messages.notification_default_message);
		}

		queue.add(new NotificationRouter(notification));
	}

	/**
	 * Whitespace-only text counts as empty, so a subject of three spaces also gets the default.
	 */
	private static boolean isEmpty(String text) {
		return (text == null || "".equals(text.trim())); //$NON-NLS-1$
	}

	protected void checkAlive() {
		if (!alive)
			throw new IllegalStateException(Messages.notification_unregistered_exception);
	}

	class NotificationRouter implements Runnable {
		private Notification notification;

		public NotificationRouter(Notification notif) {
			this.notification = notif;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.lang.Runnable#run()
		 */
		public void run() {
			// Throws IllegalStateException if the service was closed after the task was queued, so
			// nothing is delivered.
			checkAlive();

			INotificationRecipient[] recipients = null;
			try {
				recipients = admin.getRecipients(null);
			} catch (Exception e) {
				logger.debug(NLS.bind(Messages.notification_admin_error, notification, e), e);
				return;
			}
			// getRecipients returns null rather than an empty array when there are none. In that
			// case, as when the admin lookup fails, the notification is only logged at debug and
			// dropped.
			if (recipients == null || recipients.length == 0) {
				logger.debug(NLS.bind(Messages.notification_no_recipients, notification));
				return;
			}

			notifierTracker.deliver(recipients, notification);
		}
	}

	private static Log logger = LogFactory.getLog(NotificationService.class);
	
	static final long serialVersionUID = 10000L;
}
