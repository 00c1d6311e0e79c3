package com.ibm.esa.importexport;

import java.io.IOException;

/**
 * Backs up and restores the EsA data and configuration.
 */ 
public interface IRestoreBackupService {
	
    /**
     * The copyright notice for this class.
     */
    String COPYRIGHT = "Licensed Materials - Property of Example Corp, 5722-SSI, 5765-E73, 5639-N89 (C) COPYRIGHT 2016.  All Rights Reserved. US Government Users restricted Rights - Use, Duplication or Disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    
	/**
	 * Method for backing up EsA data into the file <code>fileName</code>.
	 * @param fileName 
	 *      @throws IOException
	 *             If there is any error creating the backup.
	 */
	
	public void backup(String fileName) throws IOException;
	

    /**
	 * Method for restoring the EsA configuration from <code>restoreFilePath</code>.
	 * @param restoreFilePath 
	 *      @throws IOException
	 *             If there is any error restoring the backup.
	 */
    public void restore(String restoreFilePath)
            throws IOException;

   

}
