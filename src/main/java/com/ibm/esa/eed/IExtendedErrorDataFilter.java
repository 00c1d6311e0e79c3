package com.ibm.esa.eed;

/**
 * This service is for allowing services to register with the extended error data
 * admin. Implementations of this interface allow automatic processing of
 * incoming extended error data prior to being submitted by admin.
 * <br>
 */
public interface IExtendedErrorDataFilter {

    /**
     * Takes a raw extended error data and processes it utilizing the 
     * application object's knowledge of that data.
     * <P>
     * This filter method may choose to return a processed version of the 
     * extended error data to indicate that it has performed some modification 
     * or repackaging of the raw extended error data.
     * 
     * @param rawData the incoming extended error data in its original encoded 
     * format.
     *
     * @return a filtered version of rawData
     */
    public ExtendedErrorData filterExtendedErrorData(ExtendedErrorData rawData);
}
