package com.ibm.esa.monitor;

/**
 * Inventory service. Gathers information for the various kinds of inventory.
 */
public interface IInventoryMonitoringService extends IMonitoringService {
    /**
     * Collects existing inventory information.  This is a full collection 
     * of the inventory available from the service.
     */
    public static final int FULL_COLLECTION = 1;

    /**
     * Automatic collection of inventory information.
     */
    public static final int AUTOMATIC_COLLECTION = 2;
    /**
     * Collect inventory information.
     * @param policy Indicates the policy that should be used when collecting data,
     * {@link #FULL_COLLECTION} or {@link #AUTOMATIC_COLLECTION}.
     */
    void collectInventory(int policy);
}
