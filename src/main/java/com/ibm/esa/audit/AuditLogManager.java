package com.ibm.esa.audit;

import com.ibm.esa.core.Messages;
import com.ibm.esa.logging.Log;
import com.ibm.esa.logging.LogFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.eclipse.osgi.util.NLS;
import org.osgi.framework.BundleContext;
import org.osgi.util.tracker.ServiceTracker;

/**
 * <p>
 * Manages audit log service and reader service requests.
 * </p>
 */
public class AuditLogManager implements AuditMessages
{
	/** Constant containing the copyright notice. */
	static final String COPYRIGHT = "(C) Copyright IBM Corp. 2006."; //$NON-NLS-1$

	/**
	 * Constant used to specify the resource bundle associated with the messages
	 * used in this class.
	 */
	public static final String RESOURCE_BUNDLE_ID = "com.ibm.esa.audit.messages"; //$NON-NLS-1$
	
	/**
	 * Flag read from a system property that determines whether exceptions
	 * are logged to the activity log with their reason.
	 */
	public static String ECC_EXCEPTION_LOGGING = System.getProperty("com.ibm.esa.activitylog.show.reason", "false");

	/** Audit log service tracker. */
	private static ServiceTracker logs;
	/** Audit log reader service tracker. */
	private static ServiceTracker readers;

	/**
	 * Constructs an instance of AuditLogManager an opens the audit log service
	 * and audit log reader service trackers.
	 * 
	 * @param _context
	 *            The context used to open the audit log service and audit log
	 *            reader service trackers.
	 */
	public AuditLogManager(BundleContext _context) 
	{
		// The trackers are static and shared by every instance, so only one manager may be open at
		// a time. A second construction before close() throws IllegalStateException.
		if (logs != null) 
		{
			throw new IllegalStateException();
		}
		logs = new ServiceTracker(_context, IAuditLogService.class.getName(), null);
		readers = new ServiceTracker(_context, IAuditLogReader.class.getName(), null);
		logs.open();
		readers.open();
	}

	/**
	 * Closes the audit log service and audit log reader service trackers.
	 */
	public void close() 
	{
		logs.close();
		readers.close();
		// Nulling the trackers lets a new manager be built later. Until then the static methods
		// find no services, warn, and log nothing or return an empty array.
		logs = null;
		readers = null;
	}

	/**
	 * @see #getAuditEntries(Locale, long, long)
	 * 
	 * @return all audit log entries
	 */
	public static IAuditLogEntry[] getAllAuditEntries() 
	{
		return getAuditEntries(Locale.getDefault(), -1L, -1L);
	}

	/**
	 * @see #getAuditEntries(Locale, long, long)
	 * 
	 * @param _locale details
	 * @return all audit log entries
	 */
	public static IAuditLogEntry[] getAllAuditEntries(Locale _locale) 
	{
		return getAuditEntries(_locale, -1L, -1L);
	}

	/**
	 * Returns the audit log entries for the specified end points.
	 * 
	 * If multiple audit log readers are found, entries from the readers will be
	 * merged and sorted in descending order (i.e. most recent first).
	 * 
	 * @param _locale
	 *            The locale for the entries.
	 * @param _tsfrom
	 *            The audit log start range time specified in
	 *            milliseconds.
	 * @param _tsto
	 *            The audit log end range time specified in
	 *            milliseconds.
	 * @return The audit log entries located between the start and end time
	 *         instants.
	 */
	public static IAuditLogEntry[] getAuditEntries(Locale _locale, 
			long _tsfrom, long _tsto)
	{
		IAuditLogEntry[] entries = null;
		Object[] services = null;
		if (readers != null) 
		{
			services = readers.getServices();
		}
		if (services == null || services.length == 0) 
		{
			logger.warn(Messages.audit_no_reader_services); 
		} 
		else if (services.length == 1) 
		{
			IAuditLogReader reader = (IAuditLogReader) services[0];
			try 
			{
				entries = reader.getAuditEntries(_locale, _tsfrom, _tsto);
				// This uses the entries' own natural ordering, not the newest-first comparator
				// used when merging. If the reader returns null, or sorting fails, the exception
				// is logged. A failed sort returns the entries unsorted, since they were already
				// assigned.
				Arrays.sort(entries, 0, entries.length);
			} 
			catch (Exception e) 
			{
				logger.warn(NLS.bind(Messages.audit_reader_exception, reader, e), e);
			}
		} 
		else 
		{
			List list = null;
			for (int i = 0; i < services.length; i++) 
			{
				IAuditLogReader reader = (IAuditLogReader) services[i];
				IAuditLogEntry[] ents = null;
				try 
				{
					ents = reader.getAuditEntries(_locale, _tsfrom, _tsto);
				} 
				catch (Exception e) 
				{
					// A failing reader is skipped, and entries from the remaining readers are
					// still merged.
					logger.warn(NLS.bind(Messages.audit_reader_exception, reader, e), e);
				}
				if (ents != null) 
				{
					if (list == null) 
					{
						list = new ArrayList(Arrays.asList(ents));
					} 
					else 
					{
						list.addAll(Arrays.asList(ents));
					}
				}
			}
			if (list != null && !list.isEmpty()) 
			{
				// Sorts newest first: times 100, 300, 200 become 300, 200, 100. The sort is
				// stable, so entries with equal times keep their reader order.
				Collections.sort(list, new Comparator() 
				{
					public int compare(Object _o1, Object _o2) 
					{
						IAuditLogEntry e1 = (IAuditLogEntry) _o1;
						IAuditLogEntry e2 = (IAuditLogEntry) _o2;
						long l1 = e1.getTimeInMillis();
						long l2 = e2.getTimeInMillis();
						if (l1 < l2) 
						{
							return 1;
						}
						if (l1 > l2) 
						{
							return -1;
						}
						return 0;
					}
				});
				entries = new IAuditLogEntry[list.size()];
				entries = (IAuditLogEntry[]) list.toArray(entries);
			}
		}
		if (entries == null) 
		{
			// Callers always get an array, possibly empty, never null.
			entries = new IAuditLogEntry[0]; // instead of returning null
		}
		return entries;
	}

	/**
	 * Logs the given message ID without any message substitution parameters.
	 * 
	 * @param _msgId The message ID within the default message catalog to be logged.
	 */
	public static void log(String _msgId) 
	{
		log(_msgId, new Object[0]);
	}

	/**
	 * Convenience method for {@link #log(String, Object[])} with a single message argument.
	 * 
	 * @param _msgId The message ID within the default message catalog to be logged.
	 * @param _object The message substitution parameter.
	 */
	public static void log(String _msgId, Object _object) 
	{
		// A null argument still becomes a one-element array holding null.
		log(_msgId, new Object[] { _object });
	}

	/**
	 * Sequentially sends an audit to all the log service instances.
	 * 
	 * @param _msgId The message ID within the default message catalog to be logged.
	 * @param _msgSubstitions The applied message substitution parameters for the specified message ID.
	 */
	public static void log(String _msgId, Object[] _msgSubstitions) 
	{
		Object[] services = null;
		
		if (logs != null) 
		{
			services = logs.getServices();
		}
		if (services == null || services.length == 0) 
		{
			logger.warn(NLS.bind(Messages.audit_no_log_services, _msgId));
		}
		else 
		{
			for (int i = 0; i < services.length; i++) 
			{
				IAuditLogService service = (IAuditLogService) services[i];
				try 
				{
					// Every service is tried in turn. An exception from one is logged and does not
					// stop the others.
					service.log(_msgId, _msgSubstitions);
				} 
				catch (Exception e) 
				{
					logger.warn(NLS.bind(Messages.audit_log_exception, service, e), e); 
				}
			}
		}
	}
	
	/**
	 * Method that determines which type of message is to be logged (exception message
	 * vs. exception message with reason).
	 * @param message The message to log if the system is not ECC.
	 * @param messageWithReason The message to log if the system is ECC.
	 * @param argument The object that contains the details of the exception.
	 */
	public static void logECCException(String message, String messageWithReason, Object argument)
	{
		logECCException(message, messageWithReason, new Object[] { argument });
	}
	
	/**
	 * Method that determines which type of message is to be logged (exception message
	 * vs. exception message with reason).
	 * @param message The message to log if the system is not ECC.
	 * @param messageWithReason The message to log if the system is ECC.
	 * @param argument The array of objects that contain the details of the exception.
	 */
	public static void logECCException(String message, String messageWithReason, Object[] argument)
	{
		// Any value other than "true" or "false" (case ignored) is replaced with "false", e.g.
		// "yes" becomes "false". This permanently overwrites the shared static flag.
		if(!ECC_EXCEPTION_LOGGING.equalsIgnoreCase("true") && !ECC_EXCEPTION_LOGGING.equalsIgnoreCase("false"))
		{
			ECC_EXCEPTION_LOGGING = "false";
		}
		// Boolean.valueOf ignores case, so "TRUE" also selects the message with the reason.
		if(Boolean.valueOf(ECC_EXCEPTION_LOGGING))
		{
			log(messageWithReason, argument);
		}
		else
		{
			log(message, argument);
		}
	}
	
	/** The logger object used to log any internal problems that are located
	 * within the audit log manager. */
	private static Log logger = LogFactory.getLog(AuditLogManager.class);
	/** Serial version unique identifier. */
	static final long serialVersionUID = 10000L;
}
