package com.ibm.esa.utils;

import com.ibm.esa.core.Activator;

import java.io.File;

import org.eclipse.core.runtime.Platform;

/**
 * Utility methods for ESA Core
 *
 * 
 */
public class CoreUtils {
   
   /**
    * Return the active directory that contains ESA.
    * If ESA is running this method should NEVER fail.
    * @return The directory where ESA is installed.
    */
   public static String getESAInstallDirectory() {

      File wslocation = Activator.getWorkspace();

      if (wslocation == null || wslocation.getPath().length() == 0)
      {
         // Only the exact lower-case OS name "aix" selects the /var path; every other platform
         // uses /opt.
         if(Platform.getOS().equals("aix")){
            wslocation = new File("/var/esa/workspace");
         }else{
            wslocation = new File("/opt/ibm/esa/workspace");
         }
      }
      // The install directory is the parent of the workspace, e.g. "/opt/ibm/esa/workspace" gives
      // "/opt/ibm/esa".
      return wslocation.getParent();
   }
 
   /**
    * Return the central repository directory within the active workspace.
    * If ESA is running this method should NEVER fail.
    * @return The directory where the central repository is located.
    */
   public static String getCentralMetadataDirectory() {

      String wslocation = Platform.getLocation().toString();

      if (wslocation == null || wslocation.length() == 0)
      {
         if(Platform.getOS().equals("aix")){
            wslocation = "/var/esa/workspace";
         } else {
            wslocation = "/opt/ibm/esa/workspace";
         }
      }
      // Forward slashes are used on every platform, e.g.
      // "/opt/ibm/esa/workspace/.metadata/.plugins/com.ibm.esa.central".
      StringBuilder metadataDirString = new StringBuilder(wslocation);
      metadataDirString.append("/");
      metadataDirString.append(".metadata/.plugins");
      metadataDirString.append("/");
      metadataDirString.append("com.ibm.esa.central");
      return metadataDirString.toString();
   }

   /**
    * Does this string have a value, or is it null?
    * @return true if the string is null or empty.
    */
   public static boolean isNull(String name) {
      
      // Both null and "" count as null; a blank string such as " " counts as a value.
      if (name != null && name.length() != 0) return false;
      return true;
   }
   
}
