/*
 * Marks a token element; all of its behaviour, including the isValid check that SystemBean
 * applies, is inherited.
 */
package com.ibm.esa.internal.eligibility;

public class TokenBean extends NamedBean {
	static final String COPYRIGHT = "Licensed Materials - Property of IBM, 5722-SSI, 5765-E73, 5639-N89 (C) COPYRIGHT 2006, 2006.  All Rights Reserved. US Government Users restricted Rights - Use, Duplication or Disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
}
