package com.ibm.esa.enable;

import org.osgi.framework.ServiceReference;

/**
 * A services that wants to dynamically choose a IContact service to use should 
 * implement the IContactSelector.selectContact method and register as an
 * IContactSelector service.
 * Following is an example:
 * <pre>
 * <code>
 * Hashtable props = new Hashtable();
 * props.put(Constants.SERVICE_PID, "com.ibm.esa.ESAContactSelector");
 * context.registerService(IContactSelector.class.getName(),
 *     myContactSelector, props);
 * </code> 
 * </pre>
 */
public interface IContactSelector {
    /**
     * Select the contact that the selector would like to use from the given 
     * list of IContact service references. The set of IContact service
     * references are in no particular order. A return of null service reference 
     * indicates this selector is indifferent. If several selectors are 
     * registered and they return different non-null service references, then 
     * ESA will use one of the IContact service references. 
     * 
     * @param selectorId
     *            The service id of the service making the 
     *            selection request
     * @param srs
     *            The set of available IContact service to choose from. The
     *            array is a copy of the IContact service references and 
     *            its contents may be modified.
     * 
     * @return A IContact service reference or null if indifferent.
     * 
     */    
    public ServiceReference selectContact(String selectorId, 
           ServiceReference[] srs);
}
