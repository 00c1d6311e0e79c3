/*
 * Exposes the reference codes held by a filter admin as a string array.
 */
package com.ibm.esa.monitor.symptom;

public interface IReferenceCodeFilterAdmin {
    String[] getReferenceCodes();
    
}
