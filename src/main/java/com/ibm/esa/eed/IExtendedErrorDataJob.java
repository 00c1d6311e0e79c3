package com.ibm.esa.eed;

import java.util.Map;

/**
 *
 * IExtendedErrorJob represents an extended error data "job" which is
 * essentially the collection task of some provider. This interface allows the 
 * job to be monitored (e.g. isRunning) as well as be control (i.e. stopped).<br>
 *
 * The lifespan of a job is limited to the reporting of the extended
 * collection error data or it's stop method.<br>
 * <br>
 *
 */
public interface IExtendedErrorDataJob {

    /**
     * gets the description of the job's initiator. This information is 
     * purely indicative of the source of the job (e.g. "alert 601", 
     * "timer", "admin", and other) in order for logging and auditing
     * functions to generate more meaningful output. Customers may override
     * a collection request value with further information (e.g. user id, source ip, port).<br>
     * <br>
     * NOTE: the information returned by this method is NOT and must NOT be
     * used for identification purposes. The implementation (and clients)
     * must use the appropriate interface of the job instance if identification
     * is required (e.g. Object.identity() or Object.hashcode(), etc).
     *  
     * @return the description of the initiator
     */
    public String getInitiator();

    /**
     * gets the system ID of the collection target
     * 
     * @return system id
     */
    public String getSystemId();

    /**
     * indicates whether this job is currently running or not
     */
    public boolean isRunning();

    /**
     * stops the job, and ensure that all data submissions related to
     * this collection have occured prior to return.
     */
    public void stop();

    /**
     * gets extended error data collected by this job (fetched when the
     * job was started). This method should not block, and should return
     * null if no data has been collected (or is available yet).<br>
     * <br>
     * The extended error data is to be used for summary/reporting purposes,
     * such as IExtendedErrorJobListener implementations, but should not
     * be used to perform submission or processing of data as it is merely
     * a memory copy of the actual data.
     * 
     * @return array of collected error data; or null if none collected (or available)
     */
    public ExtendedErrorData[] getExtendedErrorData();
    
    /**
     * This method provides all the parameters customized for this job based on the parameters
     * passed into IExtendedErrorDataAdmin.startCollection.
     * 
     * @return   the customized description of the parameters of this job 
     */
    public Map getParameters();

}
