/*
 * Loads, holds and saves the Configuration Admin configurations of one bundle, each kept as a
 * ConfigImpl in a map keyed by PID and stored as one reliable snapshot file under a config
 * directory. open must run first: it sets the bundle context, resolves the directory and loads
 * every file found there. Callers then create, look up, bind, update and delete configurations
 * through the store. The configurations map is locked whenever the table changes or is read, and
 * each ConfigImpl is locked while its own fields are read or written, so the table lock and a
 * config lock are held separately. Changing properties or the bundle location rewrites the
 * snapshot at once.
 */
package com.ibm.esa.internal.config;

import com.ibm.esa.core.Messages;
import com.ibm.esa.logging.Log;
import com.ibm.esa.logging.LogFactory;
import com.ibm.esa.utils.DirectorHelper;
import com.ibm.esa.utils.memento.MementoHelper;
import com.ibm.esa.utils.memento.XMLMemento;
import com.ibm.esa.utils.reliable.FileHandler;
import com.ibm.esa.utils.reliable.ReliableFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.util.NLS;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.Filter;
import org.osgi.service.cm.ConfigurationAdmin;

/**
 * Maintains the persistent information about configurations.
 **/

public class ConfigStore
{
   /**================================================================
    * Identity
    ==================================================================**/

   private static final String COPYRIGHT = "(C) Copyright Sample Vendor 2006.";

   /**================================================================
    * States
    ==================================================================**/

   // The store is a singleton
   private static ConfigStore store;

   // The bundle context
   private BundleContext context;

   // The root of the configuration directory
   private File root;

   // The OSGi configurations (ConfigImpl)
   private final Map
      configurations = new HashMap();

   /**================================================================
    * Programmatic Interface
    ==================================================================**/

   public static synchronized ConfigStore getStore()
   {
      // Lazily builds the one shared instance under the class lock, so concurrent first calls
      // still get the same store.
      if (store == null) store = new ConfigStore();
      return store;
   }

   private ConfigStore() {}

   /**================================================================
    * Lifecycle Interface
    ==================================================================**/

   public synchronized void open(BundleContext context)
   {
      // The context is kept for later bundle lookups in getBundleLocation; a second open replaces
      // it and loads the directory again into the same map.
      this.context = context;
      Bundle b = context.getBundle();
      root = DirectorHelper.getDataDirectory(b);
      if (root == null)
      {
         // With no data directory, the bundle's state location is used directly; only the data
         // directory case gets the extra "esa" level.
         root = Platform.getStateLocation(b).toFile();
      }
      else
      {
         root = new File(root, "esa");
      }
      if (logger.isDebugEnabled()) logger.debug(
         NLS.bind(Messages.config_store_root, root));
      if (root == null) return;             // cannot work
      // Either way the snapshots live in a "config" child of the chosen directory, created here so
      // that listing and recording can find it.
      root = new File(root, "config");      // now in proper place
      root.mkdirs();                        // make the directory
      this.load(root);
   }

   public synchronized void close()
   { }

   private void load(File root)
   {
      // The whole load runs under the map lock, so create, getConfig and the list calls wait until
      // every file has been read.
      synchronized (configurations)
      {
         long start = System.currentTimeMillis();
         File[] files = ReliableFile.listFile(root);
         long end = System.currentTimeMillis();
         if (logger.isDebugEnabled()) logger.debug(
            "Acquired list of " + files.length +
               " files in " + (end-start) + " mS");

         start = System.currentTimeMillis();
         long s = start;
         int i = 0;
         for (i=0; i<files.length; i++)
         {
            File file = files[i];
            ConfigImpl impl = null;
            try
            {
               // The file constructor reads the snapshot immediately, so a damaged file fails here
               // and is only logged; loading goes on with the next file.
               impl = new ConfigImpl(file);
            }
            catch (Exception e)
            {
               e.printStackTrace();
               logger.warn(NLS.bind(
                  Messages.config_recover_file_error, file, e), e);
            }

            // A file that failed to load, or whose recovered properties hold no service.pid, is
            // left out of the table.
            if (impl != null && impl.pid != null)
            {
               configurations.put(impl.pid, impl);
            }

            // Give a progress report every hundred configs

            if (((i % 100) == 0))
            {
               // Fires at i = 0, 100, 200 and so on; the first report covers only the first file,
               // and s restarts the interval timer after each report.
               end = System.currentTimeMillis();
               if (logger.isDebugEnabled()) logger.debug(i + " configurations added in " +
                  (end-s) + " mS");
               s = end;
            }
         }

         end = System.currentTimeMillis();
         // After the loop i equals files.length, so this reports the full count.
         if (logger.isDebugEnabled()) logger.debug(i +
            " total configurations added in " + (end-start) + " mS");
      }
   }

   /**================================================================
    * Configuration Operations
    ==================================================================**/

   public Config create(String factoryPid, String pid, String location)
   {
      // Generate a new PID if one wasn't specified

      if (pid == null)
      {
         // Either a PID or a factory PID is required; with neither there is nothing to name the
         // configuration by.
         if (factoryPid == null)
         {
            throw new IllegalArgumentException
               (Messages.config_factory_or_pid_exception);
         }

         // A generated PID starts with the factory PID, so getNextPid("f") at a clock of 255 ms
         // with counter 0 returns "f-ff-0".
         pid = getNextPid(factoryPid);
      }

      // Look for a configuration with this pid. If all is well, there should
      // not be one. However, use it if an existing one is there.

      ConfigImpl impl = null;
      synchronized (configurations)
      {
         // Reusing an existing entry makes create idempotent for a given PID; a new entry has no
         // properties and no file yet, since nothing is written until record.
         impl = (ConfigImpl) configurations.get(pid);
         if (impl == null)
         {
            impl = new ConfigImpl(factoryPid, pid);
            configurations.put(impl.pid, impl);
         }
      }

      return impl;
   }

   /**
    * Removes the configuration from the table, marks it deleted so that checkDeleted rejects later
    * use, and erases its snapshot file.
    */
   public void delete(Config config) throws IOException
   {
      if (logger.isDebugEnabled()) logger.debug(
         NLS.bind(Messages.config_delete_config,
            config.factoryPid, config.pid));

      // Remove it from the table of active configurations

      synchronized (configurations)
      {
         // Removed from the table first, so lookups stop finding it before the snapshot is erased.
         configurations.remove(config.pid);
      }

      // Delete the snap-shot

      ConfigImpl impl = (ConfigImpl) config;
      synchronized (config)
      {
         impl.deleted = true;          // mark as deleted
         if (impl.file != null)        // snap-shot file
         {
            if (logger.isDebugEnabled()) logger.debug(
               NLS.bind(Messages.config_delete_snapshot, impl.file));
            ReliableFile.delete(impl.file);
         }
      }

      if (logger.isInfoEnabled()) logger.info(
         NLS.bind(Messages.config_deleted_config,
            config.factoryPid, config.pid));
   }

   public String getBundleLocation(Config config) throws IOException
   {
      ConfigImpl impl = (ConfigImpl) config;
      synchronized (config)
      {
         // An unbound configuration with no location gives null; one bound to a bundle but without
         // a recorded location reports that bundle's current location through the context.
         if (impl.bundleLocation == null && impl.bundleId != -1)
         {
            Bundle b = context.getBundle(impl.bundleId);
            return b.getLocation();
         }
         else
         {
            return impl.bundleLocation;
         }
      }
   }

   public void setBundleLocation(Config config, String location)
      throws IOException
   {
      ConfigImpl impl = (ConfigImpl) config;
      synchronized (config)
      {
         // The location is kept both in the field and in the property dictionary, so recover can
         // read it back from the snapshot; the change is written to disk before the lock is
         // released.
         impl.bundleLocation = location;
         if (impl.properties != null)
         {
            // Set the new bundle location in the property too
            impl.properties.update
               (ConfigurationAdmin.SERVICE_BUNDLELOCATION, location);
         }
         impl.record();
      }
   }

   public boolean bind(Config config, Bundle bundle) throws IOException
   {
      // Bind the configuration to this particular bundle, unless it is
      // already bound or its location belongs to a different bundle.

      Object args[] = null;
      long id = bundle.getBundleId();
      String location = bundle.getLocation();

      if (logger.isDebugEnabled()) logger.debug(
         NLS.bind(Messages.config_bind_config,
            args =  new Object[] {
               config.factoryPid, config.pid, new Long(id), location}));

      ConfigImpl impl = (ConfigImpl) config;
      boolean bound;
      synchronized (config)
      {
         // Binds only when the configuration is unbound and either has no location or its location
         // equals this bundle's; an already bound configuration keeps its bundle.
         if (impl.bundleId == -1 &&
             (impl.bundleLocation == null || location.equals(impl.bundleLocation)))
         {
            impl.bundleId = id;
         }
         // True both for a fresh binding and for one already held by this bundle id; for example
         // bundleId 5 asked to bind bundle 7 stays 5 and returns false.
         bound = impl.bundleId == id;
      }

      // Determine if the binding was accepted. If it was not, it is caused
      // either by a collision, or an outright forgery.

      if (bound)
      {
         if (logger.isDebugEnabled()) logger.debug(
            NLS.bind(Messages.config_bound_config, args));
         return true;
      }
      else
      {
         if (logger.isDebugEnabled()) logger.debug(NLS.bind
            (Messages.config_forgery_config, args));
         return false;
      }
   }

   public Dictionary getProperties(Config config)
   {
      ConfigImpl impl = (ConfigImpl) config;
      synchronized (config)
      {
         // Callers get a copy, so changes they make do not reach the stored dictionary until they
         // call update.
         return impl.properties != null
            ? (Dictionary) impl.properties.clone()
            : null;
      }
   }

   /**
    * setProperties rebuilds the dictionary with PID, factory PID and location forced in, then
    * record writes it; an IOException from the write leaves the new properties in memory.
    */
   public synchronized void update(Config config, Dictionary properties)
      throws IOException
   {
      Object args[] = null;
      if (logger.isDebugEnabled()) logger.debug(
         NLS.bind(Messages.config_update_config,
            args =  new Object[] {
               config.factoryPid, config.pid, properties}));

      ConfigImpl impl = (ConfigImpl) config;
      synchronized (config)
      {
         impl.setProperties(properties);
         impl.record();            // save the information
      }

      if (logger.isDebugEnabled()) logger.debug(
         NLS.bind(Messages.config_updated_config, args));
   }

   public Config getConfig(String pid)
   {
      ConfigImpl impl = null;
      synchronized (configurations)
      {
         impl = (ConfigImpl) configurations.get(pid);
      }
      return impl;
   }

   public Config[] listConfigs(String factoryPid)
   {
      Collection values = null;
      synchronized (configurations)
      {
         values = new ArrayList(configurations.values());
      }

      List list = new ArrayList();
      for (Iterator i=values.iterator(); i.hasNext();)
      {
         ConfigImpl impl = (ConfigImpl) i.next();
         synchronized (impl)
         {
            // factoryPid must not be null, since equals is called on it; configurations without a
            // factory PID never match.
            if (factoryPid.equals(impl.factoryPid))
            {
               list.add(impl);
            }
         }
      }

      // Returns null rather than an empty array when nothing matches; listConfigurations follows
      // the same rule.
      if (list.isEmpty())
         return null;
      else
         return (Config[])
            list.toArray(new Config[list.size()]);
   }

   public Config[] listConfigurations(Filter filter)
   {
      Collection values = null;
      synchronized (configurations)
      {
         values = new ArrayList(configurations.values());
      }

      List list = new ArrayList();
      for (Iterator i=values.iterator(); i.hasNext();)
      {
         // The values are copied under the map lock and then checked one at a time under each
         // config's own lock; a null filter keeps every configuration, and match may first read
         // the snapshot from disk.
         ConfigImpl impl = (ConfigImpl) i.next();
         synchronized (impl)
         {
            // Keep the configuration if it matches, or if filter is null

            if (filter == null || impl.match(filter))
               list.add(impl);
         }
      }

      if (list.isEmpty())
         return null;
      else
         return (Config[])
            list.toArray(new Config[list.size()]);
   }

   public void unbindConfigurations(Bundle bundle)
   {
      if (logger.isDebugEnabled()) logger.debug(
         NLS.bind(Messages.config_unbind_configs,
            new Long(bundle.getBundleId()), bundle.getLocation()));

      long id = bundle.getBundleId();
      synchronized (configurations)
      {
         Collection values = configurations.values();
         for (Iterator i=values.iterator(); i.hasNext();)
         {
            ConfigImpl impl = (ConfigImpl) i.next();
            synchronized (impl)
            {
               // Only the bundle id is cleared; the stored location stays, so a later bind still
               // requires a bundle with that same location.
               if (impl.bundleId == id) impl.bundleId = -1;
            }
         }
      }

      if (logger.isDebugEnabled()) logger.debug(
         NLS.bind(Messages.config_unbound_configs,
            new Long(bundle.getBundleId()), bundle.getLocation()));
   }

   /**================================================================
    * Class for keeping the ConfigurationAdmin configurations. We use a
    * Reliable File to hold the actual information.
    ==================================================================**/

   class ConfigImpl extends Config implements FileHandler
   {
      /**
       * Set when a configuration is built from a file and cleared by recover, record and
       * setProperties, so the snapshot is read at most once and never over properties set in
       * memory.
       */
      private boolean mustRecover = false;
      /**
       * Once true, checkDeleted throws and match returns false for this object.
       */
      private boolean deleted = false;
      private ConfigDictionary properties;
      private File file;
      private String bundleLocation;
      /**
       * -1 means not bound to any bundle; bind and unbindConfigurations switch between -1 and a
       * bundle id.
       */
      private long bundleId = -1;

      private ConfigImpl(String factoryPid, String pid)
      {
         this.factoryPid = factoryPid;
         this.pid = pid;
         // The file is null when the store has no root; record and recover then do nothing.
         this.file = getFileFromPids(factoryPid, pid);
      }

      private ConfigImpl(File file) throws Exception
      {
         // The PIDs parsed from the file name are only provisional; recover replaces them with the
         // values stored inside the snapshot.
         String[] pids = getPidsFromName(file.getName());
         this.file = file;
         this.factoryPid = pids[0];
         this.pid = pids[1];
         this.mustRecover = true;

         // Recover the information from it
         recover();
      }

      public boolean match(Filter filter)
      {
         if (this.mustRecover)
         {
            try
            {
               recover();
            }
            catch (Exception e)
            {
               e.printStackTrace();
            }
         }
         // A deleted configuration or one with no properties never matches any filter.
         return (this.deleted || this.properties == null)
            ? false
            : filter.match(this.properties);
      }

      /**
       * Always builds a new dictionary, so the caller's dictionary is never stored directly; null
       * input gives a dictionary holding only the three forced entries.
       */
      public void setProperties(Dictionary properties)
         throws IllegalArgumentException
      {
         this.mustRecover = false;
         ConfigDictionary d
            = new ConfigDictionary();

         if (properties != null)
         {
            d.putAll(properties);
         }

         // Over-ride the PID and Factory PID properties

         d.update(Constants.SERVICE_PID, this.pid);
         // These entries are overwritten whatever the caller supplied, so the properties always
         // agree with the fields of this object.
         d.update(ConfigurationAdmin.SERVICE_FACTORYPID, this.factoryPid);

         // Over-ride the location as well

         d.update(ConfigurationAdmin.SERVICE_BUNDLELOCATION,
               this.bundleLocation);

         this.properties = d;
      }

      private void record() throws IOException
      {
         this.mustRecover = false;
         if (this.file == null) return;
         // Recording before any properties exist still writes a snapshot holding the PID, factory
         // PID and location.
         if (this.properties == null) setProperties(null);
         ReliableFile reliable = new ReliableFile(this.file, this);
         reliable.record();
      }

      /**
       * Reads the snapshot through ReliableFile, which calls back into recover(InputStream, int)
       * below.
       */
      private void recover() throws Exception
      {
         this.mustRecover = false;
         if (this.file == null) return;
         ReliableFile reliable = new ReliableFile(this.file, this);
         reliable.recover();
      }

      /**================================================================
       * FileHandler Interface
       ==================================================================**/

      @Override
      public void record(OutputStream out) throws Exception
      {
         if (logger.isDebugEnabled()) logger.debug(
            NLS.bind(Messages.config_record_snapshot, this.file));

         // Called back by ReliableFile during record; the properties are written as an XML memento
         // with root element "config".
         XMLMemento memento = XMLMemento.createWriteRoot("config");
         MementoHelper.snapshot(memento, this.properties);
         memento.write(out);

         if (logger.isDebugEnabled()) logger.debug(
            NLS.bind(Messages.config_recorded_snapshot, this.file));
      }

      @Override
      public void recover(InputStream in, int version) throws Exception
      {
         if (logger.isDebugEnabled()) logger.debug(
            NLS.bind(Messages.config_recover_snapshot,
               this.file, new Integer(version)));

         XMLMemento root = XMLMemento.createReadRoot(in);
         Hashtable d = new Hashtable();
         MementoHelper.recover(root, d);

         if (logger.isDebugEnabled()) logger.debug(
            NLS.bind(Messages.config_recovered_snapshot,
               this.file, new Integer(version)));

         // The identity fields come from the stored properties rather than from the file name, so
         // a file name parsed wrongly is corrected here.
         pid = (String) d.get(Constants.SERVICE_PID);
         factoryPid = (String) d.get(ConfigurationAdmin.SERVICE_FACTORYPID);
         bundleLocation = (String)
            d.get(ConfigurationAdmin.SERVICE_BUNDLELOCATION);
         // setProperties puts the PID, factory PID and location just read back into the dictionary
         // and clears mustRecover.
         setProperties(d);
      }

      /**================================================================
       * Internal Routines
       ==================================================================**/

      @Override
      protected void checkDeleted()
      {
         // Throws for any use of a configuration after delete has marked it.
         if (this.deleted)
            throw new IllegalStateException(
               NLS.bind(Messages.config_deleted_exception,
                  getFactoryPid(), this.pid));
      }

      static final long serialVersionUID = 10000L;
   }

   /**================================================================
    * Internal Routines
    ==================================================================**/

   // Given a factory PID and a PID, these methods can generate
   // and parse the actual file names that are used to hold the
   // snap-shot information.

   private File getFileFromPids(String factoryPid, String pid)
   {
      if (this.root == null) return null;
      // The file name depends only on the PID, with each '-' turned into '_', so "f-ff-0" is
      // stored as "f_ff_0".
      String s = pid.replace('-', '_');
      return new File(this.root, s);
   }

   /**
    * Splits a snapshot file name back into factory PID and PID: the whole name is always the PID,
    * and a factory PID is found only when the name holds at least two underscores.
    */
   private String[] getPidsFromName(String name)
   {
      String pids[] = new String[2];
      pids[1] = name;

      int p = name.indexOf('_');
      if (p == -1) return pids;

      int q = name.indexOf('_', p+1);
      if (q == -1) return pids;

      // For "f_ff_0" the factory PID is "f" (text before the first underscore) and the PID is
      // "f_ff_0"; "a_b" gives no factory PID.
      pids[0] = name.substring(0, p);
      return pids;
   }

   // Automatically generate unique PID's

   private static synchronized String getNextPid(String factoryPid)
   {
      // The hex clock value plus a counter keeps generated PIDs distinct within one run, even when
      // two calls fall in the same millisecond.
      long now = System.currentTimeMillis();
      String hexdate = Long.toHexString(now);
      return factoryPid + "-" + hexdate + "-" + nextPid++;
   }

   // Call mkdirs on the nearest existing directory in the file's path

   private static void mkdirs(File f)
   {
      // Climbs from f through its parents until it reaches a path that is a directory, or null.
      if (f == null) return;
      if (f.isDirectory()) f.mkdirs();
      else mkdirs(f.getParentFile());
   }

   /**================================================================
    * State Data
    ==================================================================**/

   static final long serialVersionUID = 10000L;
   /**
    * Shared by all calls to getNextPid and guarded by that method's class lock; it starts at zero
    * each time the class is loaded.
    */
   private static int nextPid = 0;

   /**================================================================
    * Logger
    ==================================================================**/

   private static Log
      logger = LogFactory.getLog(ConfigStore.class);
}
