package com.ibm.esa.internal.importexport;

import com.ibm.esa.core.Activator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.eclipse.core.runtime.Platform;

/**
 * Static helpers shared by backup and restore, covering path building, name checks and recursive
 * copy and delete.
 */
public class RestoreBackupUtils {

    
    /**
     * Get the install directory EsA is installed into, taken as the parent
     * of the workspace directory.
     * 
     * @return the EsA install directory
     */
    public static String getESAInstallDirectory() {
        File wslocation = Activator.getWorkspace();
        // A null or empty workspace falls back to a fixed path per OS. The result is that path's
        // parent, e.g. /opt/ibm/esa/workspace gives /opt/ibm/esa.
        if( wslocation == null || wslocation.getPath().length() == 0){
			// we'll just set it to default here for now

			//check if it is an AIX platform
			if(Platform.getOS().equals("aix")){
				wslocation = new File("/var/esa/workspace");
			}else{//all other platforms
				wslocation = new File("/opt/ibm/esa/workspace");
			}
		}
        return wslocation.getParent();
    }

    /**
     * Extension used for backup files for quick identification
     */
    public static final String BACKUP_EXTENSION = ".esabkp";

    /**
     * Constant for the name of the config properties,
     */
    public static final String CONFIG_PROP_NAME = "IBM_ESAconfig.properties"; //$NON-NLS-1$

    /**
     * Constant used as the prefix of temporary directory names.
     */
    public static final String TMP_DIR_NAME = "tmp"; //$NON-NLS-1$

    public static final String COPYRIGHT = "(C) Copyright Example Corp. 2006."; //$NON-NLS-1$

    /**
     * For example, /opt/ibm/esa/tmp. Unlike buildTempDirString, this adds no timestamp.
     */
    public static String getTempDir() {
        return getESAInstallDirectory() + File.separator + TMP_DIR_NAME;
    }

    /**
     * For example, tempDir /x/tmp123 gives /x/tmp123/com.ibm.esa.central.esabkp. The suffix keeps
     * the saved copy apart from the com.ibm.esa.central folder extracted from the archive.
     */
    public static String buildBackUpCentralDirectoryString(
            String tempDir) {

        StringBuilder fileName = new StringBuilder();
        fileName.append(tempDir);
        fileName.append(File.separator);
        fileName.append("com.ibm.esa.central"); //$NON-NLS-1$
        fileName.append(BACKUP_EXTENSION);
        return fileName.toString();
    }
    
    /**
     * For example, /x/tmp123/policy.esabkp, which is distinct from the extracted policy folder.
     */
    public static String buildBackUpPolicyDirectoryString(
            String tempDir) {

        StringBuilder fileName = new StringBuilder();
        fileName.append(tempDir);
        fileName.append(File.separator);
        fileName.append("policy");
        fileName.append(BACKUP_EXTENSION);
        return fileName.toString();
    }


    /**
     * This method will return the central metadata directory associated with
     * the current workspace.
     * 
     * The central metadata directory is inside the workspace plug-in
     * metadata and is called com.ibm.esa.central.
     * 
     * @return The String pointing to the current central directory being used
     *         by the workspace.
     */

    public static String getCentralMetadataDirectory() {
        // A null or empty location uses the same per-OS defaults as getESAInstallDirectory. The
        // result looks like /opt/ibm/esa/workspace/.metadata/.plugins/com.ibm.esa.central.
        String wslocation = Platform.getLocation() == null ? null : Platform.getLocation().toString();
        if( wslocation == null || wslocation.length() == 0){
			// we'll just set it to default here for now
			
			//check if it is an AIX platform
			if(Platform.getOS().equals("aix")){
				wslocation = "/var/esa/workspace";
			}else{//all other platforms
				wslocation = "/opt/ibm/esa/workspace";
			}
		}
        StringBuilder metadataDirString = new StringBuilder(wslocation);
        metadataDirString.append("/"); //$NON-NLS-1$
        metadataDirString.append(".metadata/.plugins"); //$NON-NLS-1$
        metadataDirString.append("/"); //$NON-NLS-1$
        metadataDirString.append("com.ibm.esa.central"); //$NON-NLS-1$
        return metadataDirString.toString();
    }

    /**
     * 
     * Checks that the file name is set and has the backup extension.
     * 
     * @param filename
     * @return true if the file name is a valid restore file name
     */

    public static boolean validateRestoreFileName(String filename) {
        // The check is case sensitive, so "x.ESABKP" is rejected.
        if (isNull(filename) || (!filename.endsWith(BACKUP_EXTENSION))) {
            return false;
        }
        return true;
    }
    /**
    *
    * Checks whether the name is null or empty.
    *  
    * @param name
    * @return true if the name is null or empty
    */
    public static boolean isNull(String name) {
        // Only null and "" count; a name made only of spaces is accepted.
        if ((name != null) && (name.length() != 0)) {
            return false;
        }
        return true;
    }

    /**
     * This is a help method for getting the parent directory of the file name.
     * @param fileName 
     * @return the parent directory, or an empty string if there is none
     */
    public static String getParentDirectory(String fileName) {
        // Missing parent directories are created as a side effect. A bare name like "b.esabkp" has
        // no parent and gives "", which buildTempDirString replaces with user.dir.
        File backUpFile = new File(fileName);
        String backUpDir = backUpFile.getParent();
        if (backUpDir == null) {
            backUpDir = ""; //$NON-NLS-1$
        }
        File backUp = new File(backUpDir);
        // create all the parent directories
        if ((!"".equals(backUpDir)) && (!backUp.exists())) {
            backUp.mkdirs();
        }
        return backUpDir;
    }

    /**
     * Method for copying a source folder to destination folder
     * @param sourceFolder the source Folder
     * @param destinationFolder destination Folder
     *      @throws IOException
     *             If there es is any error copying.
     */
    public static void copyFolder(File sourceFolder, File destinationFolder)
            throws IOException {

        // Check if sourceFolder is a directory or file
        // If sourceFolder is file; then copy the file directly to new location
        if (sourceFolder.isDirectory()) {
            // Verify if destinationFolder is already present; If not then create
            // it
            if (!destinationFolder.exists()) {
                // This is mkdir, not mkdirs, so the destination's parent must already exist for
                // the directory to be created.
                destinationFolder.mkdir();
            }

            // Get all files from sourceFolder
            String files[] = sourceFolder.list();

            // Iterate over all files and copy them to destinationFolder one by
            // one

            for (String file : files) {
                // Existing destination files are overwritten, and destination entries with no
                // source counterpart are left in place.
                File srcFile = new File(sourceFolder, file);
                File destFile = new File(destinationFolder, file);
                // Recursive function call

                RestoreBackupUtils.copyFolder(srcFile, destFile);
            }

        } else {
            // Copy the file content from one place to another

            RestoreBackupUtils.copyFile(sourceFolder.getPath(),
                    destinationFolder.getPath());
        }
    }

    private static void copyFile(String sourceFile, String destFile)
            throws IOException {
        InputStream fis = null;
        OutputStream fos = null;
        try {
            fis = new FileInputStream(sourceFile);
            fos = new FileOutputStream(destFile);
            // Copies in 1024-byte chunks. A zero-length source still produces an empty destination
            // file.
            byte[] buffer = new byte[1024];
            int length;
            // copy the file content in bytes
            while ((length = fis.read(buffer)) > 0) {

                fos.write(buffer, 0, length);
            }
        } finally {
            if (fis != null) {
                fis.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
    
}
    /**
     * Builds the path of a temporary directory inside the given directory,
     * falling back to the working directory when none is given.
     * @param backupDir
     * @return the temporary directory path
     */
public static String buildTempDirString(String backupDir) {
    /*
     * The current system time is appended to keep the name unique.
     */
    StringBuilder builder = new StringBuilder();
    // A null or empty directory falls back to the JVM working directory; e.g. /backups gives
    // /backups/tmp<millis>. Two calls within the same millisecond return the same name.
    if ((backupDir == null) || (backupDir.length() == 0)) {
        backupDir = System.getProperty("user.dir");
    }
    builder.append(backupDir);
    builder.append(File.separator);
    builder.append(TMP_DIR_NAME);
    long currTime = System.currentTimeMillis();
    builder.append(currTime);
    return builder.toString();
}

    /**
     * This is a method for the removing the directory. It recursively deletes
     * all the content inside the directory so that content is deleted completely.
     * @param directoryTobeDeleted 
     */
public static void removeDir(File directoryTobeDeleted) {
    // Children are deleted first because File.delete removes only empty directories. Failed
    // deletions are ignored.
    if (directoryTobeDeleted.isDirectory()) {
        String[] nodes = directoryTobeDeleted.list();
        for (int i = 0; i < nodes.length; i++) {
            removeDir(new File(directoryTobeDeleted, nodes[i]));
        }
    }
    directoryTobeDeleted.delete();

}
}
