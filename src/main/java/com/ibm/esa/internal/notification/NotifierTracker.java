/*
 * Tracks the notifier services matched by a filter and fans each notification out to all of them.
 * When a service appears, addingService obtains it and puts a new SerializedTaskQueue into the
 * queues map, keyed by its ServiceReference. removedService closes that queue and releases the
 * service. deliver adds one DeliveryRunner to every queue, and each runner later sends only to the
 * recipients whose properties name its notifier's service.pid. Every method that changes or walks
 * queues is synchronized on the tracker.
 */
package com.ibm.esa.internal.notification;

import com.ibm.esa.core.Messages;
import com.ibm.esa.logging.Log;
import com.ibm.esa.logging.LogFactory;
import com.ibm.esa.notification.INotificationRecipient;
import com.ibm.esa.notification.INotifier;
import com.ibm.esa.notification.Notification;
import com.ibm.esa.utils.SerializedTaskQueue;

import java.util.Dictionary;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.osgi.util.NLS;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.Filter;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;

public class NotifierTracker extends ServiceTracker {

	public NotifierTracker(BundleContext context, Filter filter) {
		// A null customizer makes the tracker call its own addingService and removedService
		// overrides.
		super(context, filter, null);
	}

	public synchronized void close() {
		// super.close() runs first: ServiceTracker.close calls removedService for each tracked
		// service, which removes and closes its queue, so the loop closes only the queues still
		// left in the map.
		super.close();

		for (Iterator i = queues.values().iterator(); i.hasNext();) {
			SerializedTaskQueue queue = (SerializedTaskQueue) i.next();
			queue.close();
		}
	}

	public synchronized void deliver(INotificationRecipient[] recipients,
			Notification notification) {
		// When no notifier is tracked, the notification is only logged and dropped; nothing is
		// kept for notifiers that appear later.
		if (queues.isEmpty()) {
			logger.debug(NLS.bind(Messages.notification_no_notifiers,
					notification));
			return;
		}

		for (Iterator i = queues.keySet().iterator(); i.hasNext();) {
			ServiceReference ref = (ServiceReference) i.next();
			SerializedTaskQueue queue = (SerializedTaskQueue) queues.get(ref);
			// Every runner shares the same recipients array and picks out its own recipients when
			// it runs.
			queue.add(new DeliveryRunner(ref, recipients, notification));
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.osgi.util.tracker.ServiceTracker#addingService(org.osgi.framework.ServiceReference)
	 */
	public synchronized Object addingService(ServiceReference ref) {
		// The object returned here is what ServiceTracker stores and later hands back from
		// getService(ref).
		INotifier notifier = (INotifier) context.getService(ref);

		String pid = (String) ref.getProperty(Constants.SERVICE_PID);
		queues.put(ref, new SerializedTaskQueue(NLS.bind(
				Messages.notification_delivery_queue, pid)));

		return notifier;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.osgi.util.tracker.ServiceTracker#removedService(org.osgi.framework.ServiceReference,
	 *      java.lang.Object)
	 */
	public synchronized void removedService(ServiceReference ref,
			Object service) {
		// The null check covers a reference whose queue is already gone; ungetService balances the
		// getService call in addingService.
		SerializedTaskQueue queue = (SerializedTaskQueue) queues.remove(ref);
		if (queue != null)
			queue.close();
		context.ungetService(ref);
	}

	/**
	 * Serialized delivery for a notifier
	 */
	class DeliveryRunner implements Runnable {
		private String notifierPid;

		private ServiceReference notifierRef;

		private Notification notification;

		private INotificationRecipient[] recipients;

		/**
		 * 
		 * @param notifierRef
		 * @param recipients
		 * @param n
		 */
		public DeliveryRunner(ServiceReference notifierRef,
				INotificationRecipient[] recipients, Notification n) {
			this.notifierRef = notifierRef;
			this.recipients = recipients;
			this.notification = n;
			this.notifierPid = (String) notifierRef
					.getProperty(Constants.SERVICE_PID);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.lang.Runnable#run()
		 */
		public void run() {
			logger.debug(NLS.bind(Messages.notification_delivery_run,
					notification, notifierPid));

			// The service is looked up at run time, not at enqueue time; if it was removed in
			// between, the tracker returns null and the delivery is skipped.
			INotifier notifier = (INotifier) getService(notifierRef);
			if (notifier == null) {
				logger
						.debug(
								NLS
										.bind(
												Messages.notification_notifier_not_valid,
												notification, notifier));
				return;
			}

			for (int i = 0; i < recipients.length; i++) {
				INotificationRecipient recipient = recipients[i];
				try {
					// can this recipient be used by this notifier
					Dictionary properties = recipient.getProperties();
					if (properties == null) {
						continue;
					}
					String pid = (String) properties
							.get("recipient.notifier.pid");
					// Only recipients whose recipient.notifier.pid equals this notifier's
					// service.pid get this notification; recipients with no properties are
					// skipped.
					if (!notifierPid.equals(pid)) {
						continue;
					}

					if (!recipient.isValid()) {
						logger
								.debug(
										NLS
												.bind(
														Messages.notification_recipient_not_valid,
														notification, recipient));
						continue;
					}

					if (!recipient.isEnabled()) {
						logger
								.debug(
										NLS
												.bind(
														Messages.notification_recipient_not_enabled,
														notification, recipient));
						continue;
					}

					// Unlike the recipient checks, which skip a single recipient, a disabled
					// notifier ends delivery to all remaining recipients.
					if (!notifier.isEnabled()) {
						logger
								.debug(
										NLS
												.bind(
														Messages.notification_notifier_not_enabled,
														notification, notifier));
						// notifier is disabled, cancel delivering to
						// other recipients
						break;
					}

					logger
							.debug(NLS.bind(Messages.notification_sending,
									notification, notifierPid));
					notifier.sendNotification(recipient.getPrinciple(),
							notification, recipient.getProperties());
					logger
							.debug(NLS.bind(Messages.notification_sent,
									notification, notifierPid));
				} catch (Exception e) {
					// An exception from one recipient is logged, and the loop goes on to the next
					// recipient.
					logger.error(NLS.bind(Messages.notification_notifier_error,
							new Object[] { notification, notifierPid, e }), e);
				}
			}
		}
	}

	/* serialized delivery queue for each Notifier */
	private HashMap queues = new HashMap();

	private static Log logger = LogFactory.getLog(NotifierTracker.class);
	static final long serialVersionUID = 10000L;

	private static final String COPYRIGHT = "(C) Copyright Acme Corp. 2006."; //$NON-NLS-1$
}
