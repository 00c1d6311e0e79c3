/*
 * Registers one object as both the audit logging service and the audit reading service, and keeps
 * every logged message as an XML entry in a pair of rolling files under a "logs" directory in the
 * platform location. log builds an entry holding a timestamp, a message id, an argument count and
 * one child per argument with its position, type label and escaped value. getAuditEntries reads
 * the files back, keeps entries inside a time range, looks up the message text by id in a
 * locale-specific resource bundle, rebuilds the typed arguments and formats them. Reads and writes
 * lock the one static XML helper, which every instance shares. close stops further logging and
 * unregisters the service.
 */
package com.ibm.esa.internal.audit;

import com.ibm.esa.audit.AuditLogManager;
import com.ibm.esa.audit.AuditMessages;
import com.ibm.esa.audit.IAuditLogEntry;
import com.ibm.esa.audit.IAuditLogReader;
import com.ibm.esa.audit.IAuditLogService;
import com.ibm.esa.core.Messages;
import com.ibm.esa.utils.XMLHelper;

import java.io.File;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceRegistration;

/**
 *	File based log services
 */
 
public class AuditLogService
	implements IAuditLogService, IAuditLogReader, AuditLogConstants, AuditMessages
{
    private static final String	COPYRIGHT =
          "(C) Copyright IBM Corp. 2006.";

	// --------------
	// INSTANCE STUFF
	// --------------

	/**
	 *	Bundle context
	 */
	private final BundleContext		context;
	
    /**
     * This is the flag indicating the service is alive
     */
    private boolean alive;

	/**
	 *	Audit service registration
	 */
	private ServiceRegistration 	registration;

    
	/**
	 *	Container of two rolling files that log audits as XML in a roll over fashion.
	 */
	private File [] rollingAuditFiles;
	
	// -------------
	// CONSTRUCTORS
	// -------------

    public AuditLogService(BundleContext context) 
    {
        super();
    
        this.context = context;
        // Set before registration, so a log call that arrives as soon as the service becomes
        // visible is not dropped.
        alive = true;
    	
	    // Establishing the path where to store audit serialized files
		IPath path = Platform.getLocation();
	    File dir = new File(path.toFile(), "logs");
	    
	    // Checking dir for existence
		if (!dir.exists()) {
		    dir.mkdirs();
		}
		
		// Initializing 2 rolling files that contain XMLs of all audits
		rollingAuditFiles = new File [] 
			{
				new File(dir, ROLLING_FILE_NAMES[0]),
				new File(dir, ROLLING_FILE_NAMES[1])
			};

        Hashtable properties = new Hashtable();
                    
        // Register the IAuditLogService interface
        properties.put(Constants.SERVICE_DESCRIPTION, Messages.audit_log_service_description);
        properties.put(Constants.SERVICE_VENDOR, "IBM");

        // Register the service
        registration = context.registerService( 
            new String[] {
            	IAuditLogService.class.getName(),
            	IAuditLogReader.class.getName()
            }, 
                this, properties);
    }
    
    /**
     *	Close the service
     */
    public void close()
    {
        // Cleared before unregistering, so log calls already holding this object become no-ops.
        alive = false;

        if (registration != null) {
            registration.unregister();
            registration = null;
        }
    }

    /**
     * @see IAuditLogService#log(String, Object[])
     */
	public void log(String messageId, Object[] arguments)
	{
		// Once closed, messages are silently dropped rather than written.
		if (!alive) return;
		
		// Create the audit entry element
		XMLHelper.Element ent = xmlHelper.createElement(AUDIT_ENTRY_ELEMENT);
		
		// Setting Date attributes
    	long ts = System.currentTimeMillis();
		// Stored as a decimal millisecond string; the reader parses it back with Long.parseLong.
		ent.setAttribute(TIMESTAMP_ATTR, String.valueOf(ts));
		ent.setAttribute(MESSAGE_ID_ATTR, messageId);
		// The arguments array must not be null; an empty array gives args="0" and no argument
		// children.
		ent.setAttribute(ARGS_ATTR, String.valueOf(arguments.length));					
	
		// Adding additional elements for each arguments in the array
		for (int i=0; i<arguments.length; i++){
			XMLHelper.Element arg = xmlHelper.createElement(ARG_ELEMENT);
	    	// The position is stored so the reader can put each value back at the same index,
	    	// whatever order the children come in.
	    	arg.setAttribute(SEQ_ATTR, String.valueOf(i));
			arg.setAttribute(TYPE_ATTR, getType(arguments[i]));
	    	// Example: a Date becomes its millisecond count, null becomes an empty string, and the
	    	// string a<b is stored as a&lt;b.
	    	arg.setAttribute(VALUE_ATTR, normalize(getFormatVal(arguments[i]).toString()));
	    	ent.addContent(arg);
		}
	
		// The lock is the static helper, so writes and reads from every instance on the same files
		// never overlap.
		synchronized (xmlHelper){
			xmlHelper.writeToRollingFiles(rollingAuditFiles, ent, ROLLING_FILE_SIZE);
		}
	}

	/**
     * @return IAuditLogEntry[]
     */
	public IAuditLogEntry[] getAuditEntries(Locale locale, long startTime, long endTime)
	{
		XMLHelper.Element root = null;
		synchronized (xmlHelper){
			// Takes the same lock as log, so a read never sees a half-written file.
			root = xmlHelper.readRolling(rollingAuditFiles, ROLLING_FILE_ROOT_ELE_NAME);
		}
		// With no readable log the caller gets an empty array, not null.
		if (root == null) return (new IAuditLogEntry[]{});

		return elementsToAuditEntry(root, locale, startTime, endTime);
	}

    // Obtains a String label for data type of obj
	private static String getType(Object obj)
	{
		// A null argument falls through to the last branch and is labelled a string, matching the
		// empty string getFormatVal stores for it; other unlisted types are stored by toString and
		// come back as strings.
		if (obj instanceof Calendar) 		return (CALENDAR_TYPE);
		else if (obj instanceof Date) 		return (DATE_TYPE);
		else if (obj instanceof Integer) 	return (INT_TYPE);
		else if (obj instanceof Long) 		return (LONG_TYPE);
		else if (obj instanceof Float) 		return (FLOAT_TYPE);
		else								return (STRING_TYPE);
	}

    // Maps obj to the value stored in the log; dates become milliseconds, null becomes ""
	private static Object getFormatVal(Object obj)
	{
		if (obj == null) {
			obj = "";
		} else if (obj instanceof Calendar) obj = new Long(((Calendar)obj).getTimeInMillis());
		else if (obj instanceof Date) obj = new Long(((Date)obj).getTime());

		return (obj);
	}

    // Converts these elements to its audit entry counterpart
	private static IAuditLogEntry[] elementsToAuditEntry(XMLHelper.Element ele, Locale locale, long start, long end)
	{
		// The only caller already returns early on null, so this guards direct misuse.
		if (ele == null) throw new java.lang.NullPointerException();

		List lst = ele.getChildren();
		if (lst == null) return (new IAuditLogEntry[]{});
		
		Iterator itr = lst.iterator();
		List entries = new LinkedList();
		XMLHelper.Element tempEle = null;
		long ts = 0;
		List tempList = null;
		Iterator tempItr = null;
		Object[] tempObjArr = null;
		XMLHelper.Element innerEle = null;
		String message = null;
		// Loaded once per call; a missing bundle throws MissingResourceException out of the
		// method, since this line is outside the try.
		ResourceBundle resourceBundle = ResourceBundle.getBundle(AuditLogManager.RESOURCE_BUNDLE_ID, locale);

		while (itr.hasNext()) {					
			try {
				tempEle = (XMLHelper.Element)itr.next();
				// A missing or non-numeric timestamp throws NumberFormatException and the entry is
				// skipped.
				ts = Long.parseLong(tempEle.getAttributeValue(TIMESTAMP_ATTR));

				// A bound of -1 means no limit; with start=1000 an entry stamped 900 is skipped.
				if (start != -1 && ts < start) continue;
				if (end != -1 && ts > end) {
					// Scanning stops at the first entry newer than end, so entries after it in the
					// file are never examined even if they fall in range.
					break;
				}

				// An unknown id throws MissingResourceException and a missing msgid attribute
				// throws NullPointerException; both skip the entry.
				message = resourceBundle.getString(tempEle.getAttributeValue(MESSAGE_ID_ATTR));

				tempList = tempEle.getChildren();
				tempItr = tempList.iterator();

				// Sized by the number of children, so a seq outside 0..size-1 throws inside the
				// inner try and that slot stays null.
				tempObjArr = new Object[tempList.size()];
				while (tempItr.hasNext()) {
					try {
						innerEle = (XMLHelper.Element)tempItr.next();
						int seq = Integer.parseInt(innerEle.getAttributeValue(SEQ_ATTR));
						String type = innerEle.getAttributeValue(TYPE_ATTR);
						String value = innerEle.getAttributeValue(VALUE_ATTR);
						tempObjArr[seq] = getObjectFromString(type, value, locale);
					} catch (RuntimeException er3) {
						// A bad argument leaves its slot null, which MessageFormat prints as
						// "null", instead of losing the whole entry.
						continue;
					}
				}
				
				// An IllegalArgumentException from a malformed pattern is not one of the caught
				// types and leaves the method.
				message = MessageFormat.format(message, tempObjArr);
				// Entries are added in file order; no sorting happens here.
				entries.add(new AuditEntryImpl(ts, message));
				
			} catch (NumberFormatException er1) {
				continue;
			} catch (NullPointerException er2) {
				continue;
			} catch (MissingResourceException er4) {
				continue;
			} finally {
				// Runs after every entry, including on continue and break, so no value carries
				// over to the next entry.
				tempEle = null;
				ts = 0;
				tempList = null;
				tempItr = null;
				tempObjArr = null; 
				innerEle = null; message = null;
			}
		}

		return ((IAuditLogEntry[]) entries.toArray(new IAuditLogEntry[entries.size()]));
	}

    // Converts this String back to its Object counterpart based on what type it is
	private static Object getObjectFromString(String type, String value, Locale locale)
	{
		Object obj = null;
		Calendar calendar = null;
		
		// A null type throws NullPointerException here, which the caller's inner catch turns into
		// a null slot.
		if (type.equals(STRING_TYPE)) obj = value;
		else if (type.equals(CALENDAR_TYPE)) {
			calendar = Calendar.getInstance(locale);
			calendar.setTimeInMillis(Long.parseLong(value));
			// The locale only picks the calendar; the Date gets the same instant, so a Calendar
			// argument comes back as a Date.
			obj = calendar.getTime();
			calendar = null;
		}
		else if (type.equals(DATE_TYPE)) {
			calendar = Calendar.getInstance(locale);
			calendar.setTimeInMillis(Long.parseLong(value));
			obj = calendar.getTime();			
			calendar = null;
		}
		else if (type.equals(INT_TYPE)) obj = new Integer(value);
		else if (type.equals(LONG_TYPE)) obj = new Long(value);
		else if (type.equals(FLOAT_TYPE)) obj = new Float(value);
	
		// An unrecognised type label yields null.
		return (obj);
	}

	public String normalize(String value){
		// The ampersand must be replaced first: otherwise the "&lt;" made for "<" would become
		// "&amp;lt;". None of these characters is special in a regex, and the replacement strings
		// contain no $ or backslash.
		String normal1 = value.replaceAll("&", "&amp;");
		String normal2 = normal1.replaceAll(">", "&gt;");
		String normal3 = normal2.replaceAll("<", "&lt;");
		String normal4 = normal3.replaceAll("'", "&#039;");
		String normal5 = normal4.replaceAll("\"", "&#034;");
		return normal5;
	}


	// Helper for reading and writing xml contents to file
	private static final XMLHelper xmlHelper = new XMLHelper();
	
	private static int ROLLING_FILE_SIZE = 50000;
	private static final String ROLLING_FILE_ROOT_ELE_NAME = "auditLog";
	/**
	 * Index 0 and index 1 give the two files built in the constructor.
	 */
	private static final String[] ROLLING_FILE_NAMES = { "audit.xml", "audit1.xml" };

	// Serialization version id for this class
	static final long serialVersionUID = 10000L;
}
