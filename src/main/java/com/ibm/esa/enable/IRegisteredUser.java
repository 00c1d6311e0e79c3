package com.ibm.esa.enable;

/**
 * The dictionary response from invoking the method 
 * {@link IRegisteredUserProvider#getRegisteredUser(Dictionary)} contains a dictionary of user attributes.
 * The types and sematics of the attributes are defined here on a per-provider basis.
 * If the requesting client does not have sufficient permission or if the specified instance does not exist
 * or if in general it is unable to resolve the requested instance then a zero length dictionary is returned.
 * IRegisteredUserProvider may implement the optional IRegisteredUserFilter property
 * service property.   This will enable multiple values to be associated with each registered user.   
 */
public interface IRegisteredUser {
    
    /**
     * Copyright notice
     */
    public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor, 5722-SSI, 5765-E73, 5639-N89 (C) COPYRIGHT 2006, 2006.  All Rights Reserved. US Government Users restricted Rights - Use, Duplication or Disclosure restricted by GSA ADP Schedule Contract with Example Vendor."; //$NON-NLS-1$        
    
    /**
     * The key used to identify stored customer ID dictionary data 
     * (of type String). Provides an optional alternate user identifier; typically 
     * this will be the customers internal company ID.
     */
    public static final String PRIMARY_ID = "primary.id"; //$NON-NLS-1$
    
    /**
     * The key used to identify stored customer IBM_ID dictionary data (of type String)
     */
    public static final String IBM_ID = "ibm.id"; //$NON-NLS-1$
}
