/*
 * Contract for validating a Properties object of import settings, returning the result as a
 * string-keyed dictionary; ERROR_MESSAGE is a key constant shared with implementations.
 */
package com.ibm.esa.importexport;

import java.util.Dictionary;
import java.util.Properties;

public interface IValidateService {
	public final static String COPYRIGHT = "Licensed Materials - Property of IBM, 5722-SSI, 5765-E73, 5639-N89 (C) COPYRIGHT 2013.  All Rights Reserved. US Government Users restricted Rights - Use, Duplication or Disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	public final static String ERROR_MESSAGE = "error_message";

	public Dictionary<String, Object> validateImportProperties(
			Properties importProperties);
}
