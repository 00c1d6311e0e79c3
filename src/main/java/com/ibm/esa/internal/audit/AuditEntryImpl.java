package com.ibm.esa.internal.audit;

import com.ibm.esa.audit.IAuditLogEntry;

import org.osgi.framework.Bundle;
import org.osgi.framework.ServiceReference;

/**
 *	Implementation of the <code>com.ibm.esa.audit.IAuditLogEntry</code>
 */
 
public class AuditEntryImpl
	implements IAuditLogEntry, Comparable
{
    private static final String	COPYRIGHT =
          "(C) Copyright IBM Corp. 2006.";

	// Internal log message
	private long			time;
	/**
	 * Message text is already formatted for a locale when the entry is built.
	 */
	private String			entry;

	// Common attrs
	private ServiceReference	ref;
	/**
	 * Not set by the constructor, so null unless assigned later; toString prints it as "null".
	 */
	private Bundle			bundle;
	
	// Serialization version id for this class
	static final long serialVersionUID = 10000L;

	// ----------
	// CONSTRUCTOR
	// ----------
	
	/**
	 *	Internal constructor for internal use only.
	 *
	 *	@param	time		Time
	 *	@param	entry		Internal audit entry
	 */
	public AuditEntryImpl(long time, String entry)
	{
		this.time = time;
		this.entry = entry;
	}


	/**
	 *	@see com.ibm.esa.audit.IAuditLogEntry#getBundle()
	 */
	public Bundle getBundle()
	{
		return (this.bundle);
	}


	/**
	 *	@see com.ibm.esa.audit.IAuditLogEntry#getEntry()
	 */
	public String getEntry()
	{
		return (this.entry);
	}


	/**
	 *	@see com.ibm.esa.audit.IAuditLogEntry#getServiceReference()
	 */
	public ServiceReference getServiceReference()
	{
		return (this.ref);
	}


	/**
	 *	@see com.ibm.esa.audit.IAuditLogEntry#getTimeInMillis()
	 */
	public long getTimeInMillis()
	{
		return (this.time);
	}


	/**
	 *	@see java.lang.Comparable#compareTo(Object)
	 */
	public int compareTo(Object element)
	{
		// Newer entries sort first
		if (element instanceof AuditEntryImpl) {
			// Orders by time only. Equal times compare as 0, so a sort keeps no other order
			// between them.
			AuditEntryImpl that = (AuditEntryImpl) element;
			
			// Descending order: an entry at 200 compared with one at 100 gives -1, so the 200
			// entry sorts first.
			if (this.time > that.time) {
				return (-1);
			} else if (this.time == that.time) {
				return (0);
			} else {
				return (1);
			}
		}
		
		// Any other object, null included, makes this entry sort after it. This is not symmetric
		// with the other object's compareTo.
		return (1);
	}

	
	/**
	 *	Returns a string representation of the object.
	 *	
	 *	@return		The String representation of the object.
	 */
	public String toString()
	{
		StringBuffer s = new StringBuffer();
		
		s.append(getClass().getName());
		s.append("[time=");
		s.append(time);
		s.append(",bundle=");
		s.append(bundle);
		s.append(",entry=");
		s.append(entry);
		s.append(",ref=");
		s.append(ref);
		return (s.toString());
	}
}
