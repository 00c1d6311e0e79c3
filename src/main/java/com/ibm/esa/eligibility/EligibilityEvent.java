package com.ibm.esa.eligibility;

import org.osgi.framework.ServiceReference;

/**
 * Event broadcast for changes to the dispositions reported by the
 * IEligibilityService to IEligibilityListeners
 */
public class EligibilityEvent {
    static final String COPYRIGHT = "Licensed Materials - Property of IBM, 5722-SSI, 5765-E73, 5639-N89 (C) COPYRIGHT 2006, 2006.  All Rights Reserved. US Government Users restricted Rights - Use, Duplication or Disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

    /** 
     * Event type indicating eligibility descriptor was added by an eligibility provider and will be reported
     * when getDescriptors() is called on IEligibilityService
     */
    public static final int DESCRIPTOR_ADDED = 1;      

    /** 
     * Event type indicating eligibility descriptor reported by the IEligibilityService has changed tokens
     */
    public static final int DESCRIPTOR_CHANGED = 2;

    /** 
     * Event type indicating eligibility descriptor was removed by an eligibility provider and will no longer be reported
     * when getDescriptors() is called on IEligibilityService
     */
    public static final int DESCRIPTOR_DELETED = 4;
    
    private ServiceReference ref;
    private int type;
    private IEligibilityDescriptor descriptor;

    /**
     * The constructor does no checks: any int is kept as type, and ref or descriptor may be null.
     * The three types are distinct bits (1, 2, 4), so a mask such as DESCRIPTOR_ADDED |
     * DESCRIPTOR_DELETED = 5 can test several at once.
     */
    public EligibilityEvent(ServiceReference ref, int type, IEligibilityDescriptor descriptor) {
        this.ref = ref;
        this.type = type;
        this.descriptor = descriptor;
    }
    
    /**
     * Answer the eligibility provider service reference for which this event is broadcast to listeners
     * 
     * @return the eligibility providere service reference
     */
    public ServiceReference getServiceReference() {
        // Returns exactly the reference given to the constructor, possibly null.
        return ref;
    }
    
    /**
     * Answer the event type
     * 
     * @return the event type
     */
    public int getType() {
        return type;
    }
    
    /**
     * Answer the descriptor added, removed or changed by an eligibility provider
     * 
     * @return the eligibility descriptor
     */
    public IEligibilityDescriptor getDescriptor() {
        return descriptor;
    }
}
