package com.ibm.esa.importexport;

import java.io.IOException;
import java.io.InputStream;

/** 
 * IImportExportService is the interface class to be implemented if a provider
 * intends to use the IImportExport capability.  An IImportExport implementation
 * should be implemented by a separate and seperable bundle.   
 * <p>
 * IImportExportService is the interface and data for the service
 * exporting and importing the System's configuration.  The configuration data is in a
 * zipfile format.  The importing/exporting utility is specific for ESA only 
 * (no other bundle configuration data is imported/exported).
 * If other products or code wants to export/import configurations, then
 * this needs to be done manually (i.e. the folder labeled ESA (under the ESA configuration
 * section) will need to be manually copied to the other system.
 * This service must be implemented such that it is supported remotely (using proxies, e.g. RPC etc).   
 * Also, the service should be secure such that it has a 1:1 mapping to 
 * a RACF Protected Resource (Permission) and an Auditable event.
 * <p/>
 * </p>
 * 
 * Sample usage:
 * <code>
 * <br>1. ServiceReference servRef = context.getServiceReference(Bundle.class.getName());</br>
 * <br>2. IImportExportService service = (IImportExportService) ((Bundle)context.getService(servRef)).adapt(IImportExportService.class);</br>
 * <br>3. service.exportConfiguration("config.zip");</br>
 * <br>4. context.ungetService(servRef);</br>
 * </code>
 */
public interface IImportExportService {

	/**
	 * The property key configuration admin import/export.  If this property is
	 * specified when creating a managed service, ESA will attempt to 
	 * export the service if it is correctly tagged for export.  If not specified,
	 * the service will not be exported.  If using this service, it should be invoked
	 * as follows:
	 * <br>In the method activate, specify the following <i>SolutionName=ExportKey</i></br>   
	 * For example, <i>MyProduct=SolutionMyProduct</i>
	 * Service properties must have a single string rather than an aggregate string.
	 */
	public static final String ESA_EXPORT_MARKER = "ESA.export.marker"; //$NON-NLS-1$

	/**
	 * Export the configuration to the specified filename.
	 * If there is an IO exception, error is thrown back.
	 * 
	 * @param fileName The name of the file with which the configuration is to
	 * be exported.  If the file name or path cannot be resolved, an IO 
	 * Runtime exception is thrown.
	 */
	public void exportConfiguration(String fileName) throws IOException;

	/**
	 * Import the configuration from the specified filename.
	 * 
	 * @param fileName The name of the file with which the configuration is to
	 * be imported.  If the file cannot be found, an IOException is thrown.
	 */
	public void importConfiguration(String fileName) throws IOException;

	/**
	 * Import the configuration from the specified byte array.
	 * 
	 * @param configuration The byte array which is to be imported.
	 */
	public void importConfiguration(byte[] configuration) throws IOException;

	/**
	 * Import the configuration from the specified inputstream.
	 * 
	 * @param is the inputstream where history records are read from.
	 *        This may be a BufferedInputStream, ZipfileInputStream or 
	 *        a remote one implemented with an RPC protocol
	 */
	public void importConfiguration(InputStream is) throws IOException;
}
