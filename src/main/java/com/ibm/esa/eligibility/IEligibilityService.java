package com.ibm.esa.eligibility;

import java.util.Dictionary;

/* For each hardware system, ESA eligibility support is is managed by
 * three separate OSGi services—an ESA eligibility provider, an ESA eligibility service, and
 * ESA eligibility listeners.
 * 
 *   - ESA eligibility providers use ESA eligibility descriptors to supply an ESA eligibility token list
 *     for a given hardware identity if and only if the system described by the identify has sufficient
 *     eligibility information available about the hardware system
 *   - an ESA eligibility service allows:
 *       - bundle developers to obtain an eligibility descriptor for an ESA resource-identity
 *       - ESA client applications to obtain the the list of eligibility descriptors currently available as well as
 *         the lists of hardware systems for which eligibility information currently exists
 *   - ESA eligibility listeners are implemented by bundles needing to dynamically adapt to changes
 *     in eligibility tokens made available for a hardware system described by an eligibility descriptor
 *     
 * More than one bundle can register an ESA eligibility provider for a given hardware identity. The ESA eligibility
 * service must ensure that eligibility descriptors reported by IEligibilityDescriptor methods align
 * with the highest-ranked eligibility provider service reference currently registered for the hardware system.
 * 
 */
public interface IEligibilityService {
    
    /**
     * Answer the entire list of descriptors known by the eligibility service. The list returned
     * is guaranteed to have descriptors drawn from the higest-ranked providers as defined by
     * the OSGi specification.
     * 
     * @return the list of DispositionDescriptors managed by this service
     */
    public abstract IEligibilityDescriptor[] getDescriptors();
    /**
     * Answer the latest descriptor retrieved from the highest-ranked provider as selected by the OSGi framework
     * for the given Dictionary of String keys and values.
     * 
     * @return the descriptor, null if none found
     */
    public abstract IEligibilityDescriptor getDescriptorFor(Dictionary dictionary);

    /**
     * Answer the latest descriptor retrieved from the highest-ranked provider as selected by the OSGi framework
     * for the given filter string.
     * 
     * @param filter the string representation of the LDAP-formatted filter
     * @return the descriptor, null if none found
     */    
     public abstract IEligibilityDescriptor getDescriptor(String filter);     
}
