package com.ibm.esa.license;

/**
 * A handler wishing to call a licensing service shall be instanciated
 * and registered as a <code>ILicenseHandler</code> service.
 */
public interface ILicenseHandler {
    /**
     * The standard copyright attached to the source code.
     */
    String COPYRIGHT = "Licensed Materials - Property of Examplesoft, 5722-SSI, 5765-E73, 5639-N89 (C) " +
	"COPYRIGHT 2012.  All Rights Reserved. US Government Users " +
	"restricted Rights - Use, Duplication or Disclosure restricted " +
	"by GSA ADP Schedule Contract with Examplesoft Ltd."; 
/**
     * Call licensing manager to handle a license content.
     * Depending on <code>LicenseKeyContent</code>, this will perform one of
     * <ul>
     * <li/>a validation of the license key,
     *  either against the provided key or, if absent, against the one present in the contents.
     * This will update internal state of licensing.
     * <li/>a derivation from initial licensing key to a session based key.
     * </ul>
     * 
     * @param content the data necessary to validate the license key, and the key itself.
     * @see com.ibm.esa.license.LicenseKeyContent
     */
    void handleLicense( LicenseKeyContent content);
}
