/*
 * Manages resource filters: create from a property Dictionary, list by an OSGi filter expression,
 * update or delete with a boolean result, and look one up by id.
 */
package com.ibm.esa.monitor.symptom;

import java.io.IOException;
import java.util.Dictionary;

import org.osgi.framework.InvalidSyntaxException;

public interface IResourceFilterAdmin {
    IResourceFilter createFilter(Dictionary props) throws IOException;
    
    IResourceFilter[] listFilters(String expr) throws InvalidSyntaxException;
    
    boolean deleteFilter(IResourceFilter filter);
    
    boolean updateFilter(IResourceFilter filter, Dictionary props) throws IOException;
    
    IResourceFilter getFilter(String id);
    
} /* IResourceFilterAdmin */
