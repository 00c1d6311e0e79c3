package com.ibm.esa.utils;

/**
 * The result of a command run by <i>ExecCommand</i>:
 * its exit value and its output and error text.
 */
public class ExecResult {
	private static final String COPYRIGHT = "(C) Copyright Example Vendor 2006."; //$NON-NLS-1$

	private int exitValue;

	private String error = ""; //$NON-NLS-1$

	private String output = ""; //$NON-NLS-1$

	/**
	 * @return The exit value of the command
	 */
	public int getExitValue() {
		return exitValue;
	}

	/**
	 * @param exitValue The exit value of the command
	 */
	public void setExitValue(int exitValue) {
		this.exitValue = exitValue;
	}

	/**
	 * @return The text written to standard error
	 */
	public String getError() {
		return error;
	}

	/**
	 * @param error The text written to standard error
	 */
	public void setError(String error) {
		this.error = error;
	}

	/**
	 * @return The text written to standard output
	 */
	public String getOutput() {
		return output;
	}

	/**
	 * @param output The text written to standard output
	 */
	public void setOutput(String output) {
		this.output = output;
	}
}
