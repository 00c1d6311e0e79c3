package com.ibm.esa.utils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A named section of a <i>SectionedControlFile</i>,
 * holding its key/value pairs in insertion order.
 */
public class Section {
	private static final String COPYRIGHT = "(C) Copyright Example Vendor 2006."; //$NON-NLS-1$

	private final String sectionName;

	private final Map<String, String> values = new LinkedHashMap<String, String>();

	private static final String NL = System.getProperty("line.separator"); //$NON-NLS-1$

	/**
	 * @param sectionName The name of the section
	 */
	public Section(String sectionName) {
		this.sectionName = sectionName;
	}

	/**
	 * @return The name of the section
	 */
	public String getSectionName() {
		return sectionName;
	}

	/**
	 * Add a value, replacing any value of the same key.
	 * @param key The key
	 * @param value The value
	 */
	public void addValue(String key, String value) {
		values.put(key, value);
	}

	/**
	 * The section in control file format: a <b>[ name ]</b> line
	 * followed by one <b>key = value</b> line per value.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[ ").append(sectionName).append(" ]").append(NL); //$NON-NLS-1$ //$NON-NLS-2$
		Iterator<Map.Entry<String, String>> i = values.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry<String, String> entry = i.next();
			sb.append(entry.getKey()).append(" = ").append(entry.getValue()).append(NL); //$NON-NLS-1$
		}
		return sb.toString();
	}
}
