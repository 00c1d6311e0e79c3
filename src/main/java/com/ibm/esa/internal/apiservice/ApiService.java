/*
 * Registers one object as both the command dispatcher and a provider of the getCommands command.
 * execute builds an LDAP filter for providers whose SUPPORTED_COMMANDS property holds the command,
 * takes a snapshot of their references and returns the first non-null result. Since this object
 * also matches that filter, execute("getCommands") comes back to executeCommand, which gathers
 * every advertised command name. After close, execute throws IllegalStateException.
 */
package com.ibm.esa.internal.apiservice;

import com.ibm.esa.apiservice.IApiProvider;
import com.ibm.esa.apiservice.IApiService;
import com.ibm.esa.core.Messages;
import com.ibm.esa.logging.Log;
import com.ibm.esa.logging.LogFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Dictionary;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

import org.eclipse.osgi.util.NLS;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.Filter;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;
import org.osgi.util.tracker.ServiceTracker;

public class ApiService implements IApiService, IApiProvider {
	protected BundleContext context;
	private ServiceRegistration registration = null;
	/**
	 * Set true by the constructor and cleared only by close; execute checks it through checkAlive.
	 */
	private boolean alive;
	private static final String GET_LIST_CMD = "getCommands";
	private static final String COPYRIGHT = "(C) Copyright Example Vendor 2006.";

	public ApiService(BundleContext context) {
		this.context = context;
		alive = true;

		//register ApiService
		Hashtable props = new Hashtable();
		props.put(Constants.SERVICE_VENDOR, "Example Vendor");
		props.put(Constants.SERVICE_DESCRIPTION,
				Messages.api_service_description);
		// This property is what lets the filter in execute route getCommands back to this object.
		props.put(SUPPORTED_COMMANDS, GET_LIST_CMD);
		registration = context.registerService(new String[] { IApiService.class
				.getName(), IApiProvider.class.getName() }, this, props);
	}

	/**
	 * Setting registration to null means a second close does not call unregister again.
	 */
	public synchronized void close() {
		alive = false;
		if (registration != null) {
			registration.unregister();
			registration = null;
		}
	}

	public Dictionary execute(String command, Dictionary arguments,
			String locale) throws Exception {
		checkAlive();

		logger.debug(NLS.bind(Messages.api_execute_cmd, command));

		//find all API providers, using the filter
		Filter filter = FrameworkUtil.createFilter("(&(objectClass="
				+ IApiProvider.class.getName() + ")" + "(" + SUPPORTED_COMMANDS + "="
				+ escapeFilterValue(command) + "))");

		ServiceTracker tracker = new ServiceTracker(context, filter, null);
		tracker.open();
		// The tracker is opened and closed only to take a snapshot of the matching references; the
		// result is null when none match.
		ServiceReference[] refs = tracker.getServiceReferences();
		tracker.close();
		if (refs == null || refs.length == 0) {
			logger.debug(NLS.bind(Messages.api_no_providers_for_cmd, command));
			return null;
		}

		//execute first command available
		for (int i = 0; i < refs.length; i++) {
			ServiceReference ref = refs[i];
			IApiProvider srv = (IApiProvider) context.getService(ref);
			try {
				if (srv == null) {
					continue;
				}
				logger.debug(NLS.bind(Messages.api_executing_cmd, command, ref));
				Dictionary result = srv.executeCommand(command, arguments,
						locale);
				if (result == null) {
					logger.debug(NLS.bind(Messages.api_no_result_for_cmd,
							command, ref));
				} else {
					logger
							.debug(NLS.bind(Messages.api_executed_cmd, command));
					return result;
				}
			} catch (Exception e) {
				logger.debug(NLS.bind(Messages.api_provider_exception,
						new Object[] { command, ref, e }), e);
				throw e;
			} finally {
				// Each reference fetched is released here, whether the loop continues, returns or
				// throws.
				context.ungetService(ref);
			}
		}
		return null;
	}

	public Dictionary executeCommand(String command, Dictionary arguments,
			String locale) throws Exception {
		if (GET_LIST_CMD.equals(command)) {
			Hashtable result = new Hashtable();
			result.put("commands", getCommandList(locale));
			return result;
		}
		return null;
	}

	protected void checkAlive() {
		if (!alive) {
			throw new IllegalStateException(
					Messages.api_unregistered_exception);
		}
	}

	// escapes the characters that have a meaning in an LDAP filter value
	private static String escapeFilterValue(String value) {
		// A null command stays null, and the string concatenation in execute writes it as the text
		// null.
		if (value == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// These are the characters that have a meaning inside an LDAP filter value; for
			// example, a*b becomes a\*b.
			if (c == '\\' || c == '*' || c == '(' || c == ')') {
				sb.append('\\');
			}
			sb.append(c);
		}
		return sb.toString();
	}

	private String[] getCommandList(String locale) {
		ServiceReference[] refs = null;
		try {
			// A null filter lists every IApiProvider. If the exception is raised, refs stays null
			// and an empty array is returned.
			refs = context.getServiceReferences(IApiProvider.class.getName(),
					null);
		} catch (InvalidSyntaxException e) {
			//do nothing
		}
		if (refs == null || refs.length == 0) {
			return new String[0];
		}
		HashSet cmds = new HashSet();
		for (int i = 0; i < refs.length; i++) {
			Object value = refs[i].getProperty(SUPPORTED_COMMANDS);
			// The property may be a single String or a String array; values of other types are
			// ignored.
			if (value instanceof String) {
				cmds.add(value);
			} else if (value instanceof String[]) {
				String[] names = (String[]) value;
				for (int j = 0; j < names.length; j++) {
					cmds.add(names[j]);
				}
			}
		}
		List cmdl = new ArrayList(cmds);
		// The HashSet removes names that more than one provider lists, and sorting gives a fixed
		// order; a, b plus a gives [a, b].
		Collections.sort(cmdl);
		return (String[]) cmdl.toArray(new String[cmdl.size()]);
	}

	private static Log logger = LogFactory.getLog(ApiService.class);

	static final long serialVersionUID = 10000L;
}
