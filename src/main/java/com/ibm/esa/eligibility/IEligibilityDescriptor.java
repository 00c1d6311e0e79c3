package com.ibm.esa.eligibility;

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
 *
 */
public interface IEligibilityDescriptor {
    /**
     * Interface fields are implicitly public, static and final, so this string is visible to every
     * implementer. getIneligibleReasons is documented to return null whenever isIneligible is
     * false. Check isIneligible, or null, before iterating. hasToken is meant to agree with the
     * array from getTokens.
     */
    static final String COPYRIGHT = "Licensed Materials - Property of IBM, 5722-SSI, 5765-E73, 5639-N89 (C) COPYRIGHT 2006, 2006.  All Rights Reserved. US Government Users restricted Rights - Use, Duplication or Disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

    /** 
     * Answer the name identifying the originator of this eligibility descriptor
     * 
     * @return the descriptor name
     */
    String getName();

    /**
     * Answer
     * @return true if this eligibility descriptor indicates the associated hardware system is ineligible
     * for the function being described.
     */
    boolean isIneligible();

    /**
     * Answer a list of reason codes explaining why the hardware system is ineligible for the
     * associated function. This list will always be null if isIneligible returns false.
     * 
     * @return the list of reason codes
     */
    String[] getIneligibleReasons();
    
    /**
     * Answer the eligibility token list describing eligibility associated  with
     * this eligibility descriptor
     * 
     * @return the list of eligibility tokens
     */
    String[] getTokens();
    
    /**
     * Indicates whether or not the given eligibility token is predicated by this eligibility descriptor
     * 
     * @param token
     * @return true if the eligibility token exists in the dispositions list
     */
    boolean hasToken(String token);
}
