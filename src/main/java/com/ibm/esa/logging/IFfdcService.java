package com.ibm.esa.logging;

/**
 * A service that registers itself to get notified of an ffdc event.
 */
public interface IFfdcService extends LogConstants {
    /**
     * The standard copyright for source code.
     */
    String COPYRIGHT = "(C) Copyright Examplesoft Ltd. 2006.";

	/**
	 * Logs an ffdc event.
	 */
	public void log( Throwable t, Object sourceId, String probeId,String message, int connId,  Object... insertions);
	/**
	 * Logs an ffdc event, variant of {@link #log}.
	 */
	public void logp( Throwable t, Object sourceId, String probeId,String message, int connId,  Object... insertions);

	/**
	 * Logs an ffdc debug event.
	 */
	public void debug( Throwable t, Object sourceId, String probeId,String message, int connId,  Object... insertions);
	/**
	 * Logs an ffdc debug event, variant of {@link #debug}.
	 */
	public void debugp( Throwable t, Object sourceId, String probeId,String message, int connId,  Object... insertions);
}
