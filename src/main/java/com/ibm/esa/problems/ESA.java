package com.ibm.esa.problems;

/**
 * Constants shared by the problem interfaces.
 */
public interface ESA {

	String LICENSE = "Licensed Materials - Property of IBM. (C) Copyright IBM Corp. 2006. All Rights Reserved."; //$NON-NLS-1$
}
