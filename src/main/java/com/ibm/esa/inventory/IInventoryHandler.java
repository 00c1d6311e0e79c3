package com.ibm.esa.inventory;

/**
 * The common service interface for objects that process inventory items.
 * <p>
 * This interface is used by callers to collect or hand off inventory 
 * with as little
 * knowledge of the target class of the data as possible. The exception to 
 * this rule is the environent config file, which holds the description
 * of the agent's actual configuration.
 * <p>
 * The common members of the inventory properties and targets allow for 
 * full description of a managed resource
 * <p>
 */
public interface IInventoryHandler {

     /**
      *  Handle the passed inventory
      *  @param inventory the inventory
      */
     void handleInventory (Inventory inventory);
}
