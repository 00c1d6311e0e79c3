package com.ibm.esa.inventory;

import com.ibm.esa.utils.HashCodeHelper;
import com.ibm.esa.utils.SimpleDictionary;

import java.io.File;
import java.io.Serializable;
import java.util.Date;
import java.util.Dictionary;

/**
 * The Inventory class is meant to be a snapshot of all items in a managed system.
 * <p>
 * During inventory collection, the required IDS are defined used
 *     or used to retrieve just the IDs that are required. Inventory
 *     IDs should be descriptive (ibm.inventory.esa.systeminfo).
 *     This is to allow the user editing the inventory group to distinguish between
 *     the data options.
 *     An example is:
 *          Xpath expressions
 *          File Sets to be collected
 *          A directory that IDs contents within it and under it should be included
 *              (e.g., ibm.inventory.whole_file_system)
 *          Etc
 * </p>
 */
public final class Inventory implements Cloneable, Serializable {

  private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2006.";

  /**
   * The IBM DPSM BladeCenter & Blade Delta Hardware Inventory data type
   */
  public static final String DATA_BBP_HARDWARE_DELTA = "data/ibm.xseries.bbp.inventory.hardware_delta";

  /**
   * The IBM DPSM BladeCenter & Blade Full Hardware Inventory data type
   */
  public static final String DATA_BBP_HARDWARE_FULL = "data/ibm.xseries.bbp.inventory.hardware_full";

  /**
   * The IBM DPSM BladeCenter & Blade Performance data type
   */
  public static final String DATA_BBP_PERFORMANCE_MGT = "data/ibm.xseries.bbp.performance";

  /**
   * The IBM DPSM BladeCenter & Blade  Delta Software Inventory data type
   */
  public static final String DATA_BBP_SOFTWARE_DELTA = "data/ibm.xseries.bbp.inventory.software_delta";

  /**
   * The IBM DPSM BladeCenter & Blade Full Software Inventory data type
   */
  public static final String DATA_BBP_SOFTWARE_FULL = "data/ibm.xseries.bbp.inventory.software_full";

  /**
   * Data type for complete AIX data install file inventory data DPSM
   */
  public static final String DATA_DPSM_AIX_SUPPORT_FILE = "data/ibm.director.power.aix.eed";

  /**
   * Data type for ESA system inventory data
   */
  public static final String DATA_ESA_SYSTEM_INFO = "data/ibm.inventory.esa.systeminfo";

  /**
   * Data type for unspecified inventory data
   */
  public static final String DATA_INVENTORY = "data/inventory";
  
  /** Hardware delta data  */
  public static final String DATA_INVENTORY_HW_DELTA = "data/inventory/hardware/delta";
  
  /** Hardware full data */
  public static final String DATA_INVENTORY_HW_FULL = "data/inventory/hardware/full";
 
  /** Software delta data  */
  public static final String DATA_INVENTORY_SW_DELTA = "data/inventory/software/delta";
  
  /** Software full data  */
  public static final String DATA_INVENTORY_SW_FULL = "data/inventory/software/full";
  
  //-------------------------------------------------------------------------------
  
  /**
   *  Data type for IVM LEGACY Hardware Data 
   */
  public static final String DATA_IVM_LEGACY_HARDWARE = "data/ibm.pseries.vios.inventory.legacy.hardware";

  /**
   *  Data type for IVM SNAP data 
   */
  public static final String DATA_IVM_SNAP = "data/ibm.pseries.vios.snap";

  /**
   * Data used for the CUOD feature 
   */
  public static final String DATA_PSERIES_CUOD = "data/ibm.pseries.cuod";

  /**
   * Data used for the pSeries/Linux Delta Fix data
   */
  public static final String DATA_PSERIES_FIX_DELTA = "data/ibm.pseries.inventory.fix_delta";

  /**
   * Data used for the pSeries/Linux Full Fix data
   */
  public static final String DATA_PSERIES_FIX_FULL = "data/ibm.pseries.inventory.fix_full";

  /**
   * Data used for the pSeries/Linux Delta Hardware data
   */
  public static final String DATA_PSERIES_HARDWARE_DELTA = "data/ibm.pseries.inventory.hardware_delta";

  /**
   * Data used for the pSeries/Linux full Hardware data
   */
  public static final String DATA_PSERIES_HARDWARE_FULL = "data/ibm.pseries.inventory.hardware_full";

  /**
   * Data used for the pSeries/Linux Delta   H/W and S/W data
   */
  public static final String DATA_PSERIES_HARDWARE_SOFTWARE_DELTA = "data/ibm.pseries.inventory.hardware_software_delta";

  /**
   * Data used for the pSeries/Linux Full   H/W and S/W data
   */
  public static final String DATA_PSERIES_HARDWARE_SOFTWARE_FULL = "data/ibm.pseries.inventory.hardware_software_full";

  /**
   * Data type for IVM LEGACY pSeries Hardware Data 
   */
  public static final String DATA_PSERIES_LEGACY_HARDWARE = "data/ibm.pseries.inventory.legacy.hardware";

  /**
   * Data used for the Linux pSeries Delta   H/W and S/W data
   */
  public static final String DATA_PSERIES_LINUX_HARDWARE_SOFTWARE_DELTA = "data/ibm.pseries.linux.inventory.hardware_software_delta";

  /**
   * Data used for the Linux pSeries Full   H/W and S/W data
   */
  public static final String DATA_PSERIES_LINUX_HARDWARE_SOFTWARE_FULL = "data/ibm.pseries.linux.inventory.hardware_software_full";

  /**
   * The IBM DPSM pSeries/Linux Performance data type
   */
  public static final String DATA_PSERIES_PERFORMANCE_MGT = "data/ibm.pseries.aix.performance";

  /**
   * SNAP data for dump analysis.  Snap Agent file.
   */
  public static final String DATA_PSERIES_SNAP = "data/ibm.pseries.snap";

  /**
   * Data used for the pSeries/Linux Delta Software data
   */
  public static final String DATA_PSERIES_SOFTWARE_DELTA = "data/ibm.pseries.inventory.software_delta";

  /**
   * Data used for the pSeries/Linux Full Software data
   */
  public static final String DATA_PSERIES_SOFTWARE_FULL = "data/ibm.pseries.inventory.software_full";

  //-------------------------------------------------------------------------------

  /** Delta software group data  */
  public static final String DATA_SOFTWARE_GROUP_DELTA = "data/inventory/vnd.ibm.csa-delta";

  /** Full software group data  */
  public static final String DATA_SOFTWARE_GROUP_FULL  = "data/inventory/vnd.ibm.csa-full";

  /*
  * Data type for xSeries delta hardware inventory data
  */
  public static final String DATA_XSERIES_HARDWARE_DELTA = "data/ibm.director.xseries.inventory.hardware_delta";

  /*
  * Data type for xSeries full hardware inventory data
  */
  public static final String DATA_XSERIES_HARDWARE_FULL = "data/ibm.director.xseries.inventory.hardware_full";

  /*
  * Data type for xSeries delta software inventory data
  */
  public static final String DATA_XSERIES_SOFTWARE_DELTA = "data/ibm.director.xseries.inventory.software_delta";

  /*
  * Data type for xSeries full software inventory data
  */
  public static final String DATA_XSERIES_SOFTWARE_FULL = "data/ibm.director.xseries.inventory.software_full";

  /**
   *  Data type for ESA system performance management inventory data
   */
  public static final String DATA_PERFORMANCE_MGT = "data/status/performance";

  /**
   *  Data type for ESA system status file inventory data
   */
  public static final String DATA_STATUS = "data/status";

  /**
   *  Data type for ESA system FFDC file inventory data
   */
  public static final String DATA_FFDC = "data/status/ffdc";

  /**
   *  Data type for CIMOM log inventory data
   */
  public static final String DATA_IQYYPELL = "data/status/iqyypell";

  /**
   *  Version serial UID.
   */
  final static long serialVersionUID = 10000L;

  /**
   * equals and hashCode use only systemId, dataType and collectionDate. data, providerId and
   * properties play no part in identity.
   */
  private String systemId;        // ESA system ID.
  private Date collectionDate;    // collection date
  private String dataType;        // inventory data type
  private String providerId;      // inventory provider ID
  /**
   * The constructors and setData store the caller's array without copying it, so later changes to
   * that array show through here.
   */
  protected Object [] data;       // implementation specific data
  private Dictionary properties;  // properties object associated with inventory
  // collection


  /**
   * Construct an empty inventory object.
   */
  public Inventory() {
    super ();                     // default constructor
    // The collection date defaults to creation time. Two inventories with the same system ID and
    // data type made in the same millisecond therefore compare equal.
    collectionDate = new Date (); // default the collection date to create date
  }

  /**
   *  Constructor that initializes systemId, providerId properties.
   *  @param  systemIdIn    Systen ID property.
   *  @param  providerIdIn  providerIdIn property.
   */
  public Inventory (String systemIdIn, String providerIdIn) {
    super ();                     // default constructor
    collectionDate = new Date (); // default the collection date to creation date
    this.systemId = systemIdIn;
    this.providerId = providerIdIn;
  }

  /**
   *  Constructor that initializes inventory data as a File Array.
   *  @param  systemIdIn    System ID property
   *  @param  providerIdIn  Source collecting inventory.
   *  @param  dataIn        Array of files.
   *  @param  dataTypeIn    Inventory data type class.
   */
  public Inventory (String systemIdIn, String providerIdIn, File [] dataIn,
                    String dataTypeIn) {
    super ();                     // default constructor
    collectionDate = new Date (); // default the collection date to creation date
    this.systemId = systemIdIn;
    this.providerId = providerIdIn;
    // The File[] is kept as Object[], so getData hands it back as a plain Object.
    this.data = dataIn;
    this.dataType = dataTypeIn;
  }

  /**
   *  Constructor that initializes inventory data as an Object Array.
   *  @param  systemIdIn    System ID property
   *  @param  providerIdIn  Source collecting inventory.
   *  @param  dataIn        Array of data objects.
   *  @param  dataTypeIn    Inventory data type class.
   */
  public Inventory (String systemIdIn, String providerIdIn, Object [] dataIn,
                    String dataTypeIn) {
    super ();                     // default constructor
    collectionDate = new Date (); // default the collection date to creation date
    this.systemId = systemIdIn;
    this.providerId = providerIdIn;
    this.data = dataIn;
    this.dataType = dataTypeIn;
  }

  /*
  * (non-Javadoc)
  * @see java.lang.Object#clone()
  */
  public Object clone () {
    try {
      // clone this object
      Inventory result = (Inventory) super.clone ();
      // need to clone other elements
      if (this.properties != null) {
        // Only properties are copied. The clone shares the data array and the collectionDate
        // object with the original.
        result.properties = new SimpleDictionary(this.properties);
      }
      // return the clone
      return result;

    } catch (CloneNotSupportedException e) {
      // The class implements Cloneable, so super.clone cannot throw here.
      throw new InternalError ();
    }

  }


  /*
  * (non-Javadoc)
  * @see java.lang.Object#equals(java.lang.Object)
  */
  public boolean equals (Object obj) {

    // reflexivity is more efficient no computation required.
    if (this == obj) {
      return true;
    }
    if (obj instanceof Inventory) {
      Inventory that = (Inventory) obj;

      // if system Id or data type or collection date is null then
      // not important
      if ((this.systemId == null) || (this.dataType == null) || (this.collectionDate == null)) {
        // An inventory missing any of the three key fields is equal only to itself, through the
        // identity check above.
        return false;
      }

      // If the system id, collection data and data type are the same
      // then they are equals
      if ((this.systemId.equals (that.systemId)) &&
              (this.dataType.equals (that.dataType)) &&
              (this.collectionDate.equals (that.collectionDate))) {
        return true;
      } else {
        return false;
      }
    } else {
      return false;
    }

  }

  /**
   *  getCollectionDate Returns getCollectionDate ();
   *  @return date.
   */
  public Date getCollectionDate () {
    // This is the stored Date, not a copy. Changing it alters equality and the hash code of this
    // inventory.
    return collectionDate;
  }

  /**
   *  Returns getData ();.
   *  @return inventory object.
   */
  public Object getData () {

    return data;
  }

  /**
   *  Returns Inventory Data Type.
   *  @return inventory data type.
   */
  public String getDataType () {

    return dataType;
  }

  /**
   *  getProperties Returns getProperties ();
   *  @return   a copy of the properties.
   */
  public Dictionary getProperties () {

    // A copy is returned, so changes by the caller do not reach this inventory.
    return new SimpleDictionary(this.properties);
  }

  /**
    * Returns getProviderId ();
    * @return  the provider ID.
    */
  public String getProviderId () {

    return providerId;
  }

  /**
   *  Returns getSystemId ();
   *  @return  the system ID.
   */
  public String getSystemId () {
    return this.systemId;
  }

  /*
  * HashCode definition.
  * @return int - hashCode.
  */
  public int hashCode () {

    // This combines the same three fields that equals compares, starting from 17, so equal
    // inventories hash alike.
    int hash = 17;
    hash = HashCodeHelper.hashCode (hash, this.systemId);

    hash = HashCodeHelper.hashCode (hash, this.dataType);

    hash = HashCodeHelper.hashCode (hash, this.collectionDate);

    return hash;
  }

  /**
   *  setCollectionDate
   *  @param  date  The collection date.
   */
  public void setCollectionDate (Date date) {
    // Changing the date changes equals and hashCode. Do not change it while the inventory is a key
    // in a hash-based collection.
    this.collectionDate = date;
  }
  /**
   *  Sets the inventory.
   *  @param obj Sets the inventory data as an object array.
   */
  public void setData (final Object [] obj) {
    // The data type is left as it was; use setData(obj, str) to change both.
    this.data = obj;
  }
  /**
   *  Sets the inventory.
   *
   *  @param obj Sets the inventory data as an object array.
   *  @param str Sets the inventory data type.
   */
  public void setData (final Object [] obj, String str) {
    this.data = obj;
    this.dataType = str;
  }
  /**
   *  setProperties
   *
   *  @param  properties  the properties to copy into this inventory.
   */
  public void setProperties (Dictionary properties) {
    // The dictionary is copied, so later changes to the caller's dictionary are not seen here.
    this.properties = new SimpleDictionary(properties);
  }

  /**
   *  setProviderId
   *  @param  providerId  The name of the provider of this object.
   */
  public void setProviderId (String providerId) {
    this.providerId = providerId;
  }

  /**
   * @param systemId The systemId to set.
   */
  public void setSystemId (String systemId) {
    this.systemId = systemId;
  }

  /*
  * (non-Javadoc)
  * @see java.lang.Object#toString()
  */
  public String toString () {
    StringBuffer sb = new StringBuffer ();
    sb.append (getClass ());
    sb.append (" [");
    sb.append ("systemId=");
    sb.append (systemId);
    sb.append (",collectionDate=");
    sb.append (collectionDate);
    sb.append (",dataType=");
    sb.append (dataType);
    sb.append (",data=");
    // Only the array's class is printed, never its elements.
    if (data != null) {
      sb.append (data.getClass ());
    } else {
      sb.append (data);
    }
    sb.append (",providerId=");
    sb.append (providerId);

    return sb.toString ();
  }

}
