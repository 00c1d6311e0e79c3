package com.ibm.esa.policy;

import com.ibm.esa.utils.SimpleDictionary;

import java.io.File;
import java.io.Serializable;
import java.util.Dictionary;

/**
 * The class is final, so no subclass can make equals asymmetric. Identity is policyId plus
 * version; the data file and the properties play no part in equals or hashCode.
 */
public final class Policy implements Serializable, Cloneable {
	private static final String COPYRIGHT = "(C) Copyright Example Corp. 2006.";
    
    
    /**
     * For Externalizable and Serializable
     */
	static final long serialVersionUID = 10000l;
	
	/**
	 * The ID.
	 */
	private String policyId;

	/**
	 * The data comprising the policy.
	 */
    private File data;

    /**
     * The version of the Policy.
     */
    private String version;
       
    /**
     * The properties associated with the policy.
     */
    private Dictionary properties;
    
    
    /**
     * Constructor.
     */
    public Policy() {
    }
    
    /** 
     * Constructs a Policy with an ID, data, and a version.
     */
    public Policy(String policyId, String version, File data) { 
        this.policyId = policyId;
        this.version = version;
        this.data = data;
    }
    
    
    /**
     * Retrieve the ID of this policy.   
     * 
     * @return the policy ID.
     */
    public String getPolicyId() {
        return( policyId );
    }
 
    /**
     * Set the ID of this policy. 
     * 
     * @param id The id to use.
     */
    public void setPolicyId( String id) {
        policyId = id;
    }
    
    /**
     * Set the data to associate with this policy.
     * 
     * @param data The file to use.
     */
    public void setPolicyData(File data) {
    	this.data = data;
    }

    /**
     * Get the data from this policy.
     * 
     * @return The data comprising this policy.
     */
    public File getPolicyData() {
    	return (data);
    }

    /**
     * Get the version of this policy.   
     * 
     * @return The version of this policy , which is represented as a string.
     */
    public String getVersion() {
        return( version );
    }
 
    /**
     * Set the version of this policy. 
     * 
     * @param version The version to use.
     */
    public void setVersion(String version) {
        this.version = version;
    }

        
    /**
     * Return whether this object equals another.
     *
     * This object is equal to another if the other object is
     * a <code>Policy</code> object, and if its policy ID 
     * and version are the same as this one.
     *
     * @param obj    The object to compare against this one.
     *
     * @return <code>true</code> if the parameter object
     *         equals this one <code>false</code> otherwise.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj instanceof Policy) {

        	Policy p = (Policy) obj;
            // A null policyId never matches, so a Policy without an id equals only itself. The
            // version may be null on both sides and still match.
            if ((equalsNotNull( policyId, p.policyId)) && (equalsWithNull( version, p.version))) {
                return true;
            }
        }

        return false;
    }
    
    /**
     * Return a HashCode.
     *
     * @return The hash code for this Policy.
     */
    public int hashCode() {

    	int r;

        // Based on the same fields as equals
        r = (policyId == null) ? 0 : policyId.hashCode();
        // Uses the same two fields as equals, so equal policies hash alike. Example: id "a" (hash
        // 97) with a null version gives 97 * 31 + 0 = 3007.
        r = 31 * r + ((version == null) ? 0 : version.hashCode());
        
        return r;
    }

    /**
     * @return The properties for this policy.
     */
    public Dictionary getProperties() {
    	// Each call builds a new SimpleDictionary from the field rather than returning the field
    	// object itself.
    	return new SimpleDictionary(properties);
    }
    
    /**
     * Set the properties to associate with this policy.
     * 
     * @param p The properties to use.
     */
    public void setProperties(Dictionary p) {
        // Stores a new SimpleDictionary built from the argument, not the caller's own Dictionary
        // object.
        this.properties = new SimpleDictionary(p);
    }
    
    /**
     * Return a clone of this object.
     *
     * @return A clone of this object.
     */
    public Object clone() {

        try {

            // super.clone copies the fields shallowly, so the clone shares the File and version.
            // The properties dictionary is then rebuilt so the two objects do not hold the same
            // dictionary; a null one stays null.
            Policy p = (Policy) super.clone();
            
            if( properties != null) {
            	p.properties = new SimpleDictionary( properties);
            }
    
            return( p);

        } catch( CloneNotSupportedException cnse) {
            // This cannot happen because Policy implements Cloneable; InternalError marks that
            // case.
            throw( new InternalError());
        }
    }

    /**
     * Returns a string representation of this Policy.
     *
     * @return A string representation of this Policy.
     */
    public String toString( ) {

        StringBuffer s;

        s = new StringBuffer();

        // Class.toString adds a "class " prefix to the name, and null fields are printed as
        // "null".
        s.append( this.getClass());
        s.append( " [");

        s.append( "policyId=");
        s.append( policyId);
        
        s.append( ",version=");
        s.append( version);
        
        s.append( ",data=");
        s.append( data);
        
        s.append( ",properties=");
        s.append( properties);

        return( s.toString());
    }

    private static boolean equalsNotNull( String first, String second) {

        if( (first != null) && (first.equals( second))) {
            return( true);
        }

        return( false);
    }

    private static boolean equalsWithNull( String first, String second) {
        return( ((first == null) && (second == null)) |
                equalsNotNull( first, second));
    }
}
