/*
 * Exposes one stored configuration, identified by its PID and factory PID, through the OSGi
 * Configuration interface. Each read or write is passed to the single ConfigStore, and updates and
 * deletions are then announced through ServiceManager. Almost every method first calls the
 * subclass's checkDeleted(); getFactoryPid() does not, so checkDeleted() can use it. The change
 * count lives only in this object.
 */
package com.ibm.esa.internal.config;

import java.io.IOException;
import java.util.Dictionary;
import java.util.EnumSet;
import java.util.Enumeration;
import java.util.Set;

import org.osgi.framework.Bundle;
import org.osgi.framework.ServiceReference;
import org.osgi.service.cm.Configuration;

/**
 * The configuration objects handed out by the configuration admin: a facade
 * over the persistent information kept by the ConfigStore.
 **/

public abstract class Config implements Configuration
{
   /**================================================================
    * Identity
    ==================================================================**/

   private static final String COPYRIGHT = "(C) Copyright Sample Vendor 2006.";

   /**================================================================
    * States
    ==================================================================**/

   // The PID and factory PID of this configuration
   String pid, factoryPid;

   // The number of updates since this object was made
   private long changeCount;

   /**================================================================
    * Store Access
    ==================================================================**/

   public static Config getConfig(String pid)
   {
      // Both lookups go through the shared store instance, so they see every configuration the
      // store knows of.
      return ConfigStore.getStore().getConfig(pid);
   }

   public static Config[] listConfigs(String factoryPid)
   {
      return ConfigStore.getStore().listConfigs(factoryPid);
   }

   // Binds the configuration to the bundle that receives it. This is also
   // done for a deleted configuration, to deliver its deletion.
   public boolean bind(Bundle bundle)
   {
      // A store failure is reported as a false result rather than an exception.
      try
      {
         return ConfigStore.getStore().bind(this, bundle);
      }
      catch (IOException e)
      {
         return false;
      }
   }

   /**================================================================
    * Configuration Interface
    ==================================================================**/

   @Override
   public String getPid()
   {
      checkDeleted();
      return pid;
   }

   // Must not check the deletion: checkDeleted() calls it
   @Override
   public String getFactoryPid()
   {
      return factoryPid;
   }

   @Override
   public Dictionary getProperties()
   {
      checkDeleted();
      return ConfigStore.getStore().getProperties(this);
   }

   @Override
   public Dictionary getProcessedProperties(ServiceReference reference)
   {
      // The reference is ignored, so this returns exactly what getProperties() returns.
      return getProperties();
   }

   @Override
   public void update(Dictionary properties) throws IOException
   {
      // The store is written before the count is raised and listeners are told; if the store
      // throws IOException, neither the count nor the listeners change.
      checkDeleted();
      ConfigStore.getStore().update(this, properties);
      changeCount++;
      ServiceManager.notifyUpdated(this);
   }

   @Override
   public void update() throws IOException
   {
      // Listeners are told again without changing the stored properties or the change count.
      checkDeleted();
      ServiceManager.notifyUpdated(this);
   }

   @Override
   public boolean updateIfDifferent(Dictionary properties) throws IOException
   {
      checkDeleted();
      Dictionary current = getProperties();
      // sameValues only walks the keys of its first argument, so it is run both ways. For example,
      // current {a=1} and new {a=1, b=2} pass the first check but fail the second, since b is
      // missing from current. A null on either side always leads to an update.
      if (current != null && properties != null
         && sameValues(current, properties) && sameValues(properties, current))
      {
         return false;
      }
      update(properties);
      return true;
   }

   @Override
   public void delete() throws IOException
   {
      checkDeleted();
      // The store deletes the entry before listeners are told of the deletion.
      ConfigStore.getStore().delete(this);
      ServiceManager.notifyDeleted(this);
   }

   @Override
   public String getBundleLocation()
   {
      checkDeleted();
      try
      {
         return ConfigStore.getStore().getBundleLocation(this);
      }
      catch (IOException e)
      {
         return null;
      }
   }

   @Override
   public void setBundleLocation(String location)
   {
      checkDeleted();
      try
      {
         ConfigStore.getStore().setBundleLocation(this, location);
      }
      catch (IOException e)
      {
         // The interface method cannot throw IOException, so a store failure is rethrown
         // unchecked.
         throw new IllegalStateException(e);
      }
   }

   @Override
   public long getChangeCount()
   {
      checkDeleted();
      // Counts only update(Dictionary) calls on this object, starting from zero when it is made.
      return changeCount;
   }

   // Read-only configurations are not kept
   @Override
   public void addAttributes(ConfigurationAttribute... attrs) throws IOException
   {
      checkDeleted();
      // An empty call does nothing; any attribute requested fails, naming the first one.
      if (attrs.length > 0) throw new IOException(attrs[0].name());
   }

   @Override
   public Set getAttributes()
   {
      checkDeleted();
      return EnumSet.noneOf(ConfigurationAttribute.class);
   }

   @Override
   public void removeAttributes(ConfigurationAttribute... attrs) throws IOException
   {
      checkDeleted();
   }

   /**================================================================
    * Internal Routines
    ==================================================================**/

   protected abstract void checkDeleted();

   // The service.* properties are set by the store, not by the caller
   private static boolean sameValues(Dictionary a, Dictionary b)
   {
      for (Enumeration e = a.keys(); e.hasMoreElements();)
      {
         Object key = e.nextElement();
         if (String.valueOf(key).startsWith("service.")) continue;
         // A key present in a but absent from b compares a's value to null, which gives false.
         if (!a.get(key).equals(b.get(key))) return false;
      }
      return true;
   }

   static final long serialVersionUID = 10000L;
}
