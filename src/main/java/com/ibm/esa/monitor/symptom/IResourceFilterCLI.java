package com.ibm.esa.monitor.symptom;

import java.util.Dictionary;

/**
 * 
 * A resource filter as seen by the filter administration interface.
 */
public interface IResourceFilterCLI {
    /**
     * Interface fields are implicitly public static final. The property key constants below all
     * share the resource.filter prefix, which keeps them apart from the factory PID when they sit
     * in one Dictionary.
     */
    final String	COPYRIGHT											=
																				"Licensed Materials - Property of Examplesoft, 5722-SSI, 5765-E73, 5639-N89 (C) COPYRIGHT 2012.  All Rights Reserved. US Government Users restricted Rights - Use, Duplication or Disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.";
    /**
     * The factory service pid used to identify the resource filters managed
     * service factory.
     */
    final String	RESOURCE_FILTERS_FACTORY_PID						=
																				"com.ibm.esa.ResourceFiltersFactory";
    /**
     * CLI property for filter id
     */
    final String	FILTER_ID											=
																				"resource.filter.id";
    /**
     * CLI property for filter begin boundary
     */
    final String	BEGIN_NAME											=
																				"resource.filter.begin.name";
    /**
     * CLI property for filter end boundary
     */
    final String	END_NAME											=
																				"resource.filter.end.name";
    /**
     * CLI property for filter OS type
     */
    final String	OS_TYPE												=
																				"resource.filter.os";
    /**
     * CLI property for filter platform
     */
    final String	PLATFORM											=
																				"resource.filter.platform";

    /**
     * 
     * @return filter id
     */
    String getFilterId();

    /**
     * 
     * @return begin boundary name
     */
    String getBeginName();

    /**
     * 
     * @return end boundary name
     */
    String getEndName();

    /**
     * 
     * @return OS filter type
     */
    String getOSType();

    /**
     * 
     * @return platform
     */
    String getPlatform();

    /**
     * Check if string is in the filter.
     * 
     * @param st
     * @return boolean if string is in the filter
     */
    boolean isIncluded(String st);

    /**
     * @return Returns the properties representing the filter
     */
    Dictionary getProperties();
}
