package com.ibm.esa.symptom;

/**
 * Service that reports symptoms.
 */
public interface ISymptomReporter {

	public void reportSymptom(Symptom symptom);
}
