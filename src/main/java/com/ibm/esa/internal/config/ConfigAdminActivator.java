/*
 * Brings up the configuration admin and takes it down again. start() opens the store and the
 * service manager, registers a ConfigAdmin, then listens for bundle uninstalls to unbind their
 * configurations. stop() undoes these steps in reverse order.
 */
package com.ibm.esa.internal.config;

import com.ibm.esa.config.IConfigurationAdmin;
import com.ibm.esa.core.Messages;

import java.util.Hashtable;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleEvent;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceRegistration;
import org.osgi.framework.SynchronousBundleListener;

/**
 * Starts the configuration admin: opens the store and the trackers of the
 * managed services, registers the admin service, and unbinds the
 * configurations of a bundle that is uninstalled.
 **/

public class ConfigAdminActivator implements BundleActivator
{
   private static final String COPYRIGHT = "(C) Copyright Sample Vendor 2006.";

   private ConfigAdmin admin;
   private ServiceRegistration registration;
   private SynchronousBundleListener listener;
   private boolean serviceManagerOpen;

   @Override
   public void start(BundleContext context) throws Exception
   {
      // The store and service manager are opened before the admin is registered, so no caller can
      // reach the admin before its store is open.
      ConfigStore.getStore().open(context);
      ServiceManager.open(context);
      // This flag lets stop() close the service manager only if start() got past opening it.
      serviceManagerOpen = true;

      admin = new ConfigAdmin(context);
      Hashtable p = new Hashtable();
      p.put(Constants.SERVICE_VENDOR, "IBM");
      p.put(Constants.SERVICE_DESCRIPTION, Messages.config_service_description);
      registration = context.registerService(
         IConfigurationAdmin.class.getName(), admin, p);

      // The listener is synchronous, so it is called while the uninstall event is being delivered.
      listener = new SynchronousBundleListener()
      {
         @Override
         public void bundleChanged(BundleEvent event)
         {
            if (event.getType() == BundleEvent.UNINSTALLED)
               ConfigStore.getStore().unbindConfigurations(event.getBundle());
         }
      };
      context.addBundleListener(listener);
   }

   @Override
   public void stop(BundleContext context) throws Exception
   {
      // Each step checks and clears its field, so stop() also works after a start() that failed
      // partway.
      if (listener != null)
      {
         context.removeBundleListener(listener);
         listener = null;
      }
      if (registration != null)
      {
         registration.unregister();
         registration = null;
      }
      if (admin != null)
      {
         admin.close();
         admin = null;
      }
      if (serviceManagerOpen)
      {
         ServiceManager.close();
         serviceManagerOpen = false;
      }
      // The store is closed last, and always, even if start() never opened the service manager.
      ConfigStore.getStore().close();
   }

   static final long serialVersionUID = 10000L;
}
