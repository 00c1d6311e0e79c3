package com.ibm.esa.symptom;

/**
 * Service that filters symptoms before they are reported.
 */
public interface ISymptomFilter {
}
