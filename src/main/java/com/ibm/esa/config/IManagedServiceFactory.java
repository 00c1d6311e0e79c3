package com.ibm.esa.config;

import org.osgi.service.cm.ManagedServiceFactory;

/**
 * A factory that receives the configurations of its factory PID from the ESA
 * configuration admin. It is registered with the factory PID as its
 * <code>service.pid</code>.
 */
public interface IManagedServiceFactory extends ManagedServiceFactory {
}
