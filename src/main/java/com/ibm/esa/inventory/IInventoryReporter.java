package com.ibm.esa.inventory;

/**
 * The common service interface for objects that report inventory gathered
 * by some external mechanism (such as a native exe).
 * <p>
 * This interface is used by callers to collect or hand off inventory 
 * with as little
 * knowledge of the target class of the data as possible.
 * <p>
 */
public interface IInventoryReporter {

   /**
    *  Reports the inventory.
    *
    *  @param inventory the inventory
    */

  void reportInventory (Inventory inventory);
}
