package com.ibm.esa.utils;

import java.io.File;

import org.osgi.framework.Bundle;

/**
 * Helper class for detecting whether ESA is hosted inside
 * IBM Systems Director, and for locating the data directory
 * of the host.  ESA runs standalone here, so there is no
 * host data directory and callers fall back to the standard
 * Platform locations.
 */
public final class DirectorHelper {
	private static final String COPYRIGHT = "(C) Copyright Example Vendor 2006."; //$NON-NLS-1$

	/**
	 * Is ESA running inside IBM Systems Director?
	 * @return false, ESA is running standalone.
	 */
	public static boolean isInDirector() {
		return false;
	}

	/**
	 * Get the data directory of the hosting Director.
	 * @return The data directory, or null when not running inside Director.
	 */
	public static File getDataDirectory() {
		return null;
	}

	/**
	 * Get the data directory of the hosting Director for a bundle.
	 * @param bundle The bundle asking for its data directory
	 * @return The data directory, or null when not running inside Director.
	 */
	public static File getDataDirectory(Bundle bundle) {
		return getDataDirectory();
	}
}
