package com.ibm.esa.internal.importexport;

import com.ibm.esa.apiservice.IApiProvider;
import com.ibm.esa.core.Activator;
import com.ibm.esa.core.Messages;
import com.ibm.esa.core.websocket.IWebSocketConnectionManager;
import com.ibm.esa.importexport.IImportExportService;
import com.ibm.esa.importexport.IRestoreBackupService;
import com.ibm.esa.logging.LogFactory;
import com.ibm.esa.utils.CoreUtils;
import com.ibm.esa.utils.ZipUtility;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;
import org.osgi.util.tracker.ServiceTracker;

/**
 * Implementation of IRestoreBackupService, also registered as an API
 * provider for the restore and backup commands.
 * 
 */

public class RestoreBackupService implements IRestoreBackupService, IApiProvider {

    public static final String COPYRIGHT = "(C) Copyright Example Corp. 2006."; //$NON-NLS-1$

    /**
     * The logger is shared by all instances, and every constructor call resets its level from
     * LogFactory.
     */
    private static Logger logger = Logger.getLogger(RestoreBackupService.class
            .getName());


    /**
     * The constructor sets this and close() clears it. Because close() checks for null, a second
     * close() does not unregister again.
     */
    private ServiceRegistration registration;

    /**
     * These names are advertised under SUPPORTED_COMMANDS and matched in executeCommand. Renaming
     * either one breaks callers that send the old name.
     */
    private static final String RESTORE_CMD = "restore"; //$NON-NLS-1$

    private static final String BACKUP_CMD = "backup"; //$NON-NLS-1$

    protected final BundleContext context;

    private boolean alive;

    /**
     * The object is registered under both IRestoreBackupService and IApiProvider before the
     * constructor returns, so callers can reach it from then on.
     */
    public RestoreBackupService(final BundleContext context) {
        logger.setLevel(LogFactory.getJavaLogLevel());
        this.context = context;
        alive = true;

        // register the api provider
        Hashtable params = new Hashtable();
        params.put(Constants.SERVICE_VENDOR, "Example Corp"); //$NON-NLS-1$
        params.put(Constants.SERVICE_DESCRIPTION,
                Messages.restore_backup_service_description);
        // This array lists the only commands that executeCommand answers.
        params
                .put(
                        SUPPORTED_COMMANDS, new String[] { RESTORE_CMD, BACKUP_CMD });

        // register our service
        registration = context.registerService(new String[] {
                IRestoreBackupService.class.getName(),
                IApiProvider.class.getName() }, this, params);

    }

    /**
     * Terminates the service
     */
    public synchronized void close() {
        // close() is synchronized and checks for null, so repeated or concurrent calls unregister
        // only once.
        alive = false;
        if (registration != null) {
            registration.unregister();
            registration = null;
        }
    }



    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.esa.apiservice.IApiProvider#executeCommand(java.lang.String, java.util.Dictionary, java.lang.String)
     */
    @Override
    public Dictionary<String, Object> executeCommand(String command,
            Dictionary properties, String locale)
            throws Exception {

        // For any command other than restore or backup this stays null, so the caller gets null
        // rather than a result dictionary.
        Dictionary result = null;
        if (RESTORE_CMD.equals(command)) {
            // For both commands, properties must be non-null. For restore, importFile holds the
            // path of the archive to restore.
            String restoreFileName = (String) properties
                    .get("importFile"); //$NON-NLS-1$

            if (logger.isLoggable(Level.FINE)) {
                logger.log(Level.FINE, "restoreFileName:" + restoreFileName); //$NON-NLS-1$
            }
            // A null, empty or wrongly suffixed name returns restore=false without touching any
            // data. For example, "a.zip" is rejected and "a.esabkp" passes.
            if (RestoreBackupUtils.validateRestoreFileName(restoreFileName) == false) {
                result = new Hashtable();
                result.put("restore", Boolean.valueOf(false)); //$NON-NLS-1$
                return result;
            }

            // Exceptions thrown by restore reach the caller; they are not turned into
            // restore=false.
            this.restore(restoreFileName);
            result = new Hashtable();
            result.put("restore", Boolean.valueOf(true)); //$NON-NLS-1$
        } else if (BACKUP_CMD.equals(command)) {
            String backupFileName = (String) properties
                    .get("exportFile"); //$NON-NLS-1$

            if (logger.isLoggable(Level.FINE)) {
                logger.log(Level.FINE, "backupFileName:" + backupFileName); //$NON-NLS-1$
            }
            // Backup rejects only null or empty names. A missing extension is appended later,
            // inside backup().
            if (RestoreBackupUtils.isNull(backupFileName)) {
                result = new Hashtable();
                result.put("backup", Boolean.valueOf(false));  //$NON-NLS-1$
                return result;
            }
            this.backup(backupFileName);

            result = new Hashtable();
            result.put("backup", Boolean.valueOf(true)); //$NON-NLS-1$
        }
        return result;
    }

    /**
     * This is the method used to take the back up of the system and problem
     * data, configuration and policy files. This takes a back up of
     * the system at a particular instance of time and puts it into a zip file
     * that can be used for restoring the current state of the system.
     */

    @Override
    public void backup(String fileName) throws IOException {
    	
        // These are declared outside the try so that the finally block can remove the temporary
        // directory whichever step fails.
        String backupDir = ""; //$NON-NLS-1$
        String tmpdirname = ""; //$NON-NLS-1$
        File tmpdir = null;
        try {
            /*
             * For validating backup file name format.
             */
            if ((fileName == null) || (fileName.length() == 0)) {
                if (logger.isLoggable(Level.FINE)) {
                    logger
                            .log(Level.FINE,
                                    "export file name is not valis so returning"); //$NON-NLS-1$
                }

                // A null or empty name returns quietly, with no exception and no archive.
                return;
            }
            
            // on AIX, fall back to the workspace data directory if the file cannot be opened for writing
            if (Platform.getOS().equals("aix")) {
            	File file = new File(fileName);
                boolean existed = file.exists();
                try {
                    // Opening in "rw" mode creates the file if it is absent, so a file created
                    // only for this test is deleted again.
                    new RandomAccessFile(file, "rw").close();
                    if (!existed) file.delete(); // only opened to test it
                } catch (Exception e) {
                // Only the last "/" segment is kept. For example, /home/u/b.esabkp becomes
                // /var/esa/workspace/data/b.esabkp.
                String[] tmp = fileName.split("/"); 
                fileName = "/var/esa/workspace/data/"+tmp[tmp.length -1];
                }           
            }
            /*
             * For getting the parent directory of the filename.
             */
            backupDir = RestoreBackupUtils.getParentDirectory(fileName);

            /*
             * Everything is first collected in a temporary directory: 1. Export
             * the configuration properties to tmp/IBM_ESAconfig.properties.
             * 2. Copy the central directory into the tmp directory. 3. Copy
             * the policy files. 4. Zip all the folders and files within the
             * tmp directory; the tmp directory is removed afterwards.
             */

            tmpdirname = RestoreBackupUtils.buildTempDirString(backupDir);
            // The temporary directory sits beside the archive, e.g. /backups/tmp<millis> for
            // /backups/x.esabkp. It therefore needs write access in the target directory.
            tmpdir = new File(tmpdirname);
            if (!tmpdir.exists()) {
                tmpdir.mkdirs();
            }

            // Restore looks for these names (IBM_ESAconfig.properties, com.ibm.esa.central,
            // policy) after unzipping, so they must stay in step.
            String exportFileName = tmpdirname + File.separator
                    + RestoreBackupUtils.CONFIG_PROP_NAME;
            String newCentralDirLoc = tmpdirname + File.separator
                    + "com.ibm.esa.central"; //$NON-NLS-1$
            File newCentralDir = new File(newCentralDirLoc);
            String workspacedirName = CoreUtils.getCentralMetadataDirectory();
            File wsdir = new File(workspacedirName);
            
            String installPath = CoreUtils.getESAInstallDirectory();
            // This must match the policy path that importPolicyFiles restores into.
            File policyDir = new File(installPath + File.separator + "runtime"
            		+ File.separator + "conf" + File.separator + "policy");
            String newPolicyPath = tmpdirname + File.separator + "policy";
            File newPolicy = new File(newPolicyPath);

            if (logger.isLoggable(Level.FINE)) {
                logger
                        .log(Level.FINE,
                                "backupDir:" + backupDir); //$NON-NLS-1$
                logger.log(Level.FINE, "tmpdirname:" + tmpdirname); //$NON-NLS-1$
                logger
                        .log(
                                Level.FINE,
                                "newCentralDirLoc:" + newCentralDirLoc); //$NON-NLS-1$
                logger.log(Level.FINE,
                        "workspacedirName:" + workspacedirName); //$NON-NLS-1$
            }

            /* 1. Export the current configuration */
            exportConfigurationSettings(exportFileName);

            /* 2. copy the System Problem data in the other directory */
            RestoreBackupUtils.copyFolder(wsdir, newCentralDir);
            
            /* 3. copy the policy files */
            RestoreBackupUtils.copyFolder(policyDir, newPolicy);

            /* 4. zip up the whole directory */
            String zipArchivePath = fileName;
            // The suffix is appended only when missing, e.g. "nightly" becomes "nightly.esabkp".
            // This lets validateRestoreFileName accept the archive later.
            if (!zipArchivePath.endsWith(RestoreBackupUtils.BACKUP_EXTENSION) /*
                                             * the file doesnt
                                             * have the right
                                             * extension
                                             */) {

                zipArchivePath += RestoreBackupUtils.BACKUP_EXTENSION;
            }
            ZipUtility.createZipArchiveofDir(zipArchivePath, tmpdirname);
        } finally {
            if (logger.isLoggable(Level.FINE)) {
                logger.log(Level.FINE,
                        "removing the temporary directory:" + tmpdirname); //$NON-NLS-1$
            }
            // tmpdir is null only if the method returned or failed before creating it. Otherwise
            // the temporary tree is removed even when a step throws.
            if (tmpdir != null) {
                RestoreBackupUtils.removeDir(tmpdir);
            }
        }
    }

    /**
     * This is the method used to restore the system and problem data,
     * configuration and policy files. This uses one particular backup file
     * that has been created as a part of backup. The order in which these
     * items are restored is: 1. System and Problem Data 2. EsA
     * Configuration 3. Policy files.
     */

    @Override
    public void restore(String filename) throws IOException {

        // The archive is unzipped into a timestamped tmp directory under the install directory.
        // The saved copies of the old data also live inside it, so the finally block deletes them
        // together.
        String tempDirPath = RestoreBackupUtils.buildTempDirString(CoreUtils
                .getESAInstallDirectory());
        String bkupCentralDir = RestoreBackupUtils
                .buildBackUpCentralDirectoryString(tempDirPath);

        String bkupPolicyDir = RestoreBackupUtils.buildBackUpPolicyDirectoryString(tempDirPath);
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, "tempDirPath:" + tempDirPath); //$NON-NLS-1$
            logger.log(Level.FINE, "bkup central dir:" + bkupCentralDir); //$NON-NLS-1$
        }
        try {
            // Restore expects the entries at the top level of the archive, in the layout that
            // backup writes.
            ZipUtility.unZipFile(filename, tempDirPath);
            /* 1. import and backup the system and problem data */
            importSystemAndProblemData(tempDirPath, bkupCentralDir);
            /* 2. import and backup the configuration */
            importConfiguration(tempDirPath, bkupCentralDir);

            // Policy files are restored last. If this step fails, the central data and
            // configuration already restored stay in place.
            importPolicyFiles(tempDirPath, bkupPolicyDir);
            /*
             * Re-establish WebSocket connection with Browser
             */
            ServiceReference ref = Activator.getContext().getServiceReference(
                    IWebSocketConnectionManager.class.getName());
            // Without a registered connection manager the reconnect is skipped, and the restore
            // still counts as done.
            if (ref != null) {
                IWebSocketConnectionManager webSocketConnectionManager = (IWebSocketConnectionManager) Activator
                        .getContext().getService(ref);
                webSocketConnectionManager.establishWebSocketConnection();
                // The service is released right after use, balancing the getService call.
                Activator.getContext().ungetService(ref);
            }
        } finally {
            File tempDir = new File(tempDirPath);
            if (tempDir.exists()) {
                RestoreBackupUtils.removeDir(tempDir);
            }
        }
    }

    /**
     * @param unZipFolderName
     *            The folder the uploaded backup file has been unzipped into.
     * @param backUpDirPath
     *            The directory the current central metadata is saved to.
     * @throws IOException
     * 
     * This is the important method that helps in reloading the central
     * metadata.
     * 
     */
    private void importSystemAndProblemData(String unZipFolderName,
            String backUpDirPath) throws IOException {

        /*
         * Get the com.ibm.esa.central from the workspace that has been backed
         * up and restore the directory. We need to copy the existing
         * com.ibm.esa.central to some place and put our new one inside the
         * folder.
         */

        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE,
                    "Inside importSystemAndProblemData"); //$NON-NLS-1$
        }
        String newCentralDirPath = unZipFolderName + File.separator
                + "com.ibm.esa.central"; //$NON-NLS-1$

        File newCentralDir = new File(newCentralDirPath);
        String oldCentralDirPath = CoreUtils.getCentralMetadataDirectory();
        File oldCentralDir = new File(oldCentralDirPath);

        /*
         * If we do not get any directory with central metadata inside our
         * uploaded file, we do not do anything. The system maintains what ever
         * central data it has at the moment.
         */
        if ((!newCentralDir.exists()) || (!newCentralDir.isDirectory())) {
            if (logger.isLoggable(Level.FINE)) {
                logger.log(Level.FINE,
                        "No System and Problem data to import"); //$NON-NLS-1$
            }
            return; /* nothing to import */
        }

        /*
         * backUpDir will store the old central metadata in case we want to put
         * it back, because of failures.
         */

        File backUpDir = new File(backUpDirPath);

        if (!backUpDir.exists()) {
            backUpDir.mkdirs();
        }

        /*
         * Copies the contents of old directory folder in file backUpDir folder
         */
        if ((oldCentralDir.exists() && oldCentralDir.isDirectory())) {
            // The old data is copied aside before it is removed, so importConfiguration can copy
            // it back if the configuration import fails.
            RestoreBackupUtils.copyFolder(oldCentralDir, backUpDir);
            // Remove the old workspace
            RestoreBackupUtils.removeDir(oldCentralDir);
        }
        // Update the workspace now with the restored one
        RestoreBackupUtils.copyFolder(newCentralDir, oldCentralDir);
    }

    /**
     * Imports the configuration from the unzipped archive. On an IOException, the saved central
     * metadata is copied back and the exception is rethrown.
     */
    private void importConfiguration(String unzipFolderName,
            String backUpDirPath) throws IOException {

        String configFileLocation = unzipFolderName + File.separator
                + RestoreBackupUtils.CONFIG_PROP_NAME;

        File configFile = new File(configFileLocation);

        if (!configFile.exists()) {
            if (logger.isLoggable(Level.FINE)) {
                logger.log(Level.FINE,
                        "No Configuration properties to import"); //$NON-NLS-1$
            }
            return; /* no config properties to import */
        }
        // Without the import/export service the configuration is left unchanged and no error is
        // raised.
        IImportExportService importExportService = getImportExportService();
        if (importExportService == null) {
            return;
        }

        try {
            importExportService.importConfiguration(configFileLocation);
        } catch (IOException e) {
            File backUpDir = new File(backUpDirPath);
            File centralDirLoc = new File(CoreUtils.getCentralMetadataDirectory());
            
            if (backUpDir.exists()) {
                // This copy merges into the restored directory rather than replacing it. Files
                // that exist only in the restored data remain.
                RestoreBackupUtils.copyFolder(backUpDir, centralDirLoc);
            }

            throw e;
        }

    }
    
  /**
   * Uses the same save-then-replace sequence as importSystemAndProblemData, applied to
   * runtime/conf/policy under the install directory.
   */
  private void importPolicyFiles(String unZipFolderName, String backUpDirPath)
            throws IOException {

        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, "Inside importPolicyFiles"); //$NON-NLS-1$
            logger.log(Level.FINE, "unZipFolderName is: " + unZipFolderName); //$NON-NLS-1$
            logger.log(Level.FINE, "backUpDirPath is: " + backUpDirPath); //$NON-NLS-1$
        }
        
        File unZipFolder = new File(unZipFolderName);
        // These entries are logged at FINE without a level check, so the loop runs over every
        // top-level entry whatever the log level.
        for(File temp : unZipFolder.listFiles()){
			    logger.log(Level.FINE, "unZipFolder contain files below: "); //$NON-NLS-1$
			    logger.log(Level.FINE, temp.toString()); //$NON-NLS-1$
		    }
        
        String newPolicyDirPath = unZipFolderName + File.separator
                + "policy";


        File newPolicyDir = new File(newPolicyDirPath);
        logger.log(Level.FINE, "newPolicyDirPath is: " + newPolicyDirPath); //$NON-NLS-1$

        String installPath = CoreUtils.getESAInstallDirectory();
        // This must match the policy path that backup copies from.
        File oldPolicyDir = new File(installPath + File.separator + "runtime"
        		+ File.separator +"conf" + File.separator +"policy");
        logger.log(Level.FINE, "installPath is: " + installPath); //$NON-NLS-1$
        logger.log(Level.FINE, "installPath is: " + oldPolicyDir.getAbsolutePath()); //$NON-NLS-1$

        if ((!newPolicyDir.exists()) ||(!newPolicyDir.isDirectory())) {
            if (logger.isLoggable(Level.FINE)) {
                logger.log(Level.FINE,
                        "No Policy file to import"); //$NON-NLS-1$
            }
            return; /* nothing to import */
        }

        File backUpDir = new File(backUpDirPath);

        if (!backUpDir.exists()) {
            backUpDir.mkdirs();
        }

        // The existing policy files are saved to backUpDirPath before removal. Unlike the central
        // data, this class never copies them back.
        if ((oldPolicyDir.exists() && oldPolicyDir.isDirectory())) {
            RestoreBackupUtils.copyFolder(oldPolicyDir, backUpDir);

            // Remove the old policy folder
            RestoreBackupUtils.removeDir(oldPolicyDir);
            // Update the policy folder now with the restored one
            RestoreBackupUtils.copyFolder(newPolicyDir, oldPolicyDir);
        } else {
            RestoreBackupUtils.copyFolder(newPolicyDir, oldPolicyDir);
        }

    }

    /**
     * @param exportFileName
     *            This gets the possible file name where we are exporting the
     *            contents.
     * @throws IOException
     * 
     */
    private void exportConfigurationSettings(String exportFileName)
            throws IOException {

        // If the service is missing, a warning is logged and backup continues. The archive then
        // has no IBM_ESAconfig.properties, and restore skips the configuration step.
        IImportExportService importExportService = getImportExportService();

        if (importExportService != null) {
            importExportService.exportConfiguration(exportFileName);
        } else {
            logger
                    .log(
                            Level.WARNING,
                            "cannot find import export service, so cannot export configuration"); //$NON-NLS-1$
        }
    }

    /**
     * Opens a tracker, reads the current service and closes the tracker before returning it, so
     * callers see no later service changes. Any exception yields null.
     */
    private IImportExportService getImportExportService() {
        ServiceTracker configTracker = null;
        IImportExportService importExportService = null;
        try {
            configTracker = new ServiceTracker(Activator.getContext(),
                    IImportExportService.class.getName(), null);
            configTracker.open();
            importExportService = (IImportExportService) configTracker
                    .getService();

        } catch (Exception e) {
            importExportService = null;

        } finally {
            if (configTracker != null) {
                configTracker.close();
            }
        }
        return importExportService;
    }

}
