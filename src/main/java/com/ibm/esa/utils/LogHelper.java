package com.ibm.esa.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Helper methods for logging.
 */
public final class LogHelper {
	private static final String COPYRIGHT = "(C) Copyright Example Vendor 2006."; //$NON-NLS-1$

	/**
	 * Get the stack trace of a throwable, including its causes,
	 * as printed by <b>printStackTrace()</b>.
	 * @param t The throwable
	 * @return The stack trace text, empty if t is null; never null
	 */
	public static String getStackTrace(Throwable t) {
		if (t == null) {
			return ""; //$NON-NLS-1$
		}
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);
		pw.flush();
		return sw.toString();
	}
}
