package com.ibm.esa.eed;

/**
 * IExtendedErrorDataReporter allows providers to report 
 * collected extended error data. These reports arise
 * when the provider is authored to generate unsolicited
 * diagnostics data (i.e. alert data, serial port data, 
 * network data, "f1" dump data, ...)
 * <br>
 * <br>
 */
public interface IExtendedErrorDataReporter {

    /**
     * reports extended error data for processing. The reporting of
     * extended error data does not need to be specific to the provider. 
     * Service registration of a provider has no bearing whatsoever with
     * respect to processing reported extended error data (i.e. ExtendedErrorData
     * does not need to "come-back" to the same collector).<br>
     * <br>
     * This method may block (activity log, reports), but must return in a timely 
     * fashion (see interface overview).
     * <br>
     * @param data the ExtendedErrorData to process
     */
    public void reportExtendedErrorData(ExtendedErrorData data);

}
