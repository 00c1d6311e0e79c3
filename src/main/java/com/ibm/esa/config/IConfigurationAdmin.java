package com.ibm.esa.config;

import org.osgi.service.cm.ConfigurationAdmin;

/**
 * The ESA configuration admin service. The core registers its configuration
 * admin under this name only.
 */
public interface IConfigurationAdmin extends ConfigurationAdmin {
}
