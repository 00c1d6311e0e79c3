package com.ibm.esa.inventory;

/**
 * IInventoryFilter is the common service interface for providers
 * that directly modify one or more inventory items and targets. Examples
 * include agents that use e-driven device drivers to collect information
 * to add to the inventory and agents that interrogate RFID devices to
 * add information to an inventory. Device drivers should not use this
 * interface to apply post-processing to an inventory. Do not use this
 * interface to modify inventory items that were added for another 
 * management function such as remote control or workload provisioning.
 */
public interface IInventoryFilter {
    /**
     *  Filter the passed inventory.
     *
     *  @param  inventory  the inventory to be filtered
     *  @return               the filtered inventory object
     */

    Inventory filterInventory (Inventory inventory);
}
