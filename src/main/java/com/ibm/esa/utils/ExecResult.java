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
	 * @param exitValue The exit value of the command
	 */
	public void setExitValue(int exitValue) {
		this.exitValue = exitValue;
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
