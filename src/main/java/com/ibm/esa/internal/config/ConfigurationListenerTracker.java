/*
 * Tracks the registered ConfigurationListener services for the configuration code. Tracking is
 * left entirely to ServiceTracker, and dispatchEvent has an empty body, so nothing here ever calls
 * a listener.
 */
package com.ibm.esa.internal.config;

import com.ibm.esa.logging.Log;
import com.ibm.esa.logging.LogFactory;

import org.osgi.framework.BundleContext;
import org.osgi.service.cm.ConfigurationListener;
import org.osgi.util.tracker.ServiceTracker;

/**
 * Handles the tracking of ConfigurationListener services.
 **/

public class ConfigurationListenerTracker extends ServiceTracker
{
   /**================================================================
    * Identity
    ==================================================================**/

   private static final String COPYRIGHT = "(C) Copyright Sample Vendor 2006.";

   /**================================================================
    * Public Interface
    ==================================================================**/

   /*
    * Construct a ConfigurationListener tracker.
    */

   public ConfigurationListenerTracker(BundleContext context)
   {
      // Tracks by interface name with a null customizer, so ServiceTracker's own adding and
      // removal handling applies and the tracked objects are the listener services themselves.
      super(context, ConfigurationListener.class.getName(), null);
   }

   /**================================================================
    * Event Dispatching
    ==================================================================**/

   // No events are delivered to the tracked listeners
   public void dispatchEvent(int type, String factoryPid, String pid)
   { }

   /**================================================================
    * State Data
    ==================================================================**/

   static final long serialVersionUID = 10000L;

   /**================================================================
    * Logger
    ==================================================================**/

   private static Log logger = LogFactory.getLog
      (ConfigurationListenerTracker.class);
}
