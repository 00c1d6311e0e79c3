package com.ibm.esa.eed;

/**
 * This service is for allowing services to register with the extended error data
 * admin. Implementations of this interface allow asynchronous processing of
 * incoming extended error data.
 * <br>
 * Implementations of this interface must return as soon as the incoming
 * ExtendedErrorData is either consumed or queued for subsequent processing.
 * 
 */
public interface IExtendedErrorDataHandler {

    /**
     * Handles an extended error data. Ownership of the extended error data
     * apssies to this handler, and once the call returns the collector
     * may orphan or reclaim the memory used by this error data
     * <br>
     * @param data the incoming extended error data
     */
    public void handleExtendedErrorData(ExtendedErrorData data);

}
