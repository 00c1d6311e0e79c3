/*
 * Extends the IProvider lifecycle with collecting an Inventory from a service reference, a
 * monitoring service and a parameter map; COLLECTION_KIND is a string key.
 */
package com.ibm.esa.monitor.provider;

import com.ibm.esa.inventory.Inventory;
import com.ibm.esa.monitor.IMonitoringService;

import java.util.Map;

import org.osgi.framework.ServiceReference;

public interface IInventoryProvider extends IProvider {
	public final static String COLLECTION_KIND = "inventory.collectionKind";
	
	public abstract Inventory collectInventory(ServiceReference inventorySR, IMonitoringService service, Map parms) throws Exception;	
}
