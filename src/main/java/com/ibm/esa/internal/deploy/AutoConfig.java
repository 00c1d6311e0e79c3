/*
 * Holds one auto-configuration entry: a PID or factory PID, merge and optional flags, the owning
 * bundle name, and a property table. getConfigs builds one instance for each "config" child of a
 * memento root and fills it through the private load method. Callers then read the values and may
 * change them through the setters.
 */
package com.ibm.esa.internal.deploy;

import com.ibm.esa.logging.Log;
import com.ibm.esa.logging.LogFactory;
import com.ibm.esa.utils.memento.IMemento;
import com.ibm.esa.utils.memento.MementoHelper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class AutoConfig {
	private static final String COPYRIGHT ="(C) Copyright Example Corp. 2006.";
	private static Log logger = LogFactory.getLog(AutoConfig.class);

	/**
	 * The list keeps the order returned by getChildren, and a root with no "config" children
	 * yields an empty list.
	 */
	public static List getConfigs(IMemento root) {
		List list = new ArrayList();
		IMemento[] configs = root.getChildren("config");
		for (int i = 0; i < configs.length; i++) {
			AutoConfig config = new AutoConfig();
			config.load(configs[i]);
			list.add(config);
		}
		return list;
	}

	private String pid;
	private String factory;
	private boolean merge;
	private boolean optional;
	private String bundle;
	/**
	 * getProperties returns this table itself, so a caller that changes the result changes this
	 * entry.
	 */
	private Hashtable properties = new Hashtable();

	public AutoConfig() {
	}

	public String getFactoryPid() {
		return factory;
	}

	public boolean isMerge() {
		return merge;
	}

	public void setMerge(boolean merge) {
		this.merge = merge;
	}

	public boolean isOptional() {
		return optional;
	}

	public void setOptional(boolean optional) {
		this.optional = optional;
	}

	public String getPid() {
		return pid;
	}

	public Hashtable getProperties() {
		return properties;
	}

	/**
	 * A missing merge or optional attribute defaults to false; the property table is filled by
	 * MementoHelper.recover from the same element.
	 */
	private void load(IMemento root) {
		pid = root.getString("pid");
		factory = root.getString("factoryPid");
		merge = root.getBoolean("merge", false);
		optional = root.getBoolean("optional", false);
		MementoHelper.recover(root, properties);
	}

	public void setFactoryPid(String factoryPid) {
		this.factory = factoryPid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getBundle() {
		return bundle;
	}

	public void setBundle(String bundle) {
		this.bundle = bundle;
	}

	/**
	 * Builds a one-line debug form listing bundle, pid, factoryPid, merge, optional and the
	 * property table.
	 */
	public String toString() {
		StringBuffer s = new StringBuffer();
		s.append(getClass().getSimpleName());
		s.append(" [");
		s.append("bundle=");
		s.append(bundle);
		s.append(",pid=");
		s.append(pid);
		s.append(",factoryPid=");
		s.append(factory);
		s.append(",merge=");
		s.append(merge);
		s.append(",optional=");
		s.append(optional);
		s.append(",props=");
		s.append(properties);
		return s.toString();
	}
}
