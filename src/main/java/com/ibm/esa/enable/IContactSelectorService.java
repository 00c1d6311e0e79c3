package com.ibm.esa.enable;

import org.osgi.framework.ServiceReference;

/**
 * A services that wants to dynamically choose a IContact service to use should 
 * call the selectContact method.
 * Following is an example:
 * <pre>
 * <code>
 * ServiceReference srs = null;
 * ESAUtil.getDefault().getContactSelector()
 *     .selectContact(service_PID);
 * </code> 
 * </pre>
 */
public interface IContactSelectorService {
    /**
     * Select the contact that the selector would like to use from the given 
     * list of IContact service references. The set of IContact service
     * references are in no particular order. 
     * 
     * @param selectorId
     *            The service id of the service making the 
     *            selection request
     * 
     * @return A IContact service reference or null if indifferent.
     * 
     */    
    public ServiceReference selectContact(String selectorId);
}
