/*
 * Serves the configuration admin interface over the shared ConfigStore. Lookups by PID return an
 * existing Config when the store has one and otherwise create one. Factory configurations get a
 * PID either from the store or, for named ones, built from the factory PID and the name. Once
 * close() is called, every public method throws IllegalStateException.
 */
package com.ibm.esa.internal.config;

import com.ibm.esa.config.IConfigurationAdmin;
import com.ibm.esa.core.Messages;
import com.ibm.esa.logging.Log;
import com.ibm.esa.logging.LogFactory;

import java.io.IOException;

import org.eclipse.osgi.util.NLS;
import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.service.cm.Configuration;

/**
 * The configuration admin service, over the ConfigStore. A configuration is
 * bound to the first bundle that receives it.
 **/

public class ConfigAdmin implements IConfigurationAdmin
{
   /**================================================================
    * Identity
    ==================================================================**/

   private static final String COPYRIGHT = "(C) Copyright Sample Vendor 2006.";

   /**================================================================
    * States
    ==================================================================**/

   // The bundle context
   private final BundleContext context;

   // Are we alive?
   private volatile boolean alive = true;

   public ConfigAdmin(BundleContext context)
   {
      // The context is used only to turn filter strings into OSGi filters.
      this.context = context;
   }

   public void close()
   {
      // alive is volatile, so a close from another thread is seen by the next call.
      alive = false;
   }

   /**================================================================
    * ConfigurationAdmin Interface
    ==================================================================**/

   @Override
   public Configuration createFactoryConfiguration(String factoryPid)
      throws IOException
   {
      return createFactoryConfiguration(factoryPid, null);
   }

   @Override
   public Configuration createFactoryConfiguration(String factoryPid,
      String location) throws IOException
   {
      checkAlive();
      if (logger.isDebugEnabled()) logger.debug(
         NLS.bind(Messages.config_create_factory_config, factoryPid));
      // A null PID is passed here, unlike the named form below, which builds its own PID.
      return created(ConfigStore.getStore().create(factoryPid, null, location));
   }

   @Override
   public Configuration getFactoryConfiguration(String factoryPid,
      String name) throws IOException
   {
      return getFactoryConfiguration(factoryPid, name, null);
   }

   @Override
   public Configuration getFactoryConfiguration(String factoryPid,
      String name, String location) throws IOException
   {
      checkAlive();
      // For example, factory PID "a.b" and name "x" give the PID "a.b~x"; a configuration already
      // stored under it is returned rather than created again.
      String pid = factoryPid + "~" + name;
      Config config = Config.getConfig(pid);
      return config != null ? config
         : created(ConfigStore.getStore().create(factoryPid, pid, location));
   }

   @Override
   public Configuration getConfiguration(String pid) throws IOException
   {
      return getConfiguration(pid, null);
   }

   @Override
   public Configuration getConfiguration(String pid, String location)
      throws IOException
   {
      checkAlive();
      if (logger.isDebugEnabled()) logger.debug(
         NLS.bind(Messages.config_get_config, pid));
      Config config = Config.getConfig(pid);
      // An existing configuration is returned as is, whatever location was given.
      if (config != null) return config;
      if (logger.isDebugEnabled()) logger.debug(
         NLS.bind(Messages.config_create_config, pid));
      return created(ConfigStore.getStore().create(null, pid, location));
   }

   @Override
   public Configuration[] listConfigurations(String filter)
      throws IOException, InvalidSyntaxException
   {
      checkAlive();
      try
      {
         // A null filter string is passed as a null filter rather than parsed.
         return ConfigStore.getStore().listConfigurations(
            filter == null ? null : context.createFilter(filter));
      }
      catch (InvalidSyntaxException e)
      {
         // The bad filter is logged, then the same exception is rethrown to the caller.
         logger.warn(NLS.bind(Messages.config_invalid_syntax_error, filter));
         throw e;
      }
   }

   /**================================================================
    * Internal Routines
    ==================================================================**/

   private Config created(Config config)
   {
      // Reads the fields directly, so no deletion check is made while logging.
      if (logger.isDebugEnabled()) logger.debug(
         NLS.bind(Messages.config_created_config,
            config.factoryPid, config.pid));
      return config;
   }

   private void checkAlive()
   {
      if (!alive)
         throw new IllegalStateException(Messages.config_unregistered_exception);
   }

   private static Log logger = LogFactory.getLog(ConfigAdmin.class);

   static final long serialVersionUID = 10000L;
}
