package com.ibm.esa.enable;

import org.osgi.framework.ServiceReference;

/**
 * A services that wants to dynamically choose a ILocation service to use should 
 * implement the ILocationSelector.selectLocation method and register as an
 * ILocationSelector service.
 * Following is an example:
 * <pre>
 * <code>
 * Hashtable props = new Hashtable();
 * props.put(Constants.SERVICE_PID, "com.ibm.esa.ESALocationSelector");
 * context.registerService(ILocationSelector.class.getName(),
 *     myLocationSelector, props);
 * </code> 
 * </pre>
 */
public interface ILocationSelector {
    /**
     * Select the location that the selector would like to use from the given 
     * list of ILocation service references. The set of ILocation service
     * references are in no particular order. A return of null service reference 
     * indicates this selector is indifferent. If several selectors are 
     * registered and they return different non-null service references, then 
     * ESA will use one of the ILocation service references. 
     * 
     * @param selectorId
     *            The service id of the service making the 
     *            selection request
     * @param srs
     *            The set of available ILocation service to choose from. The
     *            array is a copy of the ILocation service references and 
     *            its contents may be modified.
     * 
     * @return A ILocation service reference or null if indifferent.
     * 
     */
    public ServiceReference selectLocation(String selectorId, 
           ServiceReference[] srs);
}
