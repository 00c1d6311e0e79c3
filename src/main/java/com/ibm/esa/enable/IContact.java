package com.ibm.esa.enable;

/**
 * The service properties used to describe the dictionary data reported by the {@link IContactProvider}
 * service. The purpose of the contact provider is to provide convenient access
 * to the systems contact information and to notify consumers of changes to the
 * installation contact.
 * It is optional.
 */
public interface IContact {
    
    /**
     * Copyright notice
     */
    public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor, 5722-SSI, 5765-E73, 5639-N89 (C) COPYRIGHT 2006, 2006.  All Rights Reserved. US Government Users restricted Rights - Use, Duplication or Disclosure restricted by GSA ADP Schedule Contract with Example Vendor."; //$NON-NLS-1$        
    
     // PID used to identify the managed service factory
    String DEFAULT_CONTACT_PID = "com.ibm.esa.DefaultContact"; //$NON-NLS-1$
    
    /**
     * Contact.name - the name of the contact
     */
    String CONTACT_NAME = "contact.name"; //$NON-NLS-1$

    /**
     * Contact.company - the name of the contact's company
     */
    String CONTACT_COMPANY = "contact.company"; //$NON-NLS-1$
    /**
     * Contact.address1 - the first line of the contact's address
     */
    String CONTACT_ADDRESS1 = "contact.address.1"; //$NON-NLS-1$
    /**
     * Contact.address2 - the second line of the contact's address
     */
    String CONTACT_ADDRESS2 = "contact.address.2"; //$NON-NLS-1$
    /**
     * Contact.address3 - the third line of the contact's address
     */
    String CONTACT_ADDRESS3 = "contact.address.3"; //$NON-NLS-1$
    /**
     * Contact.city - the location_home.city for the installation
     */
    String CONTACT_CITY = "contact.city"; //$NON-NLS-1$
    /**
     * Contact.state - the location_home.state for the installation
     */
    String CONTACT_STATE = "contact.state"; //$NON-NLS-1$
   /**
     * Contact.zipcode - the location_home.zipcode for the installation
     */
    String CONTACT_ZIPCODE = "contact.zip"; //$NON-NLS-1$
    /**
     * Contact.country - the location_home. country for the installation
     */
    String CONTACT_COUNTRY = "contact.country"; //$NON-NLS-1$
    /**
     * Contact.email - the location_home.email for the installation
     */
    String CONTACT_EMAIL = "contact.email"; //$NON-NLS-1$
    /**
     * Alternate contact.email - the location_home.email for the installation
     */
    String CONTACT_EMAIL_ALT = "contact.email.alt"; //$NON-NLS-1$
    /**
     * Contact.fax - the location_home.fax number for the installation
     */
    String CONTACT_FAX = "contact.fax"; //$NON-NLS-1$
    /**
     * Alternate Contact.fax - the location_home.fax number for the installation
     */
    String CONTACT_FAX_ALT = "contact.fax.alt"; //$NON-NLS-1$
    /**
     * Contact.phone - the location_home.phone number for the installation
     */
    String CONTACT_PHONE = "contact.phone"; //$NON-NLS-1$

    /**
     * Contact.helpdesk - the name or number of the helpdesk for the installation
     */
    String CONTACT_HELP_DESK = "contact.help.desk"; //$NON-NLS-1$
    /**
     * Contact.pager - the name and number of the pager for the installation contact
     */
    String CONTACT_PAGER = "contact.pager"; //$NON-NLS-1$
    /**
     * Contact.association - human readable description of the contact 
     * information. This provides information on the OU, division or group to
     * which this contact information applies.
     */
    String CONTACT_ASSOCIATION = "contact.association"; //$NON-NLS-1$
    /**
     * Identifies the singleton/default contact data from amongst all the
     * other contact data.  Since there can be multiple sets of IContact data
     * provided by different providers, this makes it easy to determine which one
     * is the default/singleton for this particular system 
     * It is a value of type Boolean. If TRUE, then this is the default IContact providing 
     * data. The default is FALSE.
     */
    public static final String CONTACT_IS_DEFAULT = "contact.isDefault"; //$NON-NLS-1$ 
}
