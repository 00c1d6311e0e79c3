/*
 * Adds an OSGi console command that starts an update for one policy chosen from a fixed list of
 * ids. The constructor registers the object as a CommandProvider service, and getHelp supplies the
 * help text. The console invokes _cpuj, which reads an index argument through getSelection and
 * passes the chosen id to PolicyUpdateAdmin.startUpdate. close unregisters the service.
 */
package com.ibm.esa.internal.policy;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.eclipse.osgi.framework.console.CommandInterpreter;
import org.eclipse.osgi.framework.console.CommandProvider;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;

public class PolicyConsole implements CommandProvider {
	public PolicyConsole(BundleContext context, PolicyUpdateAdmin admin) {
		this.context = context;
		this.admin = admin;
		this.alive = true;

		Hashtable properties = new Hashtable();
		properties.put(Constants.SERVICE_VENDOR, "Acme"); //$NON-NLS-1$
		properties
				.put(
						Constants.SERVICE_DESCRIPTION,
						"ESA Policy Update Command Provider Service 1.0 - Acme Implementation"); //$NON-NLS-1$
		// Registering under the CommandProvider name lets the console find the underscore-prefixed
		// command methods; the registration is kept so that close can remove it.
		registration = context.registerService(CommandProvider.class.getName(),
				this, properties);
	}

	/**
	 * Shutdown the policy console. Calling this
	 * <code>CommandProvider</code> instance in any way after calling
	 * <code>close</code> yields undefined results.
	 */
	public synchronized void close() {
		alive = false;

		// Clearing the registration turns a second close into a no-op instead of a second
		// unregister.
		if (registration != null) {
			registration.unregister();
			registration = null;
		}
	}

	/**
	 * @see org.eclipse.osgi.framework.console.CommandProvider#getHelp()
	 */
	public String getHelp() {
		StringBuffer s = new StringBuffer(1024);
		s.append(NL);

		addCaption(s, "ESA Policy"); //$NON-NLS-1$
		addCommand(s, "cpuj", "<policy id> {<location>}", "create policy update job"); //$NON-NLS-1$ //$NON-NLS-2$
		return s.toString();
	}


	/**
	 * Example: "cpuj 5" selects index 5 of policyIds, com.ibm.esa.policy.statecountry, and starts
	 * its update with this class name as the first argument and null as the third. With no
	 * argument, a non-number or an index outside the list, nothing is started and the numbered
	 * list is printed instead.
	 */
	public void _cpuj(CommandInterpreter ci) throws Exception {
		if (policyIds == null || policyIds.length == 0) {
			ci.println("No policy ids found!");
			return;
		}
		
		String pid = (String) getSelection(ci, policyIds);
		if (pid == null) {
			for (int i = 0; i < policyIds.length; i++) {
				ci.println("[" + i +"] " +  policyIds[i]); //$NON-NLS-1$ //$NON-NLS-2$
			}
			return ;
		}

		admin.startUpdate(this.getClass().getName(), new String[] {pid}, null);
	}
	


	private void addCaption(StringBuffer s, String header) {
		s.append("---"); //$NON-NLS-1$
		s.append(header);
		s.append("---"); //$NON-NLS-1$
		s.append(NL);
	}

	private void addCommand(StringBuffer s, String command, String description) {
		s.append("\t"); //$NON-NLS-1$
		s.append(command);
		s.append(" - "); //$NON-NLS-1$
		s.append(description);
		s.append(NL);
	}

	private void addCommand(StringBuffer s, String command, String parameters,
			String description) {
		s.append("\t"); //$NON-NLS-1$
		s.append(command);
		s.append(" "); //$NON-NLS-1$
		s.append(parameters);
		s.append(" - "); //$NON-NLS-1$
		s.append(description);
		s.append(NL);
	}

    /**
     * Integer.MIN_VALUE is the sentinel for a missing or unparsable argument. A negative or
     * too-large index throws a subclass of IndexOutOfBoundsException, which is caught, reported
     * and turned into null.
     */
    private  Object getSelection(CommandInterpreter ci, Object[] ar) {
    	 if (ar == null) {
    		 ci.println("No objects to choose from!"); //$NON-NLS-1$
    		 return null;
    	 }
    	 
 		int inx = getInt(ci.nextArgument(), Integer.MIN_VALUE);
		if (inx != Integer.MIN_VALUE) {
			try {				
				return ar[inx];
			}
			catch (IndexOutOfBoundsException e) {
				ci.println("Index out of bounds! [0.." + ar.length + "]"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
        
		return null;
     }

     /**
      * Applies the same selection rule as the array version, but to a List.
      */
     private  Object getSelection(CommandInterpreter ci, List ar) {
    	 if (ar == null) {
    		 ci.println("No objects to choose from!"); //$NON-NLS-1$
    		 return null;
    	 }
    	 
 		int inx = getInt(ci.nextArgument(), Integer.MIN_VALUE);
		if (inx != Integer.MIN_VALUE) {
			try {				
				return ar.get(inx);
			}
			catch (IndexOutOfBoundsException e) {
				ci.println("Index out of bounds! [0.." + ar.size() + "]"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
     
		return null;
     }

    private static int nextArgument(CommandInterpreter ci, int def) {
		return getInt(ci.nextArgument(), def);
	}
	
	/**
	 * Returns def when s is null or not a decimal int: getInt("abc", 7) and getInt(null, 7) both
	 * give 7, while getInt("12", 7) gives 12.
	 */
	private static int getInt(String s, int def) {
		int v = def;
		if ( (s != null) ) {
			try {
				v = Integer.parseInt(s);
			}
			catch (NumberFormatException e) {
			}
		}
		return v;
	}
	
	private static String nextArgument(CommandInterpreter ci, String def) {
		return getString(ci.nextArgument(), def);
	}

	/**
	 * Returns s whenever it is non-null, even if it is empty; def replaces only null.
	 */
	private static String getString(String s, String def) {
		String v = def;
		if ( (s != null) ) {
			return s;
		}
		return v;
	}
	
	/**
	 * Retrieve and print all reachable objects of specified type
	 * @param ci
	 * @param objectName
	 */
    private void show(CommandInterpreter ci, String objectName) {
    	ServiceReference[] refs = null;
		try {
			// With a null filter, every service registered under objectName is returned, or null
			// if there are none.
			refs = context.getServiceReferences(objectName, null);
		} catch (InvalidSyntaxException e) {
		}

		ci.println(NL + "The following " + objectName + "s are registered:" + NL);
		if (refs == null || refs.length == 0) {
		    ci.println("none registered!");
		    return;
		}
		
		// Sorting uses the references' natural order; services are then numbered from 1, while
		// their property keys are numbered from 0.
		Arrays.sort(refs);
		for (int i = 0; i < refs.length; i++) {
			ServiceReference ref = refs[i];
			// Each service is obtained only to read its class name and is released in the finally
			// block; a service that cannot be obtained is left out of the listing.
			Object service = context.getService(ref);
			
			if (service != null) {
				try {					
					String className = service.getClass().getName();
					String bundleName = ref.getBundle().getSymbolicName();
					String[] keys = ref.getPropertyKeys();
	            
					ci.print("(" + (i+1) + ") ");  //$NON-NLS-1$  //$NON-NLS-2$
					ci.print("class="); //$NON-NLS-1$
					ci.print(className);				
					ci.print(" bundle="); //$NON-NLS-1$
					ci.println(bundleName);
					// additional properties
					for (int j = 0; j < keys.length; j++) {
						String key = keys[j];
						Object value = ref.getProperty(key);
						
						ci.print("\t" + j + ". " + key + "=");
						
						// Array values such as objectClass are printed comma-separated on one
						// line, and an empty array prints nothing after the key.
						if (value instanceof Object[]) {
							Object[] values = (Object[])value;
							if (values.length > 0) {
								ci.print(values[0]);
								for (int k = 1; k < values.length; k++) {
									ci.print(","); //$NON-NLS-1$
									ci.print(values[k]);
								}
							}
							ci.println();
						}
						else {
							ci.println(value);
						}
					}
				}
				finally {
					context.ungetService(ref);
				}
			}
		}
    }
    
    private static final String PROVIDER_ID = PolicyConsole.class.getName();

    private final BundleContext context;
    private boolean alive;
    private ServiceRegistration registration;
    
    private PolicyUpdateAdmin admin;
    private String[] policyIds = new String[] {
			"Standalone X Serviceable Events",
			"Director Extension X Serviceable Events",
			"Smart Business Serviceable Events",
			"System X Country Specific Routing",
			"Service Monitor Serviceable Events",
			"com.ibm.esa.policy.statecountry",
			"com.ibm.esa.policy.errorcodes",
			"com.ibm.esa.policy.power",
			"com.ibm.esa.policy.power.duplicates",
			"com.ibm.esa.policy.power.serviceableconditions",
			"com.ibm.esa.policy.power.eligibility",
			"com.ibm.esa.policy.systemx.duplicates",
			"com.ibm.esa.policy.systemx.serviceableconditions",
			"com.ibm.esa.policy.amm.duplicates",
			"com.ibm.esa.policy.amm.serviceableconditions",
			"global.error.suppression.systems.director",			
		    "com.ibm.esa.policy.test.unknown"			
		};


    /**
     * The help text and the show headings use CR LF line endings.
     */
    private static final String NL = "\r\n";
    static final long serialVersionUID = 10000L;

    private static final String COPYRIGHT = "Licensed Materials - Property of Acme, 5722-SSI, 5765-E73, 5639-N89 " + //$NON-NLS-1$
        "(C) COPYRIGHT 2006, 2006.  All Rights Reserved. " + //$NON-NLS-1$
        "US Government Users restricted Rights - Use, Duplication or Disclosure " + //$NON-NLS-1$
        "restricted by GSA ADP Schedule Contract with Acme Corp."; //$NON-NLS-1$
}
