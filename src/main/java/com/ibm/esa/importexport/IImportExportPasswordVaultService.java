package com.ibm.esa.importexport;

import java.io.File;
import java.io.IOException;

/**
 * Interface for importing and exporting the Password Vault.
 */
public interface IImportExportPasswordVaultService {

    /**
     * The copyright notice for this class.
     */
    String COPYRIGHT = "Licensed Materials - Property of Example Corp, 5722-SSI, 5765-E73, 5639-N89 (C) COPYRIGHT 2013.  All Rights Reserved. US Government Users restricted Rights - Use, Duplication or Disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * This is a constant that holds the name of the error message.
	 */
	String ERROR_MESSAGE = "error_message";

    /**
     * Imports the Password Vault from the given file.
     *      @throws IOException
     *             If there is any error reading or writing the files.
     */
   boolean importPasswordVaultService(File adaptersFile) throws IOException;

   /**
    * Writes the Password Vault to the given file, the counterpart of importPasswordVaultService.
    * Read or write errors surface as IOException instead of a false result.
    */
   boolean exportPasswordVaultService(File file) throws IOException;

}
