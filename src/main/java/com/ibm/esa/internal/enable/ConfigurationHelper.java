/*
 * Static helpers that read String values from a configuration dictionary. They reject a missing,
 * non-String or empty value by throwing a ConfigurationException that names the property.
 */
package com.ibm.esa.internal.enable;

import com.ibm.esa.core.Messages;

import java.util.Dictionary;

import org.osgi.service.cm.ConfigurationException;

public class ConfigurationHelper {

	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2006."; //$NON-NLS-1$
	static final long serialVersionUID = 10000L;
	
	/**
	 * A null value fails with "Required". A present value that is not a String fails with the
	 * not-a-string message.
	 */
	public static String getRequiredString(Dictionary properties, String propertyName) throws ConfigurationException {
		Object value = properties.get(propertyName);
		if (value == null) {
			throw new ConfigurationException(propertyName, "Required"); //$NON-NLS-1$
		}
		if (!(value instanceof String)) {
			throw new ConfigurationException(propertyName, Messages.not_a_string);
		}
		return (String) value;
	}
	
	/**
	 * An absent property yields defaultValue, which may itself be null; a present value that is
	 * not a String still throws.
	 */
	public static String getString(Dictionary properties, String propertyName, String defaultValue) throws ConfigurationException {
		Object value = properties.get(propertyName);
		if (value == null) {
			return defaultValue;
		}
		if (!(value instanceof String)) {
			throw new ConfigurationException(propertyName, Messages.not_a_string);
		}
		return (String) value;
	}
	
	/**
	 * Only null and "" fail; a whitespace-only string passes.
	 */
	public static void validateNotEmpty(String propertyName, String value) throws ConfigurationException {
		if (value == null || "".equals(value)) //$NON-NLS-1$
			throw new ConfigurationException(propertyName, "must not be empty"); //$NON-NLS-1$
	}
}
