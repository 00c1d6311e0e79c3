package com.ibm.esa.transactions;

import java.util.Dictionary;

/**
 * Transaction listener.
 * <p>
 * Registered listeners will be notified on
 * transaction events in the workspace. Most commonly this means
 * that something has changed.
 * 
 */
public interface ITransactionListener {

   /**
    * Fields declared in an interface are implicitly public, static and final, so every
    * implementing class inherits this constant.
    */
   String COPYRIGHT = "Licensed Materials - Property of Example Corp, 5722-SSI, 5765-E73, 5639-N89 (C) COPYRIGHT 2006.  All Rights Reserved. US Government Users restricted Rights - Use, Duplication or Disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

   /**
    * Notification that a transaction has occured in the workspace
    * and that the listener should take action.  Any common actions
    * include re-loading the data in the workspace.
    * @param aChanges - list of changes in transaction
    */
   public void transactionChanged(Dictionary aChanges);
}
