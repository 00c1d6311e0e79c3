package com.ibm.esa.heartbeat;

import com.ibm.esa.utils.HashCodeHelper;
import com.ibm.esa.utils.SimpleDictionary;

import java.io.Serializable;
import java.util.Date;
import java.util.Dictionary;
import java.util.HashSet;

/**
 * Heartbeat is the data object for Heartbeat messages.
 */
public final class Heartbeat implements Serializable, Cloneable {
	
	/**
	 * Copyright notice 
	 */
	private static final String COPYRIGHT = "(C) Copyright Example Vendor 2006."; //$NON-NLS-1$

	/** 
	 * Value used in {@link #statusCode} to indicate the system is unavailable
	 */
	public static final int SYSTEM_UNAVAILABLE = -1;

	/** 
	 * Value used in {@link #statusCode} to indicate the system is available
	 */
	public static final int SYSTEM_AVAILABLE = 0;

	/** 
	 * Value used in {@link #statusCode} to indicate the system is 
	 * unavailable/unresponsive
	 */
	public static final int SYSTEM_UNRESPONSIVE = 2;

	// the status code of this heartbeat
	private int statusCode;

	/**
	 * Default constructor. Constructs the heartbeat data object.
	 */
	public Heartbeat() {
		// do nothing
	}

	/**
	 * Heartbeat constructor. 
	 * 
	 * @param systemId
	 *            seed value for list of systems that this heartbeat is
	 *            initially reporting on
	 * @param providerId
	 *            the Id of the provider reporting on the heartbeat
	 */
	public Heartbeat(String systemId, String providerId) {
		// A null system ID leaves the set empty rather than holding a null entry.
		if (systemId != null) {
			systemIds.add(systemId);
		}
		this.providerId = providerId;
	}

	/**
	 * Get the status code for this heartbeat. For example SYSTEM_UNAVAILABLE.
	 * 
	 * @return int the status code for this heartbeat.
	 */
	public int getStatusCode() {
		//return the status code field.
		return statusCode;
	}

	/**
	 * Set the status code for this heartbeat.
	 * 
	 * @param code
	 *            set the status field in this heartbeat.
	 */
	public void setStatusCode(int code) {
		//set the status code field.
		statusCode = code;
	}

	/**
	 * Get the status date for this heartbeat.
	 * 
	 * @return Date the status date for this heartbeat.
	 */
	public Date getStatusDate() {
		//return the status date field.
		return statusDate;
	}

	/**
	 * Set the status date for this heartbeat.
	 * 
	 * @param date
	 *            set the status date field in this heartbeat.
	 */
	public void setStatusDate(Date date) {
		//set the status date field.
		statusDate = date;
	}

	/**
	 * Get the systems which this heartbeat is reporting the status on. The
	 * Heartbeat can report on the status of one or more systems, this returns
	 * the system IDs of the systems that got reported in this heartbeat.
	 * Same as {@link #getSystemIds()}.
	 * 
	 * @return String[] the system IDs in this heartbeat's status report.  This
	 *                  returns an empty array if no SystemIds are set.
	 */
	public String[] getSystemId() {
		return getSystemIds();
	}

	/**
	 * Set the systems which this heartbeat is reporting the status on. The
	 * Heartbeat can report on the status of one or more systems, this sets the
	 * system IDs of the systems to get reported on in this heartbeat. 
     * This sets the SystemIds to an empty range of values if the specified
     * parameter is <code>null</code>. 
     * Same as {@link #setSystemIds(String[])}.
     * 
	 * @param systemId
	 *            the set of system Ids to set in this heartbeat's status report.
	 */
	public void setSystemId(String[] systemId) {
		setSystemIds(systemId);
	}

	/**
	 * Get the systems which this heartbeat is reporting the status on. The
	 * Heartbeat can report on the status of one or more systems, this returns
	 * the system IDs of the systems that got reported in this heartbeat.
	 * 
	 * @return String[] the system IDs in this heartbeat's status report.  This
	 *                  returns an empty array if no SystemIds are set.
	 */
	public String[] getSystemIds() {
		// Returns a fresh array on each call, so callers may change it without touching the set.
		// The element order follows the hash set and is not fixed.
		return (String[]) systemIds.toArray(new String[systemIds.size()]);
	}

	/**
	 * Set the systems which this heartbeat is reporting the status on. The
	 * Heartbeat can report on the status of one or more systems, this sets the
	 * system IDs of the systems to get reported on in this heartbeat. 
     * This sets the SystemIds to an empty range of values if the specified
     * parameter is <code>null</code>.
	 * 
	 * @param systemId
	 *            the set of system Ids to set in this heartbeat's status report.
	 */
	public void setSystemIds(String[] systemId) {
		// Clearing first makes this a replace, not a merge; a null argument leaves the heartbeat
		// with no system IDs.
		systemIds.clear();
		if (systemId != null) {
			for (int i = 0; i < systemId.length; i++) {
				// The set collapses duplicate IDs, so {"a","a","b"} is stored as two entries.
				systemIds.add(systemId[i]);
			}
		}
	}

	/**
	 * Get the ID of the Service Provider which this heartbeat is reporting.
	 * Access manager uses this information to get the queue ID where the
	 * message should be sent
	 * 
	 * @return String the service provider's ID which is used to determine which
	 *                Queue to send this Heartbeat to.
	 */
	public String getProviderId() {
		//return the queue Id field.
		return providerId;
	}

	/**
	 * Set the Queue ID which this heartbeat is to be routed to. Access manager
	 * uses this information to get the queue ID where the message should be
	 * sent.
	 * 
	 * @param providerId
	 *            the ID of the queue that this heartbeat is being sent to.
	 */
	public void setProviderId(String providerId) {
		//set the provider ID field.
		this.providerId = providerId;
	}

	/**
	 * Returns true if the specified object is equal to this Heartbeat. Equality is TRUE if
	 * the status date of the objects is equal, status code is equal, and the SystemIds are
     * equal.  Only Heartbeats are checked for equality.
	 * 
	 * @param obj the Object to compare for equality with this Heartbeat
     * @return TRUE if the specified object equals this heartbeat
	 */
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj instanceof Heartbeat) {
			Heartbeat that = (Heartbeat) obj;
			// Equality covers only system IDs, status code and status date; provider ID and
			// properties are ignored. A heartbeat whose status date is null equals no other
			// instance, only itself through the identity check above.
			if (systemIds.equals(that.systemIds) && 
				statusCode == that.statusCode && 
				statusDate != null && statusDate.equals(that.getStatusDate())) {
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Returns the hash code for this heartbeat.
	 * Overrides {@link Object#hashCode()}
	 * 
	 * @return the hash code for this heartbeat.
	 */
	public int hashCode() {
		// hashes the same fields that equals compares
		int r = 17;
		// Must hash the same three fields that equals compares, so equal heartbeats give equal
		// hash codes; add a field here only if equals also checks it.
		r = HashCodeHelper.hashCode(r, systemIds);
		r = HashCodeHelper.hashCode(r, statusCode);
		r = HashCodeHelper.hashCode(r, statusDate);
		return (r);
	}

	/**
	 * Get the property dictionary, which contains key-value pairs associated
	 * with this heartbeat message. For example, this could be CPU load
	 * information associated with heartbeat of a server.
	 * 
	 * @return Dictionary dictionary of all the property objects.
	 */
	public Dictionary getProperties() {
		//return the dictionary of properties.
		return new SimpleDictionary(properties);
	}

	/**
	 * Set the property dictionary. Set the map of all the name-value pairs to
	 * be part of this heartbeat message. For example, this could be CPU load
	 * information associated with heartbeat of a server.
	 * 
	 * @param props
	 *            the dictionary of all the property objects.
	 */
	public void setProperties(Dictionary props) {
		this.properties = new SimpleDictionary(props);
	}

	/**
	 * Returns a cloned copy of this Heartbeat.  The clone gets its own copy
	 * of the system ID set and of the property dictionary.
	 * 
	 * @return a cloned copy of this Heartbeat.  
	 */
	public Object clone() {
		try {
			// Cannot throw in practice because this class implements Cloneable; the catch only
			// satisfies the checked signature.
			Heartbeat s = (Heartbeat) super.clone();
			// super.clone copies fields by reference, so the ID set is replaced to keep changes to
			// the clone's IDs out of the original. The status date object and provider ID stay
			// shared.
			s.systemIds = new HashSet(systemIds);
			// A null property dictionary stays null in the clone.
			if (properties != null) {
				s.properties = new SimpleDictionary(properties);
			}
			return s;
		} catch (CloneNotSupportedException e) {
			//should never happen:
			throw new InternalError();
		}
	}

	/**
	 * Returns a String representation of this object.
	 * 
	 * @return String representation of this object.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// The output omits the status code and the properties.
		sb.append(this.getClass());
		sb.append(" [");
		sb.append("systemIds="); //$NON-NLS-1$
		sb.append(systemIds);
		sb.append(",statusDate="); //$NON-NLS-1$
		sb.append(statusDate);
		sb.append(",providerId="); //$NON-NLS-1$
		sb.append(providerId);
		sb.append("]");
		return sb.toString();
	}

	//Inner Data
	private Date statusDate = new Date(); // The time at which this particular
											// heartbeat is created
	private HashSet systemIds = new HashSet(); // the ID of the system for which
											// this Heartbeat reports on the
											// status
	private String providerId; // the Queue ID that this Heartbeat is being sent
								// to.
	private Dictionary properties;
	//the properties to store the CPU load information (or any name-value pair)
	//that is associated with heartbeat.
	static final long serialVersionUID = 10000L;
}
