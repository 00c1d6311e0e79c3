/*
 * Builds hash codes step by step: each overload folds one value into a running hash as PRIME times
 * the hash so far plus the value's own code, so callers chain calls field by field.
 */
package com.ibm.esa.utils;

public final class HashCodeHelper {
	private static final String COPYRIGHT = "(C) Copyright Example Vendor 2006."; //$NON-NLS-1$

	public static final int hashCode(int source, boolean x) {
		return HashCodeHelper.PRIME * source + (x ? 1 : 0);
	}

	public static final int hashCode(int source, int x) {
		return HashCodeHelper.PRIME * source + x;
	}

	public static final int hashCode(int source, long x) {
		return HashCodeHelper.PRIME * source +
			(int) (HashCodeHelper.PRIME * (x >>> 32) + (x & 0xFFFFFFFF));
	}

	public static final int hashCode(int source, float x) {
		// Any zero, including negative zero, maps to 0 so that 0.0 and -0.0 hash alike.
		return hashCode(source, x == 0f ? 0 : Float.floatToIntBits(x));
	}

	public static final int hashCode(int source, double x) {
		return hashCode(source, x == 0d ? 0L : Double.doubleToLongBits(x));
	}

	public static final int hashCode(int source, Object x) {
		// A null value leaves the running hash unchanged.
		return x == null ? source : HashCodeHelper.PRIME * source + x.hashCode();
	}
	
	public static final int hashCode(int source, Object [] x) {
		for (int i = 0; i < x.length; i++) {
			source = hashCode(source, x[i]);
		}
		return source;
	}
	
	/**
	 * A large prime number
	 */
	static final int PRIME = 1000003;

	static final long serialVersionUID= 10000L; //Serial Version UID
}
