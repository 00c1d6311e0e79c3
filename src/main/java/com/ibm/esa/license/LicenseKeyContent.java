package com.ibm.esa.license;

import com.ibm.esa.utils.HashCodeHelper;
import com.ibm.esa.utils.SimpleDictionary;

import java.io.Serializable;
import java.util.Dictionary;

/**
 * A LicenseKeyContent is the associated content to a license key.
 * It provides the following information :
 * <ul>
 * <li/> systemId, the unique system identifier
 * <li/> dataType, the type of data to be licensed,
 * <li/> hostName, the hostName, such that a service is identified as
 *  <systemId@hostname>
 * <li/> machine type, if available
 * <li/> serial number, if available
 * <li/> Country
 * <li/> some properties carried with the key
 * </ul>
 * This information is used primarily when the key is exchanged or derived
 * from another key.
 * 
 * LicenseKeyContent implements <code>Serializable</code> to travel on the wire.
 */
public final class LicenseKeyContent implements Cloneable, Serializable {
    /**
     * Copyright notice.
     */
    private static final String COPYRIGHT = "(C) Copyright Examplesoft Ltd. 2006.";
    /**
     * The data type for DATA users.
     */
    public static final String DATA_UAK = "data/uak";
    /**
     * Serial version UID.
     */
    static final long serialVersionUID = 10000;
    /**
     * Included server properties.
     */
    private Dictionary properties;
    /**
     * System Id.
     */
    private String systemId;
    /**
     * Agent host name.
     */
    private String hostName;
    /**
     * Data type.
     */
    private String dataType;
    /**
     * Machine type.
     */
    private String machineType;
    /**
     * Machine serial number.
     */
    private String machineSerial;
    /**
     * Machine country.
     */
    private String machineCountry;
    /**
     * Granted key.
     */
    private String key;
    /**
     * The subcode for data content.
     */
    private String subCode;

    /**
     * Constructor.
     */
    public LicenseKeyContent() {
    }
    /**
     * Builds a licensing key content for given system identifier.
     * 
     * @param sysId the system identifier
     * @param type the data type
     */
    public LicenseKeyContent(String sysId, String type) {
        systemId = sysId;
        dataType = type;
    }
    /**
     * Enable copying of key content.
     */
    @Override
    public Object clone() {
        try {
            // super.clone() copies fields shallowly, so properties gets its own SimpleDictionary
            // instead of sharing this object's instance; the other fields are immutable Strings
            // and can be shared.
            LicenseKeyContent l = (LicenseKeyContent) super.clone();
            if (properties != null) {
                l.properties = new SimpleDictionary(properties);
            }
            return l;
        } catch (CloneNotSupportedException e) {
            // Cannot happen.
            throw new InternalError();
        }
    }
    /**
     * Makes license key content uniquely identifiable within a system.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof LicenseKeyContent) {
            LicenseKeyContent lkc = (LicenseKeyContent) obj;
            // Identity is systemId alone; every other field is ignored. systemId must be set
            // before comparing, since a null systemId here throws NullPointerException.
            return systemId.equals(lkc.systemId);
        }
        return false;
    }
    /**
     * @return Returns the properties associated with given key content.
     */
    public Dictionary getProperties() {
        // Each call returns a new SimpleDictionary, so changes to the returned object don't
        // replace the stored field.
        return new SimpleDictionary(properties);
    }
    /**
     * Returns the data type associated with given license key content.
     */
    public String getDataType() {
        return dataType;
    }
    /**
     * Sets the data type for this key content.
     */
    public void setDataType(String type) {
        this.dataType = type;
    }
    /**
     * Returns the machine type for this key content.
     */
    public String getMachineType() {
        return machineType;
    }
    /**
     * Sets the machine type for this key content.
     */
    public void setMachineType(String machineType) {
        this.machineType = machineType;
    }
    /**
     * Returns the machine serial for this key content.
     */
    public String getMachineSerial() {
        return machineSerial;
    }
    /**
     * Sets the machine serial for this key content.
     */
    public void setMachineSerial(String machineSerial) {
        this.machineSerial = machineSerial;
    }
    /**
     * Returns the machine country for this key content.
     */
    public String getMachineCountry() {
        return machineCountry;
    }
    /**
     * Sets the machine country for this key content.
     */
    public void setMachineCountry(String machineCountry) {
        this.machineCountry = machineCountry;
    }
    /**
     * Returns the systemId for this key content.
     */
    public String getSystemId() {
        return systemId;
    }
    /**
     * Returns the hash code for this object, consistent with equals.
     */
    @Override
    public int hashCode() {
        // Only systemId is hashed, matching equals, so contents that differ only in host, type or
        // machine fields are equal and hash alike.
        int r = 17;
        r = HashCodeHelper.hashCode(r, systemId);
        return r;
    }
    /**
     * Updates the properties carried by this object.
     */
    public void setProperties(Dictionary p) {
        // p is not stored directly; a new SimpleDictionary is built from it.
        properties = new SimpleDictionary(p);
    }
    /**
     * Updates the systemId for this key content.
     */
    public void setSystemId(String systemId) {
        // systemId drives equals and hashCode, so don't change it while the object sits in a
        // hash-based collection.
        this.systemId = systemId;
    }
    /**
     * Returns the assigned host name.
     */
    public String getHostName() {
        return hostName;
    }
    /**
     * Assigns a host name to this key content.
     */
    public void setHostName(String hostName) {
        this.hostName = hostName;
    }
    /**
     * @return Returns the granted key.
     */
    public String getKey() {
        return key;
    }
    /**
     * Assigns the granted key.
     */
    public void setKey(String key) {
        this.key = key;
    }
    @Override
	public String toString() {
        // The granted key, subCode and properties are not written out.
        StringBuffer sb = new StringBuffer();
        sb.append(getClass());
        sb.append(" [");
        sb.append("systemId=");
        sb.append(this.systemId);
        sb.append(",dataType=");
        sb.append(this.dataType);
        sb.append(",hostName=");
        sb.append(this.hostName);
        sb.append(",machineType=");
        sb.append(this.machineType);
        sb.append(",machineSerial=");
        sb.append(this.machineSerial);
        sb.append(",machineCountry=");
        sb.append(this.machineCountry);
        
        return sb.toString();
    }
}
