package com.ibm.esa.symptom;

/**
 * Service that handles reported symptoms.
 */
public interface ISymptomHandler {
}
