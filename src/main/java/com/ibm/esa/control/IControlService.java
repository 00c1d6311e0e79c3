package com.ibm.esa.control;

/**
 * exposes transmission level control methods.
 * 
 * this interface is published as a service allowing external components to
 * suspend or resume the ESA transceiver engines.
 */
public interface IControlService {

	/** notice */
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM, 5722-SSI, 5765-E73, 5639-N89 (C) COPYRIGHT 2006, 2006.  All Rights Reserved. US Government Users restricted Rights - Use, Duplication or Disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	/**
	 * if the control service is running
	 */
	public static final int RUNNING = 0;

	/**
	 * indicates the control service is suspended
	 */
	public static final int SUSPENDED = 1;

	/** shutdown the system */
	void shutdown();

	/** restart the system */
	void restart();

	/** return the control status of the connectivity component */
	int getControlStatus();

	/** suspend protocol engines */
	void suspend();

	/** resume protocol engines */
	void resume();

	/** enable transmission */
	void enableTransmission();

	/** disable transmission */
	void disableTransmission();

	/** check if the transmitter is enabled or not */
	boolean isTransmissionEnabled();

}
