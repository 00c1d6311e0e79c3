package com.ibm.esa.utils;

import com.ibm.esa.core.Activator;

import java.io.File;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * Helper class for determing the target location to be used
 * by other ESA classes.  When a data directory is available,
 * use an ESA specific location mechanism; otherwise use the
 * standard bundle state location, <b>Platform.getStateLocation()</b>.
 *
 */
public class LocationHelper {

    private static final String ESA_DIR = "esa";

    private static final String WORKSPACE = "states";

	private static File esaDirectory;

	private static File esaStateDirectory;

	static {
		// With a data directory, state lives under <data>/esa/states. Without one, both fields
		// stay null and getStateLocation falls back to the platform location.
		File dataDirectory= DirectorHelper.getDataDirectory();
        if (dataDirectory != null) {
	        esaDirectory = new File(dataDirectory, ESA_DIR);
	        if (!esaDirectory.exists()) {
	            esaDirectory.mkdirs();
	        }
	        esaStateDirectory = new File(esaDirectory, WORKSPACE);
	        if (!esaStateDirectory.exists()) {
	            esaStateDirectory.mkdirs();
	        }
        }
	}


	/**
	 * Get the location where the bundle's state is to be stored.
     * @param bundle The bundle requesting state permission.
	 * @return The state location bundle
	 */
	public static File getStateLocation(Bundle bundle) {
	    File ret = null;
		if (esaStateDirectory != null) {
			// There is one subdirectory per bundle symbolic name. Old platform state is moved in
			// only when this directory is first created.
			ret = new File(esaStateDirectory, bundle.getSymbolicName());
			if (!ret.exists()) {
			    ret.mkdirs();
			    // Move old cache over to new cache
			    migrate(getOldStateDir(bundle), ret);
			}
		} else {
            // If running JUnit use "safe" root location
		    String junit = System.getProperty("com.ibm.esa.junit");
            // When com.ibm.esa.junit is "yes", the current directory is returned and nothing is
            // created.
            if ("yes".equals(junit)) {
		        return new File(".");
            }
			IPath path= Platform.getStateLocation(bundle);
			if (path == null) {
				throw new RuntimeException();
			}
			ret= path.toFile();
		}
		return ret;
	}

	
	/**
	 * Get old state location bundle.
	 */
	private static File getOldStateDir(Bundle bundle) {
	    File ret = null;
        IPath path= Platform.getStateLocation(bundle);
        if (path != null) {
            ret= path.toFile();
        }
	    return ret;
	}
	
	/**
	 * Migrate old caches to new location.
	 */
	private static void migrateAll(File stateLocation) {
         IPath path= Platform.getStateLocation(Activator.getBundle());
         File root = path.toFile().getParentFile();
         if (root.exists()) {
             File[] stateDirs = root.listFiles();
             for (File stateDir : stateDirs) {
                 migrate(stateDir, new File(stateLocation, stateDir.getName()));
             }
         }
	}
	
	 /**
	  * Migrate an old eclipse cache to new standalone location.
	  *
	  */
	 private static void migrate(File oldStateDir, File newLocation) {
         if (!newLocation.exists()) {
             newLocation.mkdirs();
         }
         // Move old cache over to new cache
         FileMoveHelper.move(oldStateDir, newLocation);
         // File.delete removes a directory only when it is empty, so any leftover entries keep the
         // old directory in place.
         oldStateDir.delete();
	 }
}
