/*
 * A Hashtable that can be filled from another Dictionary, a Map or the properties of an OSGi
 * ServiceReference, and that can be locked so each mutating method it overrides throws
 * UnsupportedOperationException. Locking is one-way: setReadOnly sets the flag and nothing clears
 * it.
 */
package com.ibm.esa.utils;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

import org.osgi.framework.ServiceReference;

/**
 * Very similar to java.util.Properties
 * but intended to be more like a Dictionary from the OSGi and Eclipse
 * worlds (where Properties only supports string values.)
 *
 * <p>
 * SimpleDictionary can also be made read-only.
 */
public class SimpleDictionary extends Hashtable {
	@SuppressWarnings("unused")
	private static final String COPYRIGHT =
			"(C) Copyright IBM Corp. 2006.";

	static final long serialVersionUID = 10000L;

	private boolean readOnly;

	public SimpleDictionary() {
	}

	public SimpleDictionary(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public SimpleDictionary(Dictionary dictionary) {
		this(dictionary, false);
	}

	/**
	 * The entries are copied before the flag is set, because putAll would throw if the dictionary
	 * were already read-only; a null source gives an empty dictionary.
	 */
	public SimpleDictionary(Dictionary dictionary, boolean readOnly) {
		if (dictionary != null) putAll(dictionary);
		this.readOnly = readOnly;
	}

	public synchronized void putAll(Dictionary dictionary) {
		if (readOnly) throw new UnsupportedOperationException();

		for (Enumeration keys = dictionary.keys(); keys.hasMoreElements(); ) {
			Object key = keys.nextElement();

			// Goes through this class's put, so each copied entry is checked against the read-only
			// flag again.
			this.put(key, dictionary.get(key));
		}
	}

	public synchronized void clear() {
		if (readOnly) throw new UnsupportedOperationException();
		
		super.clear();
	}

	public synchronized Object put(Object key, Object value) {
		if (readOnly) throw new UnsupportedOperationException();

		return super.put(key, value);
	}

	public synchronized void putAll(Map map) {
		if (readOnly) throw new UnsupportedOperationException();

		super.putAll(map);
	}

	/**
	 * Properties whose value is null are skipped because Hashtable rejects null values, and a null
	 * key array adds nothing.
	 */
	public synchronized void putAll(ServiceReference reference) {
		if (readOnly) throw new UnsupportedOperationException();

		String[] keys = reference.getPropertyKeys();

		if (keys != null) {
			for (int i = 0; i < keys.length; i++) {
				String key = keys[i];
				Object val = reference.getProperty(key);

				if (val != null) put(key, val);
			}
		}
	}

	public synchronized Object remove(Object key) {
		if (readOnly) throw new UnsupportedOperationException();

		return super.remove(key);
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly() {
		this.readOnly = true;
	}
}
