/*
 * Describes a resource filter with an id, begin and end names, an inclusion test on a name, and
 * its properties as a Dictionary; the constants are string keys.
 */
package com.ibm.esa.monitor.symptom;

import java.util.Dictionary;

public interface IResourceFilter {
    public static final String FILTER_ID = "resource.filter.id";
    public static final String BEGIN_NAME = "resource.filter.begin.name";
    public static final String END_NAME = "resource.filter.end.name";
    
    String getFilterId();
    
    String getBeginName();
    
    String getEndName();
    
    boolean isIncluded(String name);
    
    Dictionary getProperties();
} /* IResourceFilter */
