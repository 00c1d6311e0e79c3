package com.ibm.esa.problems;

/**
 * An event object defining a class of problem events.
 */
public class ProblemEvent  {
    
    static final String COPYRIGHT = ESA.LICENSE;
    
    /**
     * For specifying a problem entry was detected.
     */
    public final static int PROBLEM_DETECTED = 1;
    
    /**
     * For specifying a problem entry was opened.
     */
    public final static int PROBLEM_OPENED = 2;
    
    /**
     * For specifying a problem entry was closed.
     */
    public final static int PROBLEM_CLOSED = 3;
    
    /**
     * For specifying a problem entry resulted in an error.
     */
    public final static int PROBLEM_ERROR = 4;

    /**
     * For specifying a problem entry was deleted.
     */
    public final static int PROBLEM_DELETED = 5;
    
    /**
     * For specifying a problem entry was updated.
     */
    public final static int PROBLEM_UPDATED = 6;

	/**
	 * Constructor encapsulates information about a problem event.
     * 
     * @param type the type of problem event.
	 * @param entry source of the problem event.
	 */
	public ProblemEvent(int type, IProblemEntry entry) {	
		// The type is stored unchecked, so values outside 1 to 6 (PROBLEM_DETECTED through
		// PROBLEM_UPDATED) are kept as given. The entry may be null.
		this.type = type;
		this.entry = entry;	
	}    

    /**
     * Returns the type of problem event.
     * 
     * @return the problem event type.
     */
    public int getType() {
        return (this.type);
    }
                    
	/**
	 * Return the source for a problem event.
	 * 
	 * @return the source for a problem event.
	 */
	public IProblemEntry getProblemEntry() {
		return this.entry;
	}
    /**
     * Return whether this object equals another.
     * 
     * Two ProblemEvent objects must be equal if all their
     * fields are equal.
     * 
     * @param o the object to compare against this one.
     * @return true only if the parameter object equals this one false otherwise.
     */
    @Override
    public boolean equals(Object o) {
        
        // Fast case
        if (o == this) { return (true); }
        
        if (o instanceof ProblemEvent) {
            ProblemEvent that = (ProblemEvent)o;
            
            // Look at the fields
            if (this.type != that.type) { return (false); }
            // A null entry equals only another null entry. Otherwise the result is whatever the
            // entry's own equals decides.
            if ((this.entry == null) ? (that.entry != null) : (!this.entry.equals(that.entry))) { return (false); }
            
        } else { return (false); }
        
        // Assume true if nothing found.
        return (true);
    }
    
    /**
     * Return a HashCode.
     * 
     * To combine the hash codes of multiple elements, use
     * the following algorithm. Start with the number 0. For each element that is to be
     * combined, multiply the result by 1000003 and add the hash code for that element.
     * 
     * @return the Hash code for this object, which is a combination of all
     *         the fileds within this object.
     */
    @Override
    public int hashCode() {
        int rc = 0;
        
        // rc starts at 0, so this step yields the type itself. With an entry whose hash is h, the
        // result is 1000003 * type + h, wrapping on int overflow. Example: type 3 and hash 5 give
        // 3000014.
        rc = hashCode(rc, this.type);
        // A null entry leaves rc unchanged, which matches equals treating two null entries as
        // equal.
        rc = hashCode(rc, this.entry);
        
        return (rc);
    }
    
    /*
     * PRIME is used as a multiplier when combining hash codes.
     */
    private final static int PRIME = 1000003;
    
    private final static int hashCode(int source, int x) {
        return (PRIME * source + x);
    }
    
    /**
     * This method is public so other classes can chain the same scheme. Passing null adds nothing
     * rather than throwing.
     */
    public final static int hashCode(int source, Object x) {
        return (x == null ? source : PRIME * source + x.hashCode());
    }
    
    /**
     * type and entry are set only in the constructor, so an event's equals and hashCode results do
     * not change after it is created.
     */
    private int type;
    
    private IProblemEntry entry;
    
    static final long serialVersionUID = 10000l;
}
