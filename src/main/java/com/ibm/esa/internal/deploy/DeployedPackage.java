/*
 * Persists, for one deployed bundle, which configuration PIDs and factory aliases have been
 * created for it. Each instance maps to an XML file under the store's "deploy" folder, named after
 * the id. load reads the file into an in-memory set and map, the bind methods change them and mark
 * the record dirty, and save writes a full snapshot when the record is dirty or the save is
 * forced.
 */
package com.ibm.esa.internal.deploy;

import com.ibm.esa.logging.Log;
import com.ibm.esa.logging.LogFactory;
import com.ibm.esa.utils.DirectorHelper;
import com.ibm.esa.utils.memento.IMemento;
import com.ibm.esa.utils.memento.XMLMemento;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

public class DeployedPackage {
	private static final String COPYRIGHT ="(C) Copyright Example Corp. 2006.";
	private static final String ROOT_TAG = "deployedPackage";
	private static final String HEADER = "Example Deployed Package Store - Please don't modify";

	private String id;
	private File file;
	private boolean dirty;
	private Map<String, String> aliases = new HashMap<String, String>();
	private Set<String> pids = new HashSet<String>();

	private static Log logger = LogFactory.getLog(DeployedPackage.class);

	private static final String BOUND_TAG = "bound";
	private static final String ALIAS_ATTR = "alias";
	private static final String PID_ATTR = "pid";

	public DeployedPackage(String id) {
		this.id = id;
		// Dots in the id become underscores, so id "a.b.c" is stored as "a_b_c.xml".
		file = new File(getStoreLocation("deploy"), id.replace('.','_') + ".xml");
	}

	/**
	 * Uses the DirectorHelper data directory plus "esa" when there is one, otherwise the platform
	 * state location, and appends loc as a subfolder when it is not null. It reads
	 * DeploymentActivator.context, so the activator must have started first.
	 */
	public static File getStoreLocation(String loc) {
		Bundle bundle = DeploymentActivator.context.getBundle();
		File root = DirectorHelper.getDataDirectory(bundle);
		if (root == null)
			root = Platform.getStateLocation(bundle).toFile();
		else
			root = new File(root, "esa");
		if (loc != null) {
			root = new File(root, loc);
		}
		return root;
	}

	public void bindAlias(String alias, String pid) {
		dirty = true;
		aliases.put(alias, pid);
	}

	public void bindPID(String pid) {
		dirty = true;
		pids.add(pid);
	}

	public boolean exists() {
		return file.exists();
	}

	public boolean isBoundAlias(String alias) {
		return aliases.containsKey(alias);
	}

	public String getPidForAlias(String alias) {
		return aliases.get(alias);
	}

	public boolean isBoundPID(String pid) {
		return pids.contains(pid);
	}

	/**
	 * Returns false and leaves both collections unchanged when the file does not exist; loaded
	 * entries are added to the current contents, not substituted for them.
	 */
	public boolean load() throws Exception {
		if (file.exists()) {
			recoverSnapshot(XMLMemento.createReadRoot(file));
			dirty = false;
			return true;
		} else return false;
	}

	public boolean save() throws IOException {
		return save(false);
	}

	public boolean save(boolean force) throws IOException {
		// An unchanged record is not rewritten unless forced; parent folders are created before
		// writing.
		if (!force && !dirty) return false;
		XMLMemento memento = XMLMemento.createWriteRoot(ROOT_TAG);
		takeSnapshot(memento);
		file.getParentFile().mkdirs();
		memento.write(file, HEADER, true);
		dirty = false;
		return true;
	}

	protected void recoverSnapshot(IMemento memento) {
		if (logger.isDebugEnabled()) {
            logger.debug(new StringBuilder("Recovering deployed package snapshot from: ").append(file).toString());
        }

		// Each "bound" element holds a pid and an optional alias: elements with no pid are
		// skipped, and those with no alias are plain PIDs.
		IMemento[] children = memento.getChildren(BOUND_TAG);
		for (IMemento child : children) {
			String alias = child.getString(ALIAS_ATTR);
			String pid = child.getString(PID_ATTR);
			if (pid == null) continue;
			if (alias == null)
				pids.add(pid);
			else
				aliases.put(alias, pid);
		}
	}

	/**
	 * Writes plain PIDs first, then one element per alias carrying both attributes, the same
	 * format recoverSnapshot reads back.
	 */
	protected void takeSnapshot(IMemento memento) {
        if (logger.isDebugEnabled()) {
            logger.debug(new StringBuilder("Taking deployed package snapshot to: ").append(file).toString());
        }

		for (String pid : pids) {
			IMemento child = memento.createChild(BOUND_TAG);
			child.setString(PID_ATTR, pid);
		}
		for (Map.Entry<String, String> entry : aliases.entrySet()) {
			IMemento child = memento.createChild(BOUND_TAG);
			child.setString(ALIAS_ATTR, entry.getKey());
			child.setString(PID_ATTR, entry.getValue());
		}

	}
}
