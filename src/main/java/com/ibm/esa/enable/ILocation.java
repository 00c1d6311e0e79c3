package com.ibm.esa.enable;

/**
 * The service properties used to describe the dictionary data reported by the 
 * {@link ILocationProvider} It is optional. 
 */
public interface ILocation {
    
    /**
     * Copyright notice
     */
    public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor, 5722-SSI, 5765-E73, 5639-N89 (C) COPYRIGHT 2006, 2006.  All Rights Reserved. US Government Users restricted Rights - Use, Duplication or Disclosure restricted by GSA ADP Schedule Contract with Example Vendor."; //$NON-NLS-1$        
    
   // PID used to identify the managed service factory
    String DEFAULT_LOCATION_PID = "com.ibm.esa.DefaultLocation"; //$NON-NLS-1$    
    
    /**
     * Location.building - the name of the installation
     */
    String LOCATION_BUILDING = "location.building"; //$NON-NLS-1$

    /**
     * Location.country - the official country name for the
     * installation
     */
    String LOCATION_COUNTRY = "location.country"; //$NON-NLS-1$

    /** 
     * Location.address1 - the first line of the native
     * language address of the installation
     */
    String LOCATION_ADDRESS1 = "location.address.1"; //$NON-NLS-1$
    /**
     * Location.address2 - the second line of the native
     * language address of the installation
     */
    String LOCATION_ADDRESS2 = "location.address.2"; //$NON-NLS-1$
    /**
     * Location.address3 - the third line of the native
     * language address of the installation
     */
    String LOCATION_ADDRESS3 = "location.address.3"; //$NON-NLS-1$

    /**
     * Location.phone - the telephone number of the 
     * installation of the native language address
     * of the installation
     */
    String LOCATION_PHONE = "location.phone"; //$NON-NLS-1$    
    /**
     * Location.city - the candonical/romanized city of the
     * installation
     */
    String LOCATION_CITY = "location.city"; //$NON-NLS-1$
    /** 
     * Location.state - the candonical/romanized state of the
     * installation
     */
    String LOCATION_STATE = "location.state"; //$NON-NLS-1$
    /**
     * Location.zipcode - the candonical/romanized zipcode 
     * of the installation
     */
    String LOCATION_ZIPCODE = "location.zip"; //$NON-NLS-1$
    /**
     * Location.isDefault - identifies the singleton/default location data from amongst all the
     * other location data  since there can be multiple sets of ILocation data
     * provided by different providers.  This makes it easy to determine which one
     * is the default/singleton for this particular system.  
     * It is a value of type Boolean. If TRUE, then this is the default ILocation providing 
     * data. The default is FALSE.
     */    
    String LOCATION_IS_DEFAULT = "location.isDefault"; //$NON-NLS-1$
    /**
     * Location.floor - the floor location of the installation
     * (may be expresed as a negative number that would indicate
     * a certain number of levels below the building)
     */
    String LOCATION_FLOOR = "location.floor"; //$NON-NLS-1$
    /**
     * Location.room.number - the room number within the
     * floor where the installation is located.
     */
    String LOCATION_ROOM_NUMBER = "location.room.number"; //$NON-NLS-1$
    /**
     * Location.row - (may be alphanumeric or a number that is refered
     * to a row of racks installed on the floor at the sit of the 
     * installation)
     */
    String LOCATION_ROW = "location.row"; //$NON-NLS-1$
    /**
     * Location.aisle - (may be alphanumeric or a number that is refered
     * to an aisle with rows of racks installed on the floor at the 
     * installation site 
     */
    String LOCATION_AISLE = "location.aisle"; //$NON-NLS-1$
    /**
     * Location.displaced.height - (may be negative, positive or zero,
     * measurement should be one that is understood by member of the
     * organization owning the installation
     */
    String LOCATION_DISPLACED_HEIGHT = "location.displaced.height"; //$NON-NLS-1$
    /**
     * Location.altitude - (may be negative, positive or zero - and 
     * should be measured in either the metric system or using imperial
     * units
     */
    String LOCATION_ALTITUDE = "location.altitude"; //$NON-NLS-1$
    /**
     * Location.other.info - (may provide information on the location
     * of the installation within the building in the absence of room numbers
     * may provide information such as "side of the building facing parking lot"
     * or "west corner" or a "first floor conference center" or "installed in 
     * closet behind receptionist desk"
     */
    String LOCATION_OTHER_INFO = "location.other.info"; //$NON-NLS-1$

}
