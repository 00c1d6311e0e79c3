package com.ibm.esa.monitor;

/**
 * Defines the types of inventory supported by <code>InventoryMonitor</code>.
 */
public enum InventoryType {
    /**
     * The first argument is the friendly name matched by find(); the second is the class name
     * returned by toString().
     */
    SYSTEM_METRICS_INVENTORY_SERVICE("metrics","com.ibm.esa.SystemMetrics"), 
    SYSTEM_CONFIG_INVENTORY_SERVICE("sysconfig","com.ibm.esa.SystemConfiguration"), 
    SOFTWARE_INVENTORY_SERVICE("software","com.ibm.esa.SoftwareInventory"), 
    HARDWARE_INVENTORY_SERVICE("hardware","com.ibm.esa.HardwareInventory"),
    PERFORMANCE_MANAGEMENT_SERVICE("perfmgmt","com.ibm.esa.PerformanceManagement");
    
    /**
     * The standard copyright included with all source code.
     */
    public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft, " +
    "5722-SSI, 5765-E73, 5639-N89 (C) " +
    "COPYRIGHT 2006.  All Rights Reserved. US Government Users " +
    "restricted Rights - Use, Duplication or Disclosure restricted " +
    "by GSA ADP Schedule Contract with Examplesoft Ltd.";
    
    /**
     * Stores the full class name of the inventory service.
     */
    private final String className;
    
    /**
     * The "friendly" name of the service.
     */
    private final String name;

    /**
     * Constructor
     * 
     * @param name - "friendly" name of the service type
     * @param className - class name of the service type
     */
	InventoryType( String name, String className) {
		this.className = className;
		this.name = name;
	}

	/**
	 * @return The service class name identified with this constants.
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Returns the service class name, not the enum constant name or friendly name, so string
		// conversion of a constant yields the class name.
		return className;
	}
	
	/**
	 * @return the service's 'friendly' name
	 */
	public String getName() { return name; }
	
	/**
	 * Locate an <code>InventoryType</code> instance based upon a string value.
	 * <p> 
	 * The input value expected is the "friendly" name of the <code>InventoryType</code>.
	 *    
	 * @param value - 	the "friendly" name for a type of inventory  
	 *                  to lookup.
	 * @return 			the <code>InventoryType</code> that matches the "friendly" name, or
	 * 					<code>null</code> if one is not found.
	 */
	public static InventoryType find(final String value) {
		InventoryType result = null;
		for (InventoryType type : InventoryType.values()) {
			// Matching ignores case. A null value matches nothing, so null is returned; friendly
			// names are distinct, so at most one constant matches.
			if (type.name.equalsIgnoreCase(value)) {
				result = type;
			}
		}
		return result;
	}
}
