/*
 * Applies a bundle's auto-configuration XML to the configuration admin service. The public process
 * method finds the admin through a temporary tracker, loads the bundle's DeployedPackage record,
 * and for each AutoConfig entry either creates a configuration or updates one already bound in
 * that record. The record remembers which PIDs and factory aliases were created, so running the
 * same file again updates those configurations rather than creating duplicates. The record is
 * saved at the end of each run.
 */
package com.ibm.esa.internal.deploy;

import com.ibm.esa.config.IConfigurationAdmin;
import com.ibm.esa.logging.Log;
import com.ibm.esa.logging.LogFactory;
import com.ibm.esa.utils.memento.XMLMemento;

import java.io.IOException;
import java.io.InputStream;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import org.osgi.framework.Bundle;
import org.osgi.service.cm.Configuration;
import org.osgi.util.tracker.ServiceTracker;

public class AutoConfigProcessor {
	private static final String COPYRIGHT ="(C) Copyright Example Corp. 2006.";
	private static Log logger = LogFactory.getLog(AutoConfigProcessor.class);

	public void process(Bundle bundle, String name, InputStream in) throws Exception {
        String location = bundle.getLocation();
        if (logger.isDebugEnabled()) {
            logger.debug(new StringBuilder("Processing auto config: ").append(name).append(" location: ").append(location).toString());
        }

        // The tracker exists only for this call and is closed in the finally block, whether or not
        // processing throws.
        ServiceTracker st = new ServiceTracker(bundle.getBundleContext(), IConfigurationAdmin.class.getName(), null);
        st.open();
        try {
            IConfigurationAdmin configAdmin = (IConfigurationAdmin)st.getService();
            if (configAdmin == null) {
                // Without an admin service none of the entries can be applied, so the whole file
                // fails and the exception goes to the caller.
                throw new NullPointerException("No configuration admin present");
            }

            // The record is keyed by symbolic name, so all auto-config files of one bundle share
            // it.
            DeployedPackage dpack = new DeployedPackage(bundle.getSymbolicName());
            if (dpack.exists()) dpack.load();
            XMLMemento root = XMLMemento.createReadRoot(in);
            List list = AutoConfig.getConfigs(root);
            if (!list.isEmpty()) {
                Iterator iterator = list.iterator();
                while (iterator.hasNext()) {
                    AutoConfig config = (AutoConfig)iterator.next();
                    process(configAdmin, location, dpack, config);
                }
            }
            // save() writes to disk only if a bind call during this run marked the record dirty.
            dpack.save();
        } finally {
            st.close();
        }
	}

	private void process(IConfigurationAdmin configAdmin, String location, DeployedPackage dpack, AutoConfig config) throws IOException {
        String servicePid = config.getPid();
        String factory = config.getFactoryPid();
        Dictionary properties = config.getProperties();

        if (logger.isDebugEnabled()) {
            logger.debug(new StringBuilder("Process location: ").append(location).append("dpack: ").append(dpack).append(" autoconfig: ").append(config).toString());
        }

		// With no factory PID, the entry's pid names a single managed-service configuration.
		if (factory == null)	{
            if (logger.isDebugEnabled()) {
                logger.debug(new StringBuilder("Managed service pid: ").append(servicePid).toString());
            }

			// On the first run the file's properties are applied and the PID is recorded, so later
			// runs take the update branch.
			if (!dpack.isBoundPID(servicePid)) {
				Configuration c = configAdmin.getConfiguration(servicePid, location);
				c.update(properties);
				dpack.bindPID(c.getPid());
			}  else {
				Configuration c = configAdmin.getConfiguration(servicePid, location);
				Dictionary d = null;
				// With merge set, only keys absent from the existing configuration are added;
				// otherwise the file's properties are applied in full.
				if (config.isMerge())
					// Merge existing and set if necessary
					d = merge(c.getProperties(), properties);
				else d = properties;
				// merge returns null when it added no key, and the update is then skipped.
				if (d != null) c.update(d);
			}
		} else {
            if (logger.isDebugEnabled()) {
                logger.debug(new StringBuilder("Managed service factory pid: ").append(servicePid).append(" factory: ").append(factory).toString());
            }

			// For factories the entry's pid serves as an alias, mapped to the generated PID of the
			// factory configuration created on the first run.
			String pid = dpack.getPidForAlias(servicePid);
			if (pid == null) {
				Configuration c = configAdmin.createFactoryConfiguration(factory, location);
				c.update(properties);
				dpack.bindAlias(servicePid, c.getPid());
			}  else {
				Configuration c = configAdmin.getConfiguration(pid, location);
				Dictionary d = null;
				if (config.isMerge())
					// Merge existing and set if necessary
					d = merge(c.getProperties(), properties);
				else
					// Just set properties
					d = properties;
				if (d != null) c.update(d);
			}
		}
	}

	/**
	 * Copies into target each source key that target lacks and returns target if at least one was
	 * added, otherwise null; a null target returns source. Example: target {a=1} with source
	 * {a=2,b=3} becomes {a=1,b=3}, while source {a=2} alone gives null.
	 */
	private static Dictionary merge(Dictionary target, Dictionary source) {
		if (target == null) return source;
		Dictionary merged = null;
		Enumeration keys = source.keys();
		while(keys.hasMoreElements()) {
			Object key = keys.nextElement();
			if (target.get(key) == null) {
				target.put(key, source.get(key));
				merged = target;
			}
		}
		return merged;
	}
}
