package com.ibm.esa.internal.importexport;

import com.ibm.esa.apiservice.IApiProvider;
import com.ibm.esa.core.Messages;
import com.ibm.esa.importexport.IImportExportService;
import com.ibm.esa.logging.Log;
import com.ibm.esa.logging.LogFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.util.NLS;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.cm.Configuration;
import org.osgi.service.cm.ConfigurationAdmin;
import org.xml.sax.helpers.DefaultHandler;

/**
 * ImportExportService imports configurations into and exports them from the
 * configuration admin service, and offers import and export as API commands.
 * 
 */

public class ImportExportService extends DefaultHandler implements
		IImportExportService, IApiProvider, ImportExportConstants {
	static final String COPYRIGHT = "(C) Copyright IBM Corp. 2006.";

	// The bundle's execution context
	protected final BundleContext context;

	// Configuration admin service
	protected final ConfigurationAdmin configAdmin;

	// Service state
	private boolean alive;

	// The service's own service registration object
	private ServiceRegistration registration;

	// API service command strings
	private static final String IMPORT_CMD = "import";
	private static final String EXPORT_CMD = "export";

	/**
	 * Creates a new <code>ImportExportService</code> object and registers the
	 * IImportExportService in the framework registry.
	 * 
	 * @param context
	 *            the bundle's execution context (must not be null)
	 * @param configAdmin
	 *            the configuration admin service (must not be null)
	 */
	public ImportExportService(BundleContext context,
			ConfigurationAdmin configAdmin) {
		this.context = context;
		this.configAdmin = configAdmin;
		alive = true;

		Hashtable p = new Hashtable();
		p.put(Constants.SERVICE_VENDOR, "IBM");
		p.put(Constants.SERVICE_DESCRIPTION,
				Messages.impexp_service_description);
		p.put(SUPPORTED_COMMANDS, new String[] {
				IMPORT_CMD, EXPORT_CMD });

		// The service is registered under both interfaces so API callers can find the commands
		// listed in SUPPORTED_COMMANDS.
		registration = context.registerService(new String[] {
				IImportExportService.class.getName(),
				IApiProvider.class.getName() }, this, p);
	}

	/**
	 * Calling close again is harmless because the registration is cleared. Any later import or
	 * export fails in checkAlive.
	 */
	public synchronized void close() {
		alive = false;
		if (registration != null) {
			registration.unregister();
			registration = null;
		}
	}

	/**
	 * @see com.ibm.esa.importexport.IImportExportService#exportConfiguration
	 *      (java.lang.String)
	 */
	@Override
	public void exportConfiguration(String filename) throws IOException {

		checkAlive();

		if (log.isDebugEnabled()) {
			log.debug(Messages.impexp_export_filename, filename);
		}

		exportConfigurationFile(new File(filename));
	}

	private void exportConfigurationFile(File file) throws IOException {
		if (log.isDebugEnabled()) {
			log.debug(Messages.impexp_export_file, file);
		}

		// Validate the output file's path
		File parent = file.getParentFile();
		// A null parent means a bare file name resolved against the working directory, so no
		// directory is created.
		if ((parent != null) && !parent.exists() && !parent.mkdirs()) {
			throw new IOException(NLS.bind(
					Messages.impexp_export_path_exception, parent));
		}

		// Create the file emitter and emit to the specified file
		FileOutputStream fos = null;
		PropertiesEmitter emitter = new PropertiesEmitter(configAdmin);
		try {
			fos = new FileOutputStream(file);
			emitter.emit(fos);
		} finally {
			// Errors from close are ignored so that an exception from emit is the one that reaches
			// the caller.
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
				}
			}
		}

		if (log.isDebugEnabled()) {
			log.debug(NLS.bind(Messages.impexp_export_file_complete, file));
		}
	}

	/**
	 * @see com.ibm.esa.importexport.IImportExportService#importConfiguration
	 */
	@Override
	public void importConfiguration(String filename) throws IOException {
		checkAlive();

		if (log.isDebugEnabled()) {
			log.debug(Messages.impexp_import_filename, filename);
		}

		// Validate the input file
		File file = new File(filename);
		if (!file.exists()) {
			throw new FileNotFoundException(NLS.bind(
					Messages.impexp_import_file_not_found_exception, file));
		}

		// Now read the contents of the file into the parser
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			importConfiguration(in);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	public void importConfiguration(byte[] bytes) throws IOException {
		checkAlive();

		if (log.isDebugEnabled()) {
			log.debug(Messages.impexp_import_bytes);
		}

		ByteArrayInputStream in = null;
		try {
			in = new ByteArrayInputStream(bytes);
			importConfiguration(in);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * @see com.ibm.esa.importexport.IImportExportService#importConfiguration
	 *      (java.io.InputStream)
	 */
	@Override
	public void importConfiguration(InputStream in) throws IOException {
		// The stream is read but not closed here; the caller owns it.
		checkAlive();

		if (log.isDebugEnabled()) {
			log.debug(Messages.impexp_import_stream);
		}

		PropertiesParser session = new PropertiesParser();
		session.parse(in);

		// First see if the session is non-empty.
		List newDesignates = session.getDesignates();

		if (newDesignates == null) {
			if (log.isDebugEnabled()) {
				log.debug(Messages.impexp_import_no_designates);
			}
			return;
		}

		StoredConfig stored = new StoredConfig(configAdmin);
		stored.load(session);

		List oldDesignates = stored.getDesignates();

		List designates = mergeDesignates(newDesignates, oldDesignates);
		commitDesignates(designates);

		if (log.isDebugEnabled()) {
			log.debug(Messages.impexp_import_stream_complete);
		}
	}

	/**
	 * Compares each new designate to the old ones. The rules for the comparison
	 * are as follows:
	 * 
	 * 1. A designate is added if it is new. 2. A designate is updated if it
	 * exists (match on pid). 3. A designate is removed if it exists but matches
	 * none of the new ones.
	 * 
	 * Implementation is performed as follows:
	 * 
	 * 1. Build a hashtable of the list of old designates, mapping the alias to
	 * the PID. 2. Load a set, called deletions, with the old collection of
	 * designates. 3. Now for each new designate, if its alias is in the
	 * hashtable, associate its alias with the PID. Regardless, look it up in
	 * the deletions set and remove if found.
	 * 
	 * When finished scanning for each new designate, the deletions set contains
	 * all the designates that should be deleted.
	 */
	private List mergeDesignates(List newDesignates, List oldDesignates) {

		// There are no old designates to merge. We're done.
		if (oldDesignates == null) {
			// With no stored designates nothing is dropped and no alias is resolved, so every new
			// designate without a pid becomes a fresh factory configuration.
			return newDesignates;
		}

		// Create a map of alias's to PIDs. There might not be any.
		Map alias2pid = new HashMap();
		for (Iterator i = oldDesignates.iterator(); i.hasNext();) {
			Designate designate = (Designate) i.next();
			String pid = designate.getActualPid();
			String alias = designate.getAlias();
			if ((alias != null) && (pid != null)) {
				alias2pid.put(alias, pid);
			}
		}

		// Initialize the deletion set to all existing designates.
		HashSet deletions = new HashSet(oldDesignates);

		for (Iterator i = newDesignates.iterator(); i.hasNext();) {
			Designate designate = (Designate) i.next();
			String pid = designate.getActualPid();
			String alias = designate.getAlias();

			// If there's a pid bound to the designate alias, grab it, and
			// alter the new designate.
			if ((alias != null) && (pid == null)) {
				pid = (String) alias2pid.get(alias);
				if (pid != null) {
					designate.setActualPid(pid);
				}
			}

			// If the new designate matches one that exists, remove it from the
			// deletion list
			deletions.remove(designate);
		}

		// Return the list of current designates plus those to be deleted.
		ArrayList list = new ArrayList();

		// First add the deletions with their dropped state set.
		for (Iterator i = deletions.iterator(); i.hasNext();) {
			Designate designate = (Designate) i.next();
			designate.setDropped(true);
			list.add(designate);
		}

		// Next add the list of new designates. If a designate is to be dropped,
		// we don't have a duplicate because the old one was enumerated with its
		// pid and the new one was not.
		list.addAll(newDesignates);

		return list;
	}

	/**
	 * Commits the designates to the persistent store.
	 * 
	 * @param designates
	 *            a (valid) collection of designates
	 * @throws IOException
	 *             if a designate could not be committed (the others are)
	 */
	private void commitDesignates(Collection designates) throws IOException {
		// Every designate is tried even after a failure. Only the last failure is thrown, and
		// earlier ones appear only in the debug log.
		IOException error = null;
		for (Iterator i = designates.iterator(); i.hasNext();) {
			Designate designate = (Designate) i.next();
			try {
				commitDesignate(configAdmin, designate);
			} catch (Exception e) {
				error = new IOException(NLS.bind(
						Messages.impexp_import_designate_commit_error,
						designate, e), e);
				if (log.isDebugEnabled()) {
					log.debug(NLS.bind(
							Messages.impexp_import_designate_commit_error,
							designate, e), e);
				}
			}
		}
		if (error != null) {
			throw error;
		}
	}

	private void commitDesignate(ConfigurationAdmin cm, Designate designate)
			throws IOException {

		if (log.isDebugEnabled()) {
			log.debug(NLS.bind(Messages.impexp_import_commit_designate,
					designate));
		}

		Configuration conf = null;

		// If there's an actual pid, we get the underlying configuration with
		// that pid. If not, we create a factory configuration using the
		// published pid. We store back the actual pid in the designate.
		String pid = designate.getActualPid();
		if (pid != null) {
			conf = cm.getConfiguration(pid, null);
		} else {
			String factoryPid = designate.getFactoryPid();
			if (factoryPid == null) {
				// This is a real problem. Without an actual pid or factory pid,
				// there's no designate configuration.
				throw new NullPointerException(
						Messages.impexp_import_no_factory_pid_exception);
			}

			conf = cm.createFactoryConfiguration(factoryPid, null);
			designate.setActualPid(conf.getPid());
		}

		// Nothing below makes sense if there's (still) no configuration
		// object.
		if (conf == null) {
			throw new NullPointerException(NLS.bind(
					Messages.impexp_import_null_config_exception, pid));
		}

		// Delete the configuration if dropped, otherwise update the configuration
		if (designate.isDropped()) {
			if (log.isDebugEnabled()) {
				log.debug(NLS.bind(Messages.impexp_import_deleteing_designate,
						designate));
			}

			conf.delete();

		} else {
			// Configuration Admin returns null properties for a configuration that has never been
			// updated, which is how a new designate is told apart from an updated one.
			Dictionary properties = conf.getProperties();
			Dictionary merged = designate.mergeAttributes(properties);
			if (log.isDebugEnabled()) {
				if (properties == null) {
					log.debug(NLS.bind(
							Messages.impexp_import_adding_designate, designate));
				} else {
					log.debug(NLS.bind(
							Messages.impexp_import_updating_designate,
							designate));
				}
			}
			conf.update(merged);
		}
	}

	/*
	 * @see com.ibm.esa.apiservice.IApiProvider#executeCommand(java.lang.String,
	 * java.util.Dictionary, java.lang.String)
	 */
	@Override
	public Dictionary executeCommand(String command, Dictionary args,
			String locale) throws Exception {
		Dictionary result = null;

		// args must not be null for either command. An unknown command returns null.
		if (IMPORT_CMD.equals(command)) {
			Object o = args.get("importFile");
			String filename = null;
			if (o instanceof String) {
				filename = (String) o;
			} else if (o instanceof File) {
				filename = ((File) o).getAbsolutePath();
			} else {
				// A missing or wrongly typed file argument is thrown to the caller. Failures
				// during the import itself are only logged and reported as importSuccessful false.
				throw new IllegalArgumentException(
						Messages.impexp_api_no_filename_exception);
			}

			// Perform the import
			Boolean success = Boolean.TRUE;
			try {
				importConfiguration(filename);
			} catch (Exception e) {
				log.error(NLS.bind(Messages.impexp_import_file_error, filename,
						e), e);
				success = Boolean.FALSE;
			}

			// Set the result with the success state.
			result = new Hashtable();
			result.put("importSuccessful", success);
		} else if (EXPORT_CMD.equals(command)) {
			Object o = args.get("exportType");
			if ("properties".equals(o)) {
				;
			} else {
				;
			}

			// Perform the export
			Boolean success = Boolean.TRUE;
			// If the write path cannot be found, exportFile is null in the result.
			File file = null;
			try {
				File path = getWritePath();
				file = new File(path, "IBM_ESAconfig.properties");
				exportConfigurationFile(file);
			} catch (Exception e) {
				log.error(
						NLS.bind(Messages.impexp_export_file_error, file, e), e);
				success = Boolean.FALSE;
			}

			// Set the result with the filename.
			result = new Hashtable();
			result.put("exportSuccessful", success);
			result.put("exportFile", file);
		}

		return result;
	}

	/**
	 * On Windows the order is TEMP, then a writable C: root, then the bundle's state area. Other
	 * systems always use the state area.
	 */
	private File getWritePath() {
		String os = Platform.getOS();
		if (Platform.OS_WIN32.equals(os)) {
			// Get the TEMP environment variable. Each user should have one.
			String tempDir = System.getenv("TEMP");
			if (tempDir != null) {
				return new File(tempDir);
			}

			// Otherwise loop through the roots and choose the one that maps to
			// the "C:" drive.
			File roots[] = File.listRoots();
			for (int i = 0; i < roots.length; i++) {
				File root = roots[i];
				if ("C:\\".equalsIgnoreCase(root.getAbsolutePath())
						&& root.canWrite()) {
					return root;
				}
			}

			// We should never get here
			Bundle bundle = context.getBundle();
			return Platform.getStateLocation(bundle).toFile();
		}

		// Not the shared temp directory: the bundle's own state area
		return Platform.getStateLocation(context.getBundle()).toFile();
	}

	private static void showDesignates(String preamble, Collection c) {
		System.out.println(preamble + " has " + c.size() + " elements:");
		for (Iterator i = c.iterator(); i.hasNext();) {
			Designate designate = (Designate) i.next();
			System.out.println(preamble + " =====> " + designate);
		}
	}

	/**
	 * Checks the alive instance variable, throwing an illegal state
	 * exception if false.
	 */
	protected void checkAlive() {
		// Guards every public operation once close has run.
		if (!alive) {
			throw new IllegalStateException(Messages.impexp_unregistered_exception);
		}
	}

	// The class logger.
	private static Log log = LogFactory.getLog(ImportExportService.class);

	static final long serialVersionUID = 10000L;
}
