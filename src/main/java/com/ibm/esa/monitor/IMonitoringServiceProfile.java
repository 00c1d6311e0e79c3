package com.ibm.esa.monitor;

import java.util.Calendar;

/**
 * Attributes for a given monitoring profile: an interval (i.e., how
 * long to wait between collections), activation and expiration times, and
 * the target systems filter.
 */
public interface IMonitoringServiceProfile
{
    //
    // Symbolic-names for common system properties
    //

    /** ID assigned to profile to uniquely identify this service's collection timing properties. */
    public static final String PROFILE_ID = "monitor.profile.id"; //$NON-NLS-1$

    /**
     * Key for the service type this profile applies to, the same value that getServiceType
     * returns.
     */
    public static final String SERVICE_TYPE = "monitor.profile.type"; //$NON-NLS-1$
    /**
     * Key for a free-text description of the profile.
     */
    public static final String DESCRIPTION  = "monitor.profile.description"; //$NON-NLS-1$
    /**
     * Key for the filter that picks the target systems. Unlike its neighbours it starts with
     * "profile." rather than "monitor.profile.", so matching keys by the monitor prefix will miss
     * it.
     */
    public static final String TARGET_SYSTEM_FILTER = "profile.target.system.filter"; //$NON-NLS-1$
    /**
     * Key for whether the profile is enabled. This is kept separate from the activation and
     * expiration times.
     */
    public static final String ENABLE = "monitor.profile.enable"; //$NON-NLS-1$

    /** Required property to ensure correct scheduling. */
    public static final String INTERVAL = "monitor.profile.interval"; //$NON-NLS-1$

    /** Required property to ensure correct scheduling. */
    public static final String INTERVAL_UNITS = "monitor.profile.interval.units"; //$NON-NLS-1$

    /**
     * Time to begin the use of the profile.
     */
    public static final String ACTIVATION_TIME = "monitor.profile.activation.time"; //$NON-NLS-1$

    /** Time to stop the use of the profile. Same format as ACTIVATION_TIME.*/
    public static final String EXPIRATION_TIME = "monitor.profile.expiration.time"; //$NON-NLS-1$

    /**
     * Defines a policy for how collection should behave when a scheduled slot has been
     * missed. Possible values are SKIP and ONE.
     */
    public static final String MISSED_COLLECTION_POLICY = "monitor.profile.missed.collection.policy"; //$NON-NLS-1$

    //
    // Symbolic-names for intervals.
    //

    /** Schedule timing is per second. */
    public static final int SECONDS = 1;

    /** Schedule timing is per minute. */
    public static final int MINUTES = 2;

    /** Schedule timing is per hour. */
    public static final int HOURS = 3;

    /** Schedule timing is per day. */
    public static final int DAYS = 4;

    /** Schedule timing is per week. */
    public static final int WEEKS = 5;

    /** Schedule timing is per month. */
    public static final int MONTHS = 6;

    /**
     * Collection policy indicating that missed collections should be skipped.
     */
    public static final int SKIP = 0;

    /**
     * Collection policy indicating that a single collection should occur for
     * missed collections.
     */
    public static final int ONE = 1;

    /**
     * Retrieves the profile identifier.
     *
     * @return Profile identifier.
     */
    public String getProfileId();

    /**
     * Retrieves the service type of the profile.
     *
     * @return Service type.
     */
    public String getServiceType();

    /**
     * Learn the last point in time when the operation finished.
     *
     * @return The last point in time when the operation finished. Null if a collection has not occurred.
     */
    public Calendar getLastCompletionTime();

    /**
     * Calculate the time this profile's next interval is to begin.
     *
     * @param now Time value to use in the calculation, in milliseconds.
     *
     * @return The time at which the next collection should occur.
     */
    public Calendar getNextPerformanceTime(long now);
}
