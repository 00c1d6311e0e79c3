/*
 * Defines the shared provider lifecycle: startService and stopService receive the provider's own
 * service reference, the monitoring service and a raw parameter map, and may throw any exception.
 * getLastCollected returns an untyped result or throws UnsupportedOperationException; the
 * constants are string keys.
 */
package com.ibm.esa.monitor.provider;

import com.ibm.esa.monitor.IMonitoringService;

import java.util.Map;

import org.osgi.framework.ServiceReference;

public interface IProvider {
	public final static String PROVIDER_ID = "provider.id";
	public final static String TARGET_SYSTEM_FILTER = "provider.target.system.filter";
	public final static String SUPPORTED_SERVICE_TYPES = "provider.supported.service.types";

	public void startService(ServiceReference providerSR,
			IMonitoringService service, Map parms) throws Exception;

	public void stopService(ServiceReference providerSR,
			IMonitoringService service, Map parms) throws Exception;
	
	public abstract Object getLastCollected() throws UnsupportedOperationException;
}
