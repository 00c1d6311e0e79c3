package com.ibm.esa.internal.importexport;

import com.ibm.esa.core.Messages;
import com.ibm.esa.logging.Log;
import com.ibm.esa.logging.LogFactory;
import com.ibm.esa.utils.SimpleDictionary;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.osgi.util.NLS;
import org.osgi.service.cm.Configuration;

/**
 * Identifies a configuration to import into the OSGi method cm.
 * 
 * 
 */
public final class Designate {

	static final String COPYRIGHT = "(C) Copyright IBM Corp. 2006.";

	/** the actual PID, used for finding an existing configuration. */
	private String actualPid;
	/** the alias used, which may be important in undoes */
	private String alias;
	/** the factory pid */
	private String factoryPid;
	/** If true, then attributes will be merged into existing configurations. */
	private boolean merge;
	/** has the optional attribute */
	private boolean optional;
	/**
	 * if true, then the configuration with this pid will be dropped from
	 * management
	 */
	private boolean dropped;


	/** map of the attributes */
	private Map attributes;
	/** attributes to be removed from a configuration */
	private Set removed;

	private static Log log = LogFactory.getLog(StoredConfig.class);
	static final long serialVersionUID = 10000L;
	


	/**
	 * Constructs a designate.
	 * 
	 * @param actualPid
	 *            String
	 * @param alias
	 *            String
	 * @param factoryPid
	 *            String
	 */
	public Designate(String actualPid, String alias, String factoryPid) {
		this.actualPid = actualPid;
		this.alias = alias;
		this.factoryPid = factoryPid;
	}

	/**
	 * Constructs a designate from the CM config admin interface.
	 * 
	 * @param config
	 *            Configuration
	 */
	public Designate(Configuration config) {
		// This constructor leaves alias null, so a designate built here can equal another only by
		// PID.
		this.actualPid = config.getPid();
		this.factoryPid = config.getFactoryPid();

		Dictionary d = config.getProperties();

		// A configuration without properties leaves attributes null rather than empty.
		if (d != null) {

			attributes = new HashMap();

			for (Enumeration e = d.keys(); e.hasMoreElements();) {
				String key = (String) e.nextElement();
				attributes.put(key, d.get(key));
			}
		}
	}

	/**
	 * @return String, the PID used to fetch the existing configuration in cm
	 */
	public String getActualPid() {
		return actualPid;
	}


	/**
	 * @param pid
	 *            String
	 */
	public void setActualPid(String pid) {
		this.actualPid = pid;
	}

	public String getFactoryPid() {
		return factoryPid;
	}

	/**
	 * @return String, the alias value
	 */
	public String getAlias() {
		return alias;
	}


	/**
	 * @param alias
	 *            String
	 */
	public void setAlias(String alias) {
		this.alias = alias;
	}


	/**
	 * @return boolean, true if this is an optional designate
	 */
	public boolean isOptional() {
		return optional;
	}


	/**
	 * @param optional
	 *            boolean
	 */
	public void setOptional(boolean optional) {
		this.optional = optional;
	}


	/**
	 * @return boolean, equals the merge flag in the designate
	 */
	public boolean isMerge() {
		return merge;
	}


	/**
	 * @param merge
	 *            The merge to set.
	 */
	public void setMerge(boolean merge) {
		this.merge = merge;
	}


	/**
	 * @param dropped
	 *            boolean
	 */
	public void setDropped(boolean dropped) {
		this.dropped = dropped;
	}

	/**
	 * @return boolean
	 */
	public boolean isDropped() {
		return dropped;
	}

	/**
	 * Merges the designate's attributes into the specified properties. This
	 * might result in an update, depending on the settings of merge.
	 * 
	 * @param properties
	 *            Dictionary
	 * @return Dictionary, a new dictionary holding the merged attributes
	 */
	public Dictionary mergeAttributes(Dictionary properties) {

		/**
		 * Cannot use dictionary.put() and dictionary.remove() -- since
		 * properties could immutable
		 */

		if (log.isDebugEnabled())
			log.debug(NLS.bind(Messages.impexp_designate_merge_attributes, this));

		// With null properties, the result holds only the designate's own attributes.
		SimpleDictionary dict = new SimpleDictionary();
		if (properties != null)
			dict.putAll(properties);

		// attributes marked for removal
		if (!merge && removed != null) {
			for (Iterator i = removed.iterator(); i.hasNext();) {
				String key = (String) i.next();
				dict.remove(key);

				if (log.isDebugEnabled())
					log.debug(NLS.bind(Messages.impexp_designate_remove_attribute, key));
			}
		}

		// Example: properties {a=1, b=2}, attributes {a=9, c=3}. With merge on the result is {a=1,
		// b=2, c=3}; with merge off it is {a=9, b=2, c=3}.
		if (attributes != null) {
			for (Iterator i = attributes.keySet().iterator(); i.hasNext();) {
				String key = (String) i.next();
				Object value = attributes.get(key);

				// A key counts as existing only if it has a non-null value in the copy.
				boolean exists = (dict.get(key) != null);

				// if the merge flag was on, take the existing value
				if (merge && exists)
					continue;

				if (log.isDebugEnabled()) {
					if (exists)
						log.debug(NLS.bind(Messages.impexp_designate_update_attribute, key, value));
					else
						log.debug(NLS.bind(Messages.impexp_designate_add_attribute, key, value));
				}
				
				dict.put(key, value);
			}
		}

		return dict;
	}

	/**
	 * Puts all the specified attributes into the designate's attribute map.
	 * 
	 * @param atts
	 *            Map<String, Object>
	 */
	public void putAttributes(Map atts) {
		if (atts == null)
			return;

		for (Iterator i = atts.keySet().iterator(); i.hasNext();) {
			String name = ((String) i.next());
			// Going through putAttribute means a null value turns into a removal.
			putAttribute(name, atts.get(name));
		}
	}

	/**
	 * @return String[], the names of the attributes in this designate
	 */
	public String[] getAttributeNames() {
		if (attributes == null)
			return new String[0];

		Set names = attributes.keySet();
		return (String[]) names.toArray(new String[names.size()]);
	}

	/**
	 * @param name
	 *            String
	 * @return Object, the value of the designate attribute if it is present,
	 *         otherwise null
	 */
	public Object getAttribute(String name) {
		if (attributes == null)
			return null;

		return attributes.get(name);
	}

	/**
	 * Puts an attribute into the designate's attribute map. If the value is
	 * null, the key is removed from the attribute map, and added to the removed
	 * key set.
	 * 
	 * If the value is non-null, the key is removed from the removed attributes
	 * set.
	 */
	public void putAttribute(String key, Object value) {
		if (attributes == null) {
			attributes = new HashMap();
		}

		// A null value marks the key for removal. A key is never in both attributes and removed.
		if (value == null) {
			if (removed == null)
				removed = new HashSet();

			attributes.remove(key);
			removed.add(key);
		} else {
			attributes.put(key, value);

			if (removed != null)
				removed.remove(key);
		}
	}

	/**
	 * Equality by PID means that a designate is guaranteed to identify exactly
	 * one configuration.
	 * 
	 * Equality by alias means that a designate is guaranteed to identify exactly one alias
	 * @param obj
	 *            the reference object with which to compare.
	 * @return true if this object is the same as the obj argument; false
	 *         otherwise.
	 */
	public boolean equals(Object obj) {
		if (obj == this)
			return true;

		// Designates are equal if their PIDs match or their aliases match. A null PID or alias
		// never matches, so two designates without PID and alias are equal only when they are the
		// same object.
		if (obj instanceof Designate) {
			Designate that = (Designate) obj;
			return (equals(this.actualPid, that.actualPid) 
					|| equals(this.alias, that.alias));

		}
		return false;
	}

	/**
	 * Returns false for a null first argument, even when both are null.
	 */
	private static boolean equals(String a, String b) {
		if (a == null)
			return false;
		return a.equals(b);
	}

	/* @see java.lang.Object#hashCode() */
	public int hashCode() {
		// Equal by PID or by alias: no field is the same in all equal
		// designates, so none can feed the hash
		return 0;
	}

	/* @see java.lang.Object#toString() */
	public String toString() {
		StringBuffer s = new StringBuffer();
		s.append(getClass().getName());
		s.append(" [actualPid=");
		s.append(this.actualPid);
		s.append(", factoryPid=");
		s.append(this.factoryPid);
		s.append(", alias=");
		s.append(this.alias);
		s.append(", opt=");
		s.append(this.optional);
		s.append(", merge=");
		s.append(this.merge);
		s.append(", dropped=");
		s.append(dropped);
		return s.toString();
	}
}
