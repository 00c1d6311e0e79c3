/*
 * Adds to a provider the switching of symptom reporting on, through a given reporter, and off
 * again.
 */
package com.ibm.esa.monitor.provider;

import com.ibm.esa.symptom.ISymptomReporter;

public interface ISymptomProvider extends IProvider {
    public abstract void enableSymptoms(ISymptomReporter reporter);
    public abstract void disableSymptoms();
} /* ISymptomProvider */
