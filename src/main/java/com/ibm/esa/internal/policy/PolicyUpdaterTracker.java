/*
 * Tracks IPolicyUpdater services and runs one policy refresh through the updater the tracker
 * currently offers. performUpdate loads the stored PolicyData and forces the refresh when nothing
 * valid is stored. It passes the same object as both arguments to updatePolicy. On POLICY_UPDATED
 * it stores the result and notifies listeners through PolicyUpdateActivator; the other return
 * codes are only logged.
 */
package com.ibm.esa.internal.policy;

import com.ibm.esa.core.Activator;
import com.ibm.esa.core.Messages;
import com.ibm.esa.logging.Log;
import com.ibm.esa.logging.LogFactory;
import com.ibm.esa.policy.IPolicyUpdater;

import org.eclipse.osgi.util.NLS;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;

public class PolicyUpdaterTracker
    extends ServiceTracker {

   private static final String COPYRIGHT = "(C) Copyright Example Vendor 2006.";

   /*
    * Constructor
    */
   public PolicyUpdaterTracker() {
      super(Activator.getContext(), IPolicyUpdater.class.getName(), null);
      open();
   }

   /* 
    * perform an update
    */
   public void performUpdate( String policyId,
                              boolean force ) {
      if( logger.isDebugEnabled() ){
         logger.debug(NLS.bind(Messages.policy_update_running, policyId));
      }
      ServiceReference updaterRef = null;
      IPolicyUpdater updater = null;

      // If several updaters are registered, the tracker picks one reference; if none is
      // registered, it returns null.
      updaterRef = getServiceReference();

      if( updaterRef != null ) {
         updater = (IPolicyUpdater)getService(updaterRef);
      }

      if( updater == null ) {
         logger.error(NLS.bind(Messages.policy_update_updater_unavailable, policyId));
         return;
      }

      PolicyData pd = new PolicyData(policyId);
      pd.load();

      // when pd does not have valid data,
      // ensure a refresh by passing force=true to the updater
      if( !pd.isValid() ) {
         force = true;
      }

      pd.setForce(force);

      if( logger.isDebugEnabled() ) {
         logger.debug(NLS.bind(Messages.policy_update_requested, policyId, pd));
      }

      // Sentinel kept when updatePolicy throws. Unless it equals one of the IPolicyUpdater codes,
      // control reaches the default branch and nothing is stored.
      int rc = -999;
      try {
         rc = updater.updatePolicy(pd, pd);
      }
      catch( Exception ex ) {
         logger.warn(NLS.bind(Messages.policy_update_failed, policyId, ex));
      }

      switch (rc) {
         case IPolicyUpdater.POLICY_UPDATED:
            if( logger.isInfoEnabled() ) {
               logger.info(NLS.bind(Messages.policy_update_success, policyId, pd));
            }
            // store receives the updater's reference. Listeners are notified only when store
            // returns true.
            if( pd.store(updaterRef) ) {
               PolicyUpdateActivator.notifyListeners(pd.toPolicy());
            }
            break;
         case IPolicyUpdater.NO_UPDATES_AVAILABLE:
            if( logger.isDebugEnabled() )
               logger.debug(NLS.bind(Messages.policy_update_no_updates_available, policyId));
            break;
         case IPolicyUpdater.POLICY_NOT_FOUND:
            if( logger.isInfoEnabled() )
               logger.info(NLS.bind(Messages.policy_update_policy_not_found, policyId));
            break;
         default:
            break;
      }
   }

   // Logger
   private static Log logger = LogFactory.getLog(PolicyUpdaterTracker.class);
}
