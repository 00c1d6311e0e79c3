/*
 * A reason entry that adds nothing to the named bean it extends.
 */
package com.ibm.esa.internal.eligibility;

public class ReasonBean extends NamedBean {
}
