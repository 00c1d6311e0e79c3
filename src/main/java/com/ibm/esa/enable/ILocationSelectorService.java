package com.ibm.esa.enable;

import org.osgi.framework.ServiceReference;

/**
 * A services that wants to dynamically choose a ILocation service to use should 
 * call the selectLocation method.
 * Following is an example:
 * <pre>
 * <code>
 * ServiceReference srs = 
 *     ESAUtil.getDefault().getLocationSelector().selectLocation(service_PID);     
 * </code> 
 * </pre>
 */
public interface ILocationSelectorService {
    /**
     * Select the location that the selector would like to use from the given 
     * list of ILocation service references. The set of ILocation service
     * references are in no particular order. 
     * 
     * @param selectorId
     *            The service id of the service making the 
     *            selection request
     * 
     * @return A ILocation service reference or null if indifferent.
     * 
     */
    public ServiceReference selectLocation(String selectorId);    
}
