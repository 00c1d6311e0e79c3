package com.ibm.esa.monitor.symptom;

import java.io.IOException;
import java.util.Dictionary;

import org.osgi.framework.InvalidSyntaxException;

/**
 * 
 * Interface to create/list/delete/update resource filters.
 */

public interface IResourceFilterAdminCLI {
    /**
     * Interface fields are implicitly public static final, so this notice is also visible through
     * every implementing class.
     */
    String		COPYRIGHT											=
																			"Licensed Materials - Property of Examplesoft, 5722-SSI, 5765-E73, 5639-N89 (C) COPYRIGHT 2012.  All Rights Reserved. US Government Users restricted Rights - Use, Duplication or Disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.";
    /**
     * Create a filter from the given properties.
     * 
     * @param properties
     * @return returns new filter
     * @throws IOException
     *             possible invalid input into properties
     */
    IResourceFilterCLI createFilter(Dictionary properties)
            throws IOException;

    /**
     * Returns list of filters.
     * 
     * @param filter
     * @return matching filters
     */
    IResourceFilterCLI[] listFilters(String filter)
            throws InvalidSyntaxException;

    /**
     * Delete filter.
     * 
     * @param filter
     * @return true if filter was deleted
     */
    boolean deleteFilter(IResourceFilterCLI filter);

    /**
     * Update a filter with the new set of properties.
     * 
     * @param filter
     * @param properties
     * @return true if filter was updated
     * @throws IOException
     *             bad properties data in
     */
    boolean updateFilter(IResourceFilterCLI filter, Dictionary properties)
            throws IOException;

    /**
     * Retrieve filter based upon filter id.
     * 
     * @param filterId
     * @return the matching filter
     */
    IResourceFilterCLI getFilter(String filterId);
}
