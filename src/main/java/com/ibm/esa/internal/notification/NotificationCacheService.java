/*
 * Keeps a set of notifications in memory, offers it to other bundles as the notification cache
 * service, and stores it in a Configuration Admin configuration under one fixed PID. The
 * constructor registers the service and then opens a tracker for IConfigurationAdmin. When an
 * admin service arrives, addingService loads the stored notifications and merges them with any
 * added while no admin was present. add and remove change the set, rebuild the array that
 * getNotifications returns, and save again. All shared state is guarded by this instance's
 * monitor, and after close the public cache methods throw IllegalStateException.
 */
package com.ibm.esa.internal.notification;

import com.ibm.esa.config.IConfigurationAdmin;
import com.ibm.esa.core.Messages;
import com.ibm.esa.logging.Log;
import com.ibm.esa.logging.LogFactory;
import com.ibm.esa.notification.INotificationCacheService;
import com.ibm.esa.notification.Notification;
import com.ibm.esa.notification.NotificationSNMPInfo;

import java.io.IOException;
import java.util.Dictionary;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.cm.Configuration;
import org.osgi.util.tracker.ServiceTracker;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

/**
 * Acts as both the cache service and the tracker's customizer, so the tracker's callbacks for
 * Configuration Admin services come to this same instance and share its lock.
 */
public class NotificationCacheService implements INotificationCacheService,
        ServiceTrackerCustomizer {

    /**
     * Contains any copyright notice.
     */
    static final String COPYRIGHT = "(C) Copyright IBM Corp. 2006.";

    /**
     * Used to register this service, to create the tracker, and to get and unget tracked service
     * objects.
     */
    protected final BundleContext context;

    /**
     * Set to null once close has unregistered the service, so the unregister call runs only once.
     */
    private ServiceRegistration registration;

    /**
     * Becomes false in close; checkAlive reads it to reject cache calls made after shutdown.
     */
    private boolean alive;

    /**
     * Field initializers run before this body, so notificationSet already exists when opening the
     * tracker calls back into loadNotifications.
     */
    public NotificationCacheService(BundleContext aContext) {
        context = aContext;
        alive = true;
        Hashtable properties = new Hashtable();
        properties.put("service.vendor", "IBM"); //$NON-NLS-1$ //$NON-NLS-2$
        properties.put("service.description", //$NON-NLS-1$
                Messages.notification_service_description);
        // Registration happens before the tracker opens, so clients can add notifications while
        // configAdmin is still null; loadNotifications saves those once an admin service appears.
        registration = context.registerService(
                INotificationCacheService.class.getName(), this, properties);
        configAdminTracker = new ServiceTracker(context,
                IConfigurationAdmin.class.getName(), this);
        // Opening the tracker calls addingService for any Configuration Admin service already
        // registered, so stored notifications may be loaded before the constructor returns.
        configAdminTracker.open();
    }

    /** Closes the notification service */
    public synchronized void close() {
        // Cleared first so that cache calls made during or after shutdown fail in checkAlive.
        alive = false;
        if (registration != null) {
            registration.unregister();
            registration = null;
        }
        // Closing the tracker calls removedService for the tracked admin service, which ungets it
        // and clears configAdmin.
        configAdminTracker.close();
        configAdmin = null;
        configAdminTracker = null;
    }

    /**
     * Adds a notification to the cache.
     *
     * @param notification
     *            the notification to be added
     * @exception IllegalStateException
     *                thrown if this service has been closed
     * @see com.ibm.esa.notification.INotificationCacheService#add(Notification)
     */
    public synchronized void add(Notification notification) {
        this.checkAlive();
        if (logger.isDebugEnabled()) {
            logger.debug("add(" + notification + ")"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        // HashSet keeps only one of any notifications that are equal by Notification's equals and
        // hashCode.
        notificationSet.add(notification);
        // A new array is built on every change, so an array returned earlier by getNotifications
        // is not resized or refilled by later adds or removes.
        notifications = (Notification[]) notificationSet
                .toArray(new Notification[notificationSet.size()]);
        // Rewrites the whole set to the configuration, not just the new entry; nothing is written
        // while configAdmin is null.
        saveNotifications();
    }

    /**
     * Removes a notification from the cache.
     *
     * @param notification
     *            the notification to be removed
     * @exception IllegalStateException
     *                thrown if this service has been closed
     * @see com.ibm.esa.notification.INotificationCacheService#remove(Notification)
     */
    public synchronized void remove(Notification notification) {
        this.checkAlive();
        if (logger.isDebugEnabled()) {
            logger.debug("remove(" + notification + ")"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        // Removing a notification that is not in the set leaves it unchanged, but the array is
        // still rebuilt and the set saved.
        notificationSet.remove(notification);
        notifications = (Notification[]) notificationSet
                .toArray(new Notification[notificationSet.size()]);
        saveNotifications();
    }

    /** @see com.ibm.esa.notification.INotificationCacheService#getNotifications() */
    public synchronized Notification[] getNotifications() {
        this.checkAlive();
        // Returns the shared snapshot array itself; it starts empty, so it is never null.
        return notifications;
    }

    /*
     * (non-Javadoc)
     *
     * @see org.osgi.util.tracker.ServiceTrackerCustomizer#addingService(org.osgi.framework.ServiceReference)
     */
    public synchronized Object addingService(ServiceReference reference) {
        // Returning null for anything that is not an IConfigurationAdmin makes the tracker ignore
        // that reference, and the unget releases the service obtained here.
        Object service = context.getService(reference);
        if (service instanceof IConfigurationAdmin) {
            configAdmin = (IConfigurationAdmin) service;
            // Each newly tracked admin service replaces configAdmin and triggers a load and merge.
            loadNotifications();
        } else {
            context.ungetService(reference);
            service = null;
        }
        return service;
    }

    /*
     * (non-Javadoc)
     *
     * @see org.osgi.util.tracker.ServiceTrackerCustomizer#modifiedService(org.osgi.framework.ServiceReference,
     *      java.lang.Object)
     */
    public void modifiedService(ServiceReference reference, Object service) {
        // nothing to do here
    }

    /*
     * (non-Javadoc)
     *
     * @see org.osgi.util.tracker.ServiceTrackerCustomizer#removedService(org.osgi.framework.ServiceReference,
     *      java.lang.Object)
     */
    public synchronized void removedService(ServiceReference reference,
            Object service) {
        // Cleared only when the departing service is the one in use; until another admin service
        // arrives, loads and saves do nothing.
        if (configAdmin == service) {
            configAdmin = null;
        }
        context.ungetService(reference);
    }

    /**
     * Called first by add, remove and getNotifications.
     */
    protected void checkAlive() {
        if (!alive) {
            throw new IllegalStateException(
                    Messages.notification_unregistered_exception);
        }
    }

    private synchronized void loadNotifications() {
        try {
            // nothing to do if ConfigurationAdmin is not currently available
            if (configAdmin != null) {
                // Captured before merging: if notifications were added while no admin was present,
                // the merged set must be written back. For example, 2 pending plus 3 stored gives
                // a set of up to 5, which is saved.
                boolean save = !notificationSet.isEmpty();
                Configuration config = configAdmin
                        .getConfiguration("com.ibm.esa.notificationCache"); //$NON-NLS-1$
                // Null means nothing has been stored yet under this PID, so only the in-memory set
                // is used.
                Dictionary properties = config.getProperties();
                // if we have persisted properties
                if (properties != null) {
                    // Entries are read at indices 0, 1, 2 and so on. The first index with no
                    // severity key ends the loop, so stored keys 0. to 2. give three
                    // notifications, and the read of 3.severity stops it.
                    for (int i = 0;; ++i) {
                        String prefix = Integer.toString(i) + "."; //$NON-NLS-1$
                        Object value = properties.get(prefix + "severity"); //$NON-NLS-1$
                        if (value == null) {
                            // done
                            break;
                        }
                        // Severity must be stored as an Integer, otherwise the cast throws
                        // ClassCastException.
                        int severity = ((Integer) value).intValue();
                        String subject = (String) properties.get(prefix
                                + "subject"); //$NON-NLS-1$
                        String message = (String) properties.get(prefix
                                + "message"); //$NON-NLS-1$
                        String id = (String) properties.get(prefix + "id"); //$NON-NLS-1$
                        Notification notification = new Notification(severity,
                                subject, message);
                        notification.setId(id);
                        String ibmSaEventDesc = (String) properties
                                .get(prefix + "ibmSaEventDesc");
                        String ibmSaSysName = (String) properties.get(prefix
                                + "ibmSaSysName");
                        Integer ibmSaEventType = (Integer) properties.get(prefix
                                + "ibmSaEventType");
                        String machineManufacturer = (String) properties
                                .get(prefix + "machineManufacturer");
                        String machineModel = (String) properties.get(prefix
                                + "machineModel");
                        String machineType = (String) properties.get(prefix
                                + "machineType");
                        String machineSerialNo = (String) properties
                                .get(prefix + "machineSerialNo");
                        String ibmSaResource = (String) properties.get(prefix
                                + "ibmSaResource");
                        // SNMP info is attached only when at least one of its keys was stored for
                        // this index; if none were, the notification is loaded without it.
                        if (ibmSaEventDesc != null || ibmSaSysName != null
                                || ibmSaEventType != null
                                || machineManufacturer != null
                                || machineModel != null || machineType != null
                                || machineSerialNo != null 
                                || ibmSaResource != null) {
                            NotificationSNMPInfo snmpInfo = new NotificationSNMPInfo(
                                    ibmSaEventDesc, ibmSaSysName,
                                    ibmSaEventType.intValue(),
                                    machineManufacturer, machineModel,
                                    machineType, machineSerialNo,
                                    ibmSaResource);
                            notification.setSNMPInfo(snmpInfo);
                        }
                        // Merged into the existing set, so a stored notification equal to one
                        // added earlier is kept once.
                        notificationSet.add(notification);
                    }
                }
                // Rebuilt even when nothing was stored, so getNotifications reflects the merged
                // set.
                notifications = (Notification[]) notificationSet
                        .toArray(new Notification[notificationSet.size()]);
                if (save) {
                    // notifications added before loading need to be persisted
                    saveNotifications();
                }
            }
        } catch (IOException e) {
            // On an I/O error the cache keeps whatever was merged before the failure and the
            // service stays usable.
            logger.error("Unexpected exception", e); //$NON-NLS-1$
        }
    }

    private synchronized void saveNotifications() {
        try {
            // nothing to do if ConfigurationAdmin is not currently available
            if (configAdmin != null) {
                Configuration config = configAdmin
                        .getConfiguration("com.ibm.esa.notificationCache"); //$NON-NLS-1$
                // A fresh dictionary is filled each time, so removed notifications vanish from
                // storage when it replaces the old properties.
                Dictionary properties = new Hashtable();
                int i = 0;
                // Indices run from 0 with no gaps in iteration order, which matches the load
                // loop's rule of stopping at the first missing index.
                for (Iterator itr = notificationSet.iterator(); itr.hasNext(); ++i) {
                    Notification notification = (Notification) itr.next();
                    String prefix = Integer.toString(i) + "."; //$NON-NLS-1$
                    properties.put(prefix + "severity", //$NON-NLS-1$
                            notification.getSeverity());
                    properties.put(prefix + "subject", //$NON-NLS-1$
                            notification.getSubject());
                    properties.put(prefix + "message", //$NON-NLS-1$
                            notification.getMessage());
                    properties.put(prefix + "id", //$NON-NLS-1$
                            notification.getId());
                    NotificationSNMPInfo snmpInfo = notification.getSNMPinfo();
                    if (snmpInfo != null) {
                        String ibmSaEventDesc = snmpInfo.getIbmSaEventDesc();
                        // Hashtable rejects null values, so each optional SNMP string is put only
                        // when present; loading reads an absent key as null.
                        if (ibmSaEventDesc != null) {
                            properties.put(prefix + "ibmSaEventDesc",
                                    ibmSaEventDesc);
                        }
                        String ibmSaSysName = snmpInfo.getIbmSaSysName();
                        if (ibmSaSysName != null) {
                            properties.put(prefix + "ibmSaSysName",
                                    ibmSaSysName);
                        }
                        // Written without a null check whenever SNMP info is present, so a saved
                        // notification with SNMP info always has an event type key.
                        properties.put(prefix + "ibmSaEventType",
                                snmpInfo.getIbmSaEventType());
                        String machineManufacturer = snmpInfo
                                .getMachineManufacturer();
                        if (machineManufacturer != null) {
                            properties.put(prefix + "machineManufacturer",
                                    machineManufacturer);
                        }
                        String machineModel = snmpInfo.getMachineModel();
                        if (machineModel != null) {
                            properties.put(prefix + "machineModel",
                                    machineModel);
                        }
                        String machineType = snmpInfo.getMachineType();
                        if (machineType != null) {
                            properties.put(prefix + "machineType",
                                    machineType);
                        }
                        String machineSerialNo = snmpInfo.getMachineSerialNo();
                        if (machineSerialNo != null) {
                            properties.put(prefix + "machineSerialNo",
                                    machineSerialNo);
                        }
                        String ibmSaResource = snmpInfo.getIbmSaResource();
                        if (ibmSaResource != null) {
                            properties.put(prefix + "ibmSaResource",
                                    ibmSaResource);
                        }
                    }
                }
                // update the properties
                config.update(properties);
            }
        } catch (IOException e) {
            // A failed save is only logged; the in-memory set and the snapshot array keep the
            // change.
            logger.error("Unexpected exception", e); //$NON-NLS-1$
        }
    }

    /**
     * Null while no Configuration Admin service is tracked; loadNotifications and
     * saveNotifications then do nothing.
     */
    private IConfigurationAdmin configAdmin = null;

    /**
     * Opened in the constructor and closed and set to null in close.
     */
    private ServiceTracker configAdminTracker = null;

    /**
     * Holds the notifications themselves; the notifications array is a copy of this set.
     */
    private Set notificationSet = new HashSet();

    /**
     * Replaced as a whole after each change and handed out directly by getNotifications.
     */
    private Notification[] notifications = new Notification[0];

    /**
     * Shared by all instances; records debug output for add and remove and the I/O errors from
     * loading and saving.
     */
    private static Log logger = LogFactory
            .getLog(NotificationCacheService.class);
}
