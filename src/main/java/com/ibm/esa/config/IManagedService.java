package com.ibm.esa.config;

import org.osgi.service.cm.ManagedService;

/**
 * A service that receives its configuration from the ESA configuration admin.
 * It is registered with the <code>service.pid</code> of its configuration.
 */
public interface IManagedService extends ManagedService {
}
