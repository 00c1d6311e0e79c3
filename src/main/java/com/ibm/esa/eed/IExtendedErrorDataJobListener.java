package com.ibm.esa.eed;

/**
 * 
 * A listener to extended error data provider job events. This 
 * interface is usually registered by client application to monitor
 * the progress of extended error data collection task.<br>
 * 
 */
public interface IExtendedErrorDataJobListener {

    /**
     * Notification that an extended error job has changed
     * states (from started, to completed)
     * 
     * @param job the job that changed states
     */
    public void jobChanged(IExtendedErrorDataJob job);
    
}
