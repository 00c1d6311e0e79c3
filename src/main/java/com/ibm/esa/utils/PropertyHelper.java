package com.ibm.esa.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Helper methods for loading, storing and accessing
 * typed values in a Properties object.
 */
public final class PropertyHelper {
	private static final String COPYRIGHT = "(C) Copyright Example Vendor 2006."; //$NON-NLS-1$

	/**
	 * Load properties from a file.
	 * @param props The properties to fill
	 * @param file The file to read
	 */
	public static void load(Properties props, File file) throws IOException {
		FileInputStream fs = null;
		try {
			fs = new FileInputStream(file);
			props.load(fs);
		} finally {
			if (fs != null) {
				try {
					fs.close();
				} catch (IOException e) {
					// suppress
				}
			}
		}
	}

	/**
	 * Store properties to a file, creating its directory if needed.
	 * @param props The properties to store
	 * @param file The target file
	 * @param header The comment written at the top of the file
	 */
	public static void store(Properties props, File file, String header) throws IOException {
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream fs = null;
		try {
			fs = new FileOutputStream(file);
			props.store(fs, header);
		} finally {
			if (fs != null) {
				try {
					fs.close();
				} catch (IOException e) {
					// suppress
				}
			}
		}
	}

	/**
	 * Set a boolean property.
	 * @param props The properties
	 * @param key The property key
	 * @param value The value
	 */
	public static void setBoolean(Properties props, String key, boolean value) {
		props.setProperty(key, String.valueOf(value));
	}

	/**
	 * Set an integer property.
	 * @param props The properties
	 * @param key The property key
	 * @param value The value
	 */
	public static void setInt(Properties props, String key, int value) {
		props.setProperty(key, String.valueOf(value));
	}

	/**
	 * Get a boolean property.
	 * @param props The properties
	 * @param key The property key
	 * @param def The value returned when the property is absent or not "true"/"false"
	 * @return The value of the property
	 */
	public static boolean getBoolean(Properties props, String key, boolean def) {
		String value = props.getProperty(key);
		if (value != null) {
			value = value.trim();
			if ("true".equalsIgnoreCase(value)) { //$NON-NLS-1$
				return true;
			}
			if ("false".equalsIgnoreCase(value)) { //$NON-NLS-1$
				return false;
			}
		}
		return def;
	}

	/**
	 * Get an integer property.
	 * @param props The properties
	 * @param key The property key
	 * @param def The value returned when the property is absent or not a number
	 * @return The value of the property
	 */
	public static int getInt(Properties props, String key, int def) {
		String value = props.getProperty(key);
		if (value != null) {
			try {
				return Integer.parseInt(value.trim());
			} catch (NumberFormatException e) {
				// use the default
			}
		}
		return def;
	}
}
