/*
 * Keeps the active ConfigurationPlugin services in an ordered set and runs them over configuration
 * properties before delivery. The tracker callbacks add, re-sort and remove service references in
 * that set under its lock, while modifyConfiguration takes a snapshot of the set and calls each
 * plugin whose target matches the PID. Plugins are called in ascending ranking order, each on the
 * same dictionary, so a later plugin sees what earlier ones changed. A plugin that throws is
 * logged and the rest still run.
 */
package com.ibm.esa.internal.config;

import com.ibm.esa.core.Messages;
import com.ibm.esa.logging.Log;
import com.ibm.esa.logging.LogFactory;

import java.util.Comparator;
import java.util.Dictionary;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.osgi.util.NLS;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;
import org.osgi.service.cm.ConfigurationPlugin;
import org.osgi.util.tracker.ServiceTracker;

/**
 * Handles the tracking of ConfigurationPlugin services. Such services are
 * used to process configuration updates before they are delivered to a
 * specific configuration consumer.
 **/

public class ConfigurationPluginTracker extends ServiceTracker
{
   /**================================================================
    * Identity
    ==================================================================**/

   private static final String COPYRIGHT = "(C) Copyright Sample Vendor 2006.";

   /**================================================================
    * States
    ==================================================================**/

   // Plugin references ordered by ranking, then by service id
   private final Set
      plugins = new TreeSet(new Comparator()
      {
         @Override
         public int compare(Object o1, Object o2)
         {
            ServiceReference sr1 = (ServiceReference) o1;
            ServiceReference sr2 = (ServiceReference) o2;

            // Orders by ranking first, then by service id, both ascending: rankings 10 and 0 put
            // the 0 plugin first, and equal rankings put the lower service id first.
            int c = getRanking(sr1).compareTo(getRanking(sr2));
            if (c == 0)
               c = getServiceId(sr1).compareTo(getServiceId(sr2));
            return c;
         }
      });

   /**================================================================
    * Public Interface
    ==================================================================**/

   /**
    * Construct a plugin tracker to hold the active ConfigurationPlugin
    * services.
    **/

   public ConfigurationPluginTracker(BundleContext context)
   {
      super(context, ConfigurationPlugin.class.getName(), null);
   }

   /**
    * Pass the properties provided for the service to each applicable
    * ConfigurationPlugin, which may modify them.
    **/

   public void modifyConfiguration(ServiceReference serviceRef,
      String pid, Dictionary properties)
   {
      if (logger.isDebugEnabled()) logger.debug(
         NLS.bind(Messages.config_modify_configurations, pid));

      // With null properties no plugin is called at all.
      if (properties == null) return;        // nothing to process
      ServiceReference refs[] = null;
      synchronized (this.plugins)
      {
         // Copying the references under the lock lets plugins run without holding it, so tracker
         // callbacks are not blocked during the calls.
         refs = (ServiceReference[])
            this.plugins.toArray(new ServiceReference[this.plugins.size()]);
      }

      for (int i=0; i<refs.length; i++)
      {
         // Is this service applicable to the configuration object?
         ServiceReference ref = refs[i];
         // A plugin with no target, or a target of another type, applies to every PID; a String
         // target must equal the PID and a String[] target must contain it.
         Object target = ref.getProperty(ConfigurationPlugin.CM_TARGET);
         boolean ignore = false;
         if (target instanceof String)
         {
            ignore = !pid.equals(target);
         }
         else if (target instanceof String[])
         {
            String[] pids = (String[]) target;
            ignore = true;
            for (int j=0; j<pids.length && ignore; j++)
               ignore = !(pid.equals(pids[j]));
         }
         if (ignore) continue;

         // Don't load it if we don't need it to process our update

         ConfigurationPlugin
            plugin = (ConfigurationPlugin) getService(ref);
         if (plugin != null)
         {
            try
            {
               // The plugin changes the caller's dictionary in place; there is no return value.
               plugin.modifyConfiguration(serviceRef, properties);
            }
            catch (Exception e)
            {
               logger.warn(NLS.bind(
                  Messages.config_plugin_modify_error,
                     new Object[] {plugin.getClass().getName(), pid, e}), e);
            }
         }
      }
   }

   /**================================================================
    * Service Tracker Overrides
    ==================================================================**/

   @Override
   public Object addingService(ServiceReference ref)
   {
      synchronized (this.plugins)
      {
         // The reference must go in before the service is returned, so a following
         // modifyConfiguration already includes this plugin.
         this.plugins.add(ref);
      }
      return this.context.getService(ref);
   }

   public void modifiedService(ServiceReference ref, Object service)
   {
      synchronized (this.plugins)
      {
         // Looked for one by one: the set is ordered by the old ranking
         for (Iterator i=this.plugins.iterator(); i.hasNext();)
            if (ref.equals(i.next())) i.remove();
         // Re-adding puts the reference back at the place its current ranking gives it.
         this.plugins.add(ref);
      }
   }

   @Override
   public void removedService(ServiceReference ref, Object service)
   {
      synchronized (this.plugins)
      {
         this.plugins.remove(ref);
      }
      // Balances the getService call made in addingService.
      this.context.ungetService(ref);
   }

   /**================================================================
    * Internal Routines
    ==================================================================**/

   private static Integer getRanking(ServiceReference ref)
   {
      // A missing ranking, or one that is not an Integer, counts as zero.
      Object o = ref.getProperty(ConfigurationPlugin.CM_RANKING);
      if (o instanceof Integer) return (Integer) o;
      return ZERO;
   }

   private static Long getServiceId(ServiceReference ref)
   {
      // The framework sets service.id as a Long on every registration, so the cast holds and ties
      // between equal rankings always break.
      return (Long) ref.getProperty(Constants.SERVICE_ID);
   }

   /**================================================================
    * State Data
    ==================================================================**/

   static final long serialVersionUID = 10000L;
   private static final Integer ZERO = new Integer(0);

   /**================================================================
    * Logger
    ==================================================================**/

   private static Log logger = LogFactory.getLog
      (ConfigurationPluginTracker.class);
}
