package com.ibm.esa.eed;

import java.util.Map;

/**
 * IExtendedErrorDataProvider interface allows implementations that provide
 * timely, ad-hoc, diagnostic data collection. This interface is to be
 * registered with the OSGi service registry and made available to all 
 * clients as well as to the extended error data service (e.g. admin).<br>
 * <br>
 * NOTE: implementations of this interface do so on-behalf of a
 * specific service. This implied that for some ESA Extended Error 
 * Data implementations, the target service is TECS while for other 
 * implementations, the target service is BBP.<br>
 * <br>
 * This interface is very much synchronous. Although methods on this 
 * interface may block for significant periods of time, under no 
 * circumstances may the implementation's collectExtendedErrorData 
 * method change the interrupt status of the thread<br>.
 * Implementations of this interface must honor this by carefully
 * handling any exceptions arising from operations that may change
 * the interrupt status of the calling thread.
 * <br>
 * This interface is subject to implementations that are HIGH availability
 * critical, meaning a hung call to this interface is a mission critical
 * error. For reference, this interface is intended to be used in ESA
 * master heartbeats.
 * <br>
 * <br>
 * 
 * 
 */
public interface IExtendedErrorDataProvider {
    
    /**
     * Optional service registration property specified by a provider
     * to filter out target systems that the provider can handle.
     * Type is a ldap-like string expression.
     */
    final public static String TARGET_SYSTEM_FILTER = "provider.target.system.filter";
    
    /**
     * collectExtendedErrorData method collects the appropriate extended error
     * data (if any). If an error occurs during the collection,
     * an exception MUST be thrown describing the collection error.<br>
     * <br>
     * NOTE: This extended error data management system will not handle extended
     * error data collection retries during background processing (i.e. timers, 
     * alerts). This includes any retries to be done due to failed access 
     * authentication or timeouts. These behaviors should be handled at the 
     * provider automatically. It can make use of the ESA form service to 
     * provide user authentication cue and return a meaningful error to the user (e.g.
     * "operation completed successfully" or "operation failed" or "access authentication
     * required". etc).<br>
     * <br>
     * 
     * @param targetSystemId the system that the collected data applies to.
     *          Note that is may be different than the system running the
     *          collection task if the remote access target options is set.
     * @param parameters allows each implementations to require different
     *         input parameters.  These parameters must ALWAYS be namespaced
     *         such as (e.g. com.ibm.esa...or com.customer...). These parameters 
     *         should include (at minimum login credentials, or any other information 
     *         to auto-configure the implementation). These parameters 
     *         must be specified in jobs.xml when 
     *         automatic/batch extended error data collection is required (e.g. IBM 
     *         master heartbeats <br>
     *         <br>
     * @return the extended error data collected for the specified
     *         target system. If no extended
     *         error data was found, this call SHOULD return null.<br>
     * @throws Exception
     *             if an error occurs during collection. The type of the exception
     *             may be undefined, but MUST carry information indicating the
     *             collection failure (e.g. "invalid credentials", "timeout", "unexpected",
     *             and others). This description must be easily understood by users, thus
     *             it is highly encouraged that the exception description indicate
     *             required action to rectify the errors (i.e. "Connection timed out, check 
     *             network settings of the remote system" is more appropriate than
     *             "can't send stream to localhost").<br>
     *         <i>NOTES</i>:
     *             <ul>
     *             <li>this exception is not used for symptom descriptions (i.e.
     *                 "Cooling failure, see error BT507"),
     *                 but rather only for collection failure
     *                 information (i.e "power supply 3", 
     *                 "timeout", "interrupted").<br>
     *             <li>this exception also does not describe that no data was found
     *                 to be collected. In this situation, a null MUST be returned
     *             </ul>
     *         <br>
     */
    public ExtendedErrorData collectExtendedErrorData(String targetSystemId,
             Map parameters) throws Exception;
}
