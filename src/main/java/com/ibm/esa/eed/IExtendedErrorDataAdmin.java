package com.ibm.esa.eed;

import java.util.Map;

/**
 * IExtendedErrorAdmin is the extended error interface presented 
 * by the extended error data service to clients wishing to start
 * new extended error collection jobs. ExtendedErrorData service clients
 * will typically "cache" this interface via the OSGi service registery.<br>
 * <br>
 * Calling startCollection of this interface will instantiate the
 * appropriate IExtendedErrorDataProvider to perform the extended
 * error data collection task. Progress of this job can be monitored
 * using the IExtendedErrorDataJob.<br>
 *
 */
public interface IExtendedErrorDataAdmin {

    /**
     * this parameter optinally and when present its value should be
     * contained in the collected diagnostic data in order for advanced hardware
     * and software analysis capability
     * 
     * @see com.ibm.esa.eed.IExtendedErrorDataJob#getParameters()
     */
    public static final String SYMPTOM_ID = "eed.symptomId";
    
    /**
     * startCollection method allows clients to start future-tasks of
     * extended error data collection. Implementations of this method are
     * responsible for:<br>
     * <br>
     * <ul>
     * <li>retrieving the appropriate provider from registry
     * <li>configuring the provider based on provided parameters
     * <li>wiring the provider results to the 
     *      IExtendedErrorDataHandlers
     * <li>making the collection task available to callers for monitoring /
     *     cancelation.
     *
     * </ul>
     * The "initiator" argument is for information purposes only (not
     * for identification) and should be set to the actual initiator
     * (e.g. "admin" or "scheduler" or "cim-provider" or "alert" with
     * optional details (e.g. timer id or alert id, etc.). This
     * information will be written in the activity logs and sent to the
     * service center.<br>
     * <br>
     * NOTE: if the caller is a bundle (typicaly from the onStart
     * method), it must not block and it must return an IExtendedErrorJob.
     * A client (i.e. admin) wishing to wait on the completion of such job can
     * register an IExtendedErrorDataListener and monitor the job states.<br>
     * If the caller is an application (e.g. non OSGi), then it may
     * choose to block on the IExtendedErrorDataJob completion of state 
     * by synchronously registering and waiting on an IExtendedErrorDataListener
     * or by checking IExtendedErrorDataJob.isRunning.<br>
     * 
     * @param targetSystem
     *            refers to the system that will be the
     *            recipient of extended error data ()
     * @param initiator
     *            description of the initiator of the job (e.g. "admin", "scheduler",
     *            "alert id: 999", etc)
     * @param parameters
     *            a key,value pair of information the provider can use to
     *            configure itself (e.g. jobs.xml customer parameters, authentication
     *            credentials, and others). Note that the provider should name-space all their
     *            parameters (e.g. com.ibm.esa.XSeries....) if not starting to avoid
     *            name clashes with other providers. At minimum, a provider must document
     *            all the parameters (if any) that it can handle.
     * @return a new IExtendedErrorJob representing
     *         collection job action
     * @throws IllegalArgumentException
     *             if the no provider matching the provider id exists this exception
     *             is thrown. 
     */
    public IExtendedErrorDataJob startCollection(
                String targetSystem, String providerId, 
                Map parameters)
                throws IllegalArgumentException;

    /**
     * gets all running (performing collection OR submitting data) 
     * jobs at the time of invocation. This 
     * method will never return null, if no job are running from 
     * the invocation time then an empty array should be returned.<br>
     * <br>
     * Jobs that are currently running are those that are triggered from this
     * admin interface and from other sources such as old cim-providrs, the
     * TECS master heartbeat, the alert processor, and others.
     * <br>
     */
    public IExtendedErrorDataJob[] getRunningJobs();

}
