package com.ibm.esa.internal.importexport;

import com.ibm.esa.core.Messages;
import com.ibm.esa.logging.Log;
import com.ibm.esa.logging.LogFactory;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Dictionary;
import java.util.List;

import org.eclipse.osgi.util.NLS;
import org.osgi.service.cm.Configuration;
import org.osgi.service.cm.ConfigurationAdmin;

/**
 * Utility methods for reading properties and configurations from the config admin.
 */
public class Utils implements ImportExportConstants {

	//============================================================================================
	// Class Constants
	//============================================================================================

	static final String COPYRIGHT = "(C) Copyright IBM Corp. 2006."; //$NON-NLS-1$


	//============================================================================================
	// Utility methods.
	//============================================================================================
	
	/**
	 * Returns the specified parameter as an object.
	 *
	 * @param props	The properties from which to obtain the object
	 * @param propertyName	The name of the property for which to return a value
	 */
	public static Object getObject(Dictionary props, String propertyName, Object defaultValue) {
		
		// A null dictionary, a missing key and a null value all give the default.
		if (props != null) {
			
			Object value = props.get(propertyName);
			
			if (value != null) return value;
		}
		
		return defaultValue;
	}
	
	/**
	 * Returns the specified parameter as a string.
	 *
	 * @param props	The properties from which to obtain the string
	 * @param propertyName	The name of the property for which to return a value
	 */
	public static String getString(Dictionary props, String propertyName, String defaultValue) {
		
		Object value = getObject(props, propertyName, null);
		
		// Values of any type are turned into text, e.g. an Integer 5 becomes "5".
		if (value != null) return value.toString();
		
		return defaultValue;
	}
	
	/**
	 * Returns the specified parameter as an integer.
	 *
	 * @param props	The properties from which to obtain the integer
	 * @param propertyName	The name of the property for which to return a value	 
	 */
	public static Integer getInteger( Dictionary props, String propertyName, Integer defaultValue) {
		
		Object value = getObject(props, propertyName, null);
		
		// Only String and Integer values are read, so a Long gives the default. Strings are
		// trimmed, and blank or unparsable text gives the default, logged only at debug level.
		if (value instanceof String) {
			
			String s = (String)value;
			
			if (s != null) s = s.trim();
			
			if (!"".equals(s)) { //$NON-NLS-1$
	
				try {
					return new Integer(s);
				} catch (Exception e) {
					if (log.isDebugEnabled()) {
						log.debug(NLS.bind(Messages.impexp_number_format_error, propertyName, value));
					}
					// suppress
				}
			}
			
		} else if (value instanceof Integer) {
			return (Integer)value;
		}
		
		return defaultValue;
	}
	
	/**
	 * Returns the specified parameter as a boolean.
	 *
	 * @param props	The properties from which to obtain the boolean
	 * @param propertyName	The name of the property for which to return a value
	 */
	public static Boolean getBoolean(Dictionary props, String propertyName, Boolean defaultValue) {
		
		Boolean value = null;
		Object object = getObject(props, propertyName, null);
		
		if (object instanceof  String) {
		
			String s = (String)object;
			
			// These words are matched ignoring case. Other strings, such as "on", give the
			// default, as do integers other than 0 and 1.
			if ("1".equalsIgnoreCase(s) || "true".equalsIgnoreCase(s)  || "yes".equalsIgnoreCase(s)) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				value = Boolean.TRUE;
			
			} else if ("0".equalsIgnoreCase(s) || "false".equalsIgnoreCase(s) || "no".equalsIgnoreCase(s)) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				value = Boolean.FALSE;
			}
				
		} else if (object instanceof Boolean) {
			return (Boolean)object;
		
		} else if (object instanceof Integer) {
			int i = ((Integer)object).intValue();
			if (i == 1) {
				value = Boolean.TRUE;
				
			} else if (i == 0) {
				value = Boolean.FALSE;
				
			}
		}
		
		return value != null ? value : defaultValue;
	}
	
	/**
	 * Returns the specified parameter as a long.
	 *
	 * @param props	The properties from which to obtain the long
	 * @param propertyName	The name of the property for which to return a value
	 */
	public static Long getLong(Dictionary props, String propertyName, Long defaultValue) {
		
		Object value = getObject(props, propertyName, null);
		
		// Only String and Long values are read, so an Integer value gives the default.
		if (value instanceof String) {
			
			String s = (String)value;
			
			if (s != null) s = s.trim();
			
			if (!"".equals(s)) { //$NON-NLS-1$
	
				try {
					return new Long(s);
				} catch (Exception e) {
					if (log.isDebugEnabled()) {
						log.debug(NLS.bind(Messages.impexp_number_format_error, propertyName, value));
					}
					// suppress exception
				}
			}
		} else if( value instanceof Long ) {
			return (Long) value;
		}
		
		return defaultValue;
	}
	
	/**
	 * Returns a configuration with the specified PID from the config admin.
	 * 
	 * @param cm	The config admin
	 * @param pid		The PID of the configuration
	 */
	public static Configuration getConfig( ConfigurationAdmin cm, String pid) {
		
		String filter = "(service.pid=" + pid + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		
		Configuration[] configs = null;
			try {
				// The config admin returns null when nothing matches. A failed lookup is logged
				// and also ends in null.
				configs = cm.listConfigurations(filter);
			} catch (Exception e) {
				log.warn("Failed to get a dictionary from the config admin: " + e, e); //$NON-NLS-1$
			}
			if (configs != null && configs.length > 0) {
				// When several configurations match, only the first one returned is used.
				return configs[0];
			}
		return null;
	}

	/**
	 * Returns configurations with the specified factory PID from the config admin,
	 * sorted by PID.
	 * 
	 * @param cm	The config admin
	 * @param factoryPid	The factory PID of the configurations
	 * @return An array of configurations
	 */
	public static Configuration[] getConfigs(ConfigurationAdmin cm, String factoryPid) {
		
		String filter = "(service.factoryPid=" + factoryPid + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		
		Configuration[] configs = null;
		
		try
		{
			configs = cm.listConfigurations(filter);
		}
		catch (Exception e)
		{
			log.warn("Failed to get dictionaries from the config admin: " + e, e); //$NON-NLS-1$
		}
		if ((configs != null) && (configs.length > 0))
		{
			// Arrays.asList is backed by configs, so the sort also reorders the array itself.
			List list = Arrays.asList(configs);
			
			Collections.sort(list, new Comparator()
			{
				public int compare(Object arg0, Object arg1)
				{
					Configuration conf1 = (Configuration)arg0;
					Configuration conf2 = (Configuration)arg1;
					String pid1 = conf1.getPid();
					String pid2 = conf2.getPid();
					
					// PIDs are compared as plain strings, so "a.10" sorts before "a.9".
					return pid1.compareTo(pid2);
				}
			});
			configs = (Configuration[])list.toArray(new Configuration[list.size()]);
		}
		
		// This is null when nothing matches or the lookup fails, never an empty array.
		return configs;
	}

	/**
	 * Returns the service profile with the specified ID.
	 * 
	 * @param cm	The config admin
	 * @param id		The profile ID
	 */
	public static Configuration getServiceProfile(ConfigurationAdmin cm, String id) {
		
		String filter = "(monitor.profile.id=" + id + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		
		Configuration[] configs = null;
			try {
				configs = cm.listConfigurations(filter);
			} catch (Exception e) {
				log.error("Failed to get a dictionary from the config admin: " + e); //$NON-NLS-1$
			}
			if (configs != null && configs.length > 0) {
				return configs[0];
			}
		
		return null;
	}

	/**
	 * Returns recipients for the specified notifier.
	 * 
	 * @param cm	The config admin
	 * @param notifierPid	The notifier PID
	 */
	public static Configuration[] getRecipientConfigs(ConfigurationAdmin cm, String notifierPid) {
		
		String filter = "(&(service.factoryPid=com.ibm.esa.NotificationRecipientFactory)(recipient.notifier.pid=" + notifierPid + "))"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		
			try {
				// This returns null both when no recipient matches and when the lookup fails.
				return cm.listConfigurations(filter);
			} catch (Exception e) {
				log.error("Failed to get dictionaries from the config admin: " + e, e); //$NON-NLS-1$
				return null;
			}
	}
	
	private static Log log = LogFactory.getLog(Utils.class);
	
	static final long serialVersionUID = 10000L;
	
}
