package com.ibm.esa.eed;

import com.ibm.esa.utils.HashCodeHelper;

import java.io.File;
import java.io.Serializable;
import java.util.Date;

/**
 * ExtendedErrorData represents the data collected during an
 * extended error data collection job. An ExtendedErrorData
 * may be reported by a provider, and the collected data
 * may be forwarded to the appropriate destination
 * (i.e. TECS, BBP, etc)
 */
public final class ExtendedErrorData implements Cloneable,
        Serializable {
    /** Copyright */
    private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2006."; //$NON-NLS-1$

    /**
     * Extended Error Data type for ibm.xseries.hwproblem
     */
    public static final String DATA_XSERIES_HARDWARE_PROBLEM = "data/ibm.xseries.hwproblem"; //$NON-NLS-1$
    
    /** 
     * Extended Error Data type for ibm.xseries.bbp.hwproblem
     */
    public static final String DATA_BBP_HARDWARE_PROBLEM = "data/ibm.xseries.bbp.hwproblem"; //$NON-NLS-1$   
    
    /** collection date of data. defaults to now */
    private Date collectionDate = new Date();

    /** id of the system the data pertains to */
    private String systemId;

    /** id the provider */
    private String providerId;

    /** extended error data */
    private Object data;
    
    /** 
     * The symptom associated with the data. Optional.
     */
    private String symptomId;

    /**
     * Data file is deleteOnSubmit, the flag is set to true. Defaults
     * to true.
     * 
     * At the end of submit, the submitter should delete the file
     */
    private boolean deleteOnSubmit = true;
    
    /**
     * The data content type
     */
    private String dataType;
    
    /** Whether this is the primary data file or not */
    private boolean isPrimary = true;

    /**
     * Default constructor
     */
    public ExtendedErrorData() {
    }

    /**
     * Constructor
     */
    public ExtendedErrorData(String systemId, String providerId) {
        // data and dataType stay null here. With a null dataType, equals is false against every
        // other instance until setData supplies a type.
        this.systemId = systemId;
        this.providerId = providerId;
    }
    
    /**
     * Constructor
     */
    public ExtendedErrorData(String systemId, String providerId,
            Object data,
            String dataType) {
        this.systemId = systemId;
        this.providerId = providerId;
        this.data = data;
        this.dataType = dataType;
    }
    
    /**
     * Constructor
     */
    public ExtendedErrorData(String systemId, String providerId,
            File dataFile,
            String dataType) {
        this.systemId = systemId;
        this.providerId = providerId;
        // A File is stored as plain data. deleteOnSubmit keeps its default of true unless the
        // five-argument constructor is used.
        this.data = dataFile;
        this.dataType = dataType;
    }

    /**
     * Constructor
     */
    public ExtendedErrorData(String systemId, 
                             String providerId,
                             File dataFile,
                             String dataType,
                             boolean deleteOnSubmit) {
        this.systemId = systemId;
        this.providerId = providerId;
        this.data = dataFile;
        this.dataType = dataType;
        this.deleteOnSubmit = deleteOnSubmit;
    }
    
    /**
     * gets the symptom id
     * 
     * @return symptomId
     */
    public String getSymptomId() {
        return this.symptomId;
    }

    /**
     * sets the symptom id
     * 
     * @param symptomId
     */
    public void setSymptomId(String symptomId) {
        this.symptomId = symptomId;
    }
    
    /**
     * gets the date when this data was collected
     * 
     * @return collection date
     */
    public Date getCollectionDate() {
        return this.collectionDate;
    }

    /**
     * Sets the collection date
     * 
     * @param collectionDate
     */
    public void setCollectionDate(Date collectionDate) {
        // The reference is stored, not copied. A null date is accepted, but equals then stays
        // false against any other instance.
        this.collectionDate = collectionDate;
    }

    /**
     * sets the system id
     * 
     * @param systemId the system id
     */
    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }
    
    /**
     * gets the system id
     * 
     * @return the system id
     */
    public String getSystemId() {
        return this.systemId;
    }

    /**
     * gets the provider id
     * 
     * @return the provider id
     */
    public String getProviderId() {
        return this.providerId;
    }

    /**
     * sets the provider id
     * 
     * @param pid
     */
    public void setProviderId(String pid) {
        this.providerId = pid;
    }

    /**
     * gets the collected extended error data
     * 
     * @return data
     */
    public Object getData() {
        return this.data;
    }
    
    /**
     * Gets the content type of data.
     * 
     * @return the content type
     */
    public String getDataType() {
        return this.dataType;
    }

    /**
     * sets the extended error data and the
     * data content type.
     * 
     * @param data
     * @param dataType
     */
    public void setData(Object data, String dataType) {
        // Data and type are replaced together so the type always describes the current data.
        this.data = data;
        this.dataType = dataType;
    }
    
    /**
     * Is data file is deleteOnSubmit file.
     * @return deleteOnSubmit
     */
    public boolean isDeleteOnSubmit() {
        return deleteOnSubmit;
    }

    /**
     * Sets the attribute deleteOnSubmit.
     * @param deleteOnSubmit The deleteOnSubmit to set.
     */
    public void setDeleteOnSubmit(boolean deleteOnSubmit) {
        this.deleteOnSubmit = deleteOnSubmit;
    }

    /**
     * Whether this is the primary data file or not
     * 
     * @return the primary data file indication
     */
    public boolean isPrimary() {
        return isPrimary;
    }

    /**
     * Sets the attribute isPrimary
     * 
     * @param isPrimary
     *            The isPrimary to set.
     */
    public void setPrimary(boolean isPrimary) {
        this.isPrimary = isPrimary;
    }
 
    /**
     * Check if two ExtendedErrorData is equal
     * 
     * Two ExtendedErrorData is equal if both ExtendedErrorData belongs to the 
     * same data type and the the same system of same collection date.
     * 
     * @param obj
     * @return true if two are equal; false otherwise
     * @see java.lang.Object#equals(java.lang.Object)
     */
    
    public boolean equals(Object obj) {
        // The identity check comes first, so an instance with null key fields still equals itself.
        if (this == obj) {
            return true;
        } else if (obj instanceof ExtendedErrorData) {
            ExtendedErrorData that = (ExtendedErrorData) obj;
            // Only this side's fields are null-checked. A null on the other side just makes the
            // equals call below return false.
            if ((this.systemId == null) || (this.dataType == null)
                    || (this.collectionDate == null)) {
                return false;
            } else if ((this.systemId.equals(that.systemId))
                    && (this.dataType.equals(that.dataType))
                    && (this.collectionDate.equals(that.collectionDate))) {
                // hash code MUST follow equals
                return true;
            } else {
                return false;

            }
        } else {
            return false;
        }
    }

    /**
     * Get the hash code of this object
     * 
     * Based on it equals method, the hashcode should be based on 
     * systemId, dataType, and collectionDate. 
     * 
     * @return hash code
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        // This uses the same three fields as equals, so equal instances hash alike. A field added
        // to equals must be added here as well, and the reverse.
        int r = 17;
        r = HashCodeHelper.hashCode(r, this.systemId);
        r = HashCodeHelper.hashCode(r, this.dataType);
        r = HashCodeHelper.hashCode(r, this.collectionDate);
        return r;
    }

    /**
     * Clones the object using Object.clone()
     * 
     * @return cloned object
     */
    public Object clone() {
        try {
            // Object.clone is shallow. The copy shares the same Date and data object, so calling
            // setTime on one date moves both.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // this should not occur since we own the class
            throw new InternalError();
        }
    }

    /**
     * gets a string representation of the error data
     * 
     * @see java.lang.Object#toString()
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(this.getClass());
        sb.append(" ["); //$NON-NLS-1$
        sb.append("systemId="); //$NON-NLS-1$
        sb.append(this.systemId);
        sb.append(",collectionDate="); //$NON-NLS-1$
        sb.append(this.collectionDate);
        sb.append(",dataType="); //$NON-NLS-1$
        sb.append(this.dataType);
        sb.append(",data="); //$NON-NLS-1$
        // A File is printed as its path. Other data is shown only by its class, and null prints as
        // "null".
        if (data instanceof File) {
            sb.append(data);
        } else if (data != null) {
            sb.append(data.getClass());
        } else {
            sb.append(data);
        }

        sb.append(",providerId="); //$NON-NLS-1$
        sb.append(this.providerId);        
        sb.append(",symptomId="); //$NON-NLS-1$
        sb.append(this.symptomId);
        sb.append(",isPrimary="); //$NON-NLS-1$
        sb.append(this.isPrimary);
        return sb.toString();
    }
    /**
     * Keep this fixed. Changing it makes previously serialized instances fail to deserialize.
     */
    static final long serialVersionUID = 10000L;

}
