/*
 * Tracks IManagedServiceFactory services by their service.pid, which plays the part of the factory
 * PID, and delivers configuration changes to them. addingService records each factory's reference
 * in a map and replays any stored configurations for that factory PID through ServiceManager, and
 * removedService drops it again. notifyFactory queues each delivery on a single serialized task
 * queue, so updated and deleted calls reach the factories one at a time, in the order they were
 * queued. close stops tracking, closes the queue and clears the map, in that order.
 */
package com.ibm.esa.internal.config;

import com.ibm.esa.config.IManagedServiceFactory;
import com.ibm.esa.core.Messages;
import com.ibm.esa.logging.Log;
import com.ibm.esa.logging.LogFactory;
import com.ibm.esa.utils.SerializedTaskQueue;

import java.util.Dictionary;
import java.util.HashMap;

import org.eclipse.osgi.util.NLS;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;

/**
 * Handles the tracking of ManagedServiceFactory services. Such services
 * are associated with the management of ManagedService services. Compared
 * to registered ManagedService services, the PID is the one known as the
 * 'Factory PID.'
 *
 **/

public class ManagedServiceFactoryTracker extends ServiceTracker
{
   /**================================================================
    * Identity
    ==================================================================**/

   private static final String COPYRIGHT = "(C) Copyright Sample Vendor 2006.";
   
   /**================================================================
    * States
    ==================================================================**/

   private final HashMap
      factories = new HashMap();
   /**
    * Runs the queued notifications one after another, away from the caller's thread.
    */
   private final SerializedTaskQueue
      factoryQueue = new SerializedTaskQueue
         ("Managed Service Factory Tracker");

   /**================================================================
    * Public Interface
    ==================================================================**/

   /*
    * Construct a ManagedServiceFactory tracker.
    */

   public ManagedServiceFactoryTracker(BundleContext context)
   {
      super(context, IManagedServiceFactory.class.getName(), null);
   }

   /*
    * Close the factory tracker
    */

   @Override
   public synchronized void close()
   {
      super.close();
      // Tracking is stopped before the queue closes, so no new factory arrives to trigger replays
      // while the queue is shut down.
      this.factoryQueue.close();
      this.factories.clear();
   }

   /**================================================================
    * Service Notification
    ==================================================================**/

   /**
    * Notify a factory management service of an updated configuration.
    **/

   public void notifyFactory
      (final ServiceReference ref, final String pid, final Dictionary properties)
   {
      // The factory PID is read from the reference's service.pid and is used only in log messages.
      final String
         factoryPid = (String) ref.getProperty(Constants.SERVICE_PID);

      if (logger.isDebugEnabled()) logger.debug(
         NLS.bind(Messages.config_factory_notify,
            factoryPid, pid));

      this.factoryQueue.add(new Runnable()
         {
            @Override
            public void run()
            {
               // Help ensure the service still exists

               IManagedServiceFactory
                  msf = (IManagedServiceFactory)
                     context.getService(ref);
               // The service is fetched when the task runs, not when it is queued; if it has gone
               // by then, the notification is dropped.
               if (msf == null) return;

               // Deliver the notification

               try
               {
                  // A null dictionary means the configuration was removed; anything else is an
                  // update.
                  if (properties == null)
                  {
                     msf.deleted(pid);
                  }
                  else
                  {
                     msf.updated(pid, properties);
                  }
               }
               catch (Exception e)
               {
                  String msgId = properties == null
                     ? Messages.config_factory_delete_error
                     : Messages.config_factory_update_error;
                  logger.warn(NLS.bind(
                     msgId, new Object[] {factoryPid, pid, e}), e);
               }

               // Releases the getService from above; a notification that throws is logged first,
               // so the release still happens.
               context.ungetService(ref);
            }
         });
   }

   public ServiceReference getFactoryReference(String factoryPid)
   {
      synchronized (this.factories)
      {
         return (ServiceReference) this.factories.get(factoryPid);
      }
   }

   /**================================================================
    * Service Tracker Overrides
    ==================================================================**/

   @Override
   public Object addingService(ServiceReference ref)
   {
      String factoryPid = (String) ref.getProperty(Constants.SERVICE_PID);
      if (logger.isDebugEnabled()) logger.debug(
         NLS.bind(Messages.config_factory_adding_service, factoryPid));

      // Returning null tells ServiceTracker not to track a factory without service.pid, so
      // removedService is never called for it.
      if (factoryPid == null) return null;

      IManagedServiceFactory msf =
         (IManagedServiceFactory) this.context.getService(ref);

      // Place the service in the list of factories. If there are any
      // pending configurations associated with this factory PID, run them
      // through the service (so that the configuration updates take
      // place).

      synchronized (this.factories)
      {
         // A second factory with the same PID replaces the first in the map, and removing either
         // one later clears the entry.
         this.factories.put(factoryPid, ref);
      }

      // Configurations created before this factory appeared are delivered now, one notification
      // per stored configuration.
      Config[] configs = Config.listConfigs(factoryPid);
      if (configs == null) return msf;

      for (int i=0; i<configs.length; i++)
      {
         ServiceManager.notifyUpdated(configs[i]);
      }

      return msf;
   }

   public void modifiedService(ServiceReference ref, Object service)
   { }

   @Override
   public void removedService(ServiceReference ref, Object service)
   {
      // The map is keyed by factory PID alone, so the entry is removed whichever reference is now
      // stored under that PID.
      String factoryPid = (String) ref.getProperty(Constants.SERVICE_PID);
      if (logger.isDebugEnabled()) logger.debug(
         NLS.bind(Messages.config_factory_removing_service, factoryPid));

      // Remove the reference from our table of factories

      synchronized (this.factories)
      {
         this.factories.remove(factoryPid);
      }

      // Balances the getService call made in addingService.
      this.context.ungetService(ref);
   }

   /**================================================================
    * State Data
    ==================================================================**/

   static final long serialVersionUID = 10000L;

   /**================================================================
    * Logger
    ==================================================================**/

   private static Log logger = LogFactory.getLog
      (ManagedServiceFactoryTracker.class);
}
