package com.ibm.esa.utils;

import java.util.Comparator;

import org.osgi.framework.ServiceReference;

/**
 * Compares service references by their ranking
 * (<b>service.ranking</b>, then <b>service.id</b>),
 * as defined by <b>ServiceReference.compareTo()</b>.
 */
@SuppressWarnings("rawtypes")
public final class RankComparator implements Comparator<ServiceReference> {
	private static final String COPYRIGHT = "(C) Copyright Example Vendor 2006."; //$NON-NLS-1$

	/** Orders service references by ascending rank */
	public static final RankComparator ASCENDING = new RankComparator();

	/**
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	@SuppressWarnings("unchecked")
	public int compare(ServiceReference a, ServiceReference b) {
		return a.compareTo(b);
	}
}
