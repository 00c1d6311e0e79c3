package com.ibm.esa.problems;

/** Interface used for the problem retry.
 * <p>
 * Defines <code>ID</code>s, <code>Properties</code> and <code>String</code> constants for
 * the service. Also identifies the possible states of a <code>Problem Retry</code> object.
 */
public interface IProblemRetry {
	/**
	 * REPORT_AUTOMATICALLY and RETRY_AUTOMATICALLY are separate keys with different value types.
	 * The first takes an Integer 0, 1 or 2, the second a Boolean. The retry keys share the
	 * "retry." prefix, but REPORT_AUTOMATICALLY starts with "report.problems.", so a scan for
	 * "retry." keys misses it. RETRY_INTERVAL and RETRY_QUANTITY hold Integers; RETRY_UNLIMITED
	 * and RETRY_IS_DEFAULT hold Booleans.
	 */
	final static String COPYRIGHT = ESA.LICENSE;
	
	/**
	 * String property key specifying the ESA manual or automatic problem retry setting.  This is used
	 * as a toggle to check if problems will be automatically reported to problem management based on a retry algorithm.
     * Valid <code>Integer</code> values:
	 * <ul>
	 * <li> 0 = manual retry setting.  Problems will not be automatically retried.
	 * <li> 1 = automatic retry setting.  Problems will be automatically retried based on their retry algorithm.
     * <li> 2 = use default setting.
	 * </ul>
	 */
	public final static String REPORT_AUTOMATICALLY = "report.problems.automatically";

	
	/**
	 * boolean property key specifying the ESA automatic problem retry setting.  This is used
	 * as a toggle to check if problems will be automatically retried based on the retry algorithm.
	 * If the retry algorithm says to retry problems automatically, depending on the value of this problem, they may or may
	 * not in fact be retried.
     * Valid <code>Boolean</code> values:
	 * <ul>
	 * <li> TRUE = automatic retry setting.  Problems will be automatically retried based on their retry algorithm.
	 * <li> FALSE = manual retry setting.  Problems will not be automatically retried.
	 * </ul>
	 */
	public final static String RETRY_AUTOMATICALLY = "retry.automatically";


	
	/**
	 * Integer property key specifying the ESA automatic problem retry timing.  This is used
	 * as the time interval between subsequent problem retries.
	 */
	public final static String RETRY_INTERVAL = "retry.interval";
	
	
	/**
	 * Boolean key specifying the unlimited ESA problem retry quantity.  This is used
	 * as a toggle to allow problems an infinite number of retries if set to true.
	 */
	public final static String RETRY_UNLIMITED = "retry.unlimited";	
	
	
	/**
	 * Integer property key specifying the ESA problem retry quantity.  This is used
	 * as an absolute cap on the number of times to allow a problem to be retried
	 * manually or automatically.
	 */
	public final static String RETRY_QUANTITY = "retry.quantity";
	
	/**
	 * Boolean property key specifying whether or not to use default ESA problem retry settings as 
	 * opposed to these specified settings.  This is used as a toggle to
	 * set the usage of these settings.
	 */
	public final static String RETRY_IS_DEFAULT = "retry.isDefault";

}
