/*
 * An Eclipse job that refreshes a fixed set of policy ids and also serves as its own scheduling
 * rule, so the job manager keeps it from running alongside conflicting policy updates. The
 * constructor stores the ids, the force flag and the maximum age, then installs itself as the
 * rule. shouldSchedule and shouldRun decide whether any work is needed. A forced job, or one with
 * no maximum age, always goes ahead; otherwise it goes ahead only when PolicyData reports stale
 * policies. run passes the ids to the superclass's performUpdate and returns OK.
 */
package com.ibm.esa.internal.policy;

import com.ibm.esa.core.Messages;
import com.ibm.esa.logging.Log;
import com.ibm.esa.logging.LogFactory;
import com.ibm.esa.utils.Duration;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.osgi.util.NLS;

public class PolicyUpdateJob
    extends AbstractPolicyUpdateJob
    implements ISchedulingRule {

   private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor, 5722-SSI, 5765-E73, 5639-N89 (C) COPYRIGHT 2006, 2006.  All Rights Reserved. US Government Users restricted Rights - Use, Duplication or Disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

   // Data
   private String[] policyIds;

   // Constructor
   public PolicyUpdateJob( String[] policyIds,
                           Duration maxAge,
                           boolean force ) {
      super("Policy Update - " + commaSep(policyIds));
      this.policyIds = policyIds;
      this.force = force;
      this.maxAge = maxAge;
      // With the job as its own rule, the job manager consults contains and isConflicting below.
      // Two jobs that share a policy id therefore never run at the same time.
      setRule(this);
   }

   /*
    * A job matches only when it is the same instance
    */
   public boolean contains( ISchedulingRule rule ) {
      // Containment is by identity only: two jobs for the same ids are still distinct rules, and
      // isConflicting handles any overlap between them.
      if( rule == this )
         return true;
      return false;
   }

   /*
    * Conflicts when 
    *   * updating all policies 
    *   * job for the same policy id
    */
   public boolean isConflicting( ISchedulingRule rule ) {
      // A job for all policies conflicts with every job of this kind. Two id sets conflict when
      // they share any id: {a,b} and {b,c} share b, so mutex returns false and this method returns
      // true.
      if( rule instanceof AllPoliciesUpdateJob )
         return true;
      else if( rule instanceof PolicyUpdateJob ) {
         PolicyUpdateJob that = (PolicyUpdateJob)rule;
         return !mutex(this.policyIds, that.policyIds);
      }
      return false;
   }

   public boolean shouldRun() {
      return shouldSchedule();
   }

   public boolean shouldSchedule() {
      String[] polNeedsUpdate;
      // Without an age limit there is nothing to compare against, so the update always proceeds.
      if( force || maxAge == null )
         return true;
      
      polNeedsUpdate = PolicyData.getStalePolicies(policyIds, maxAge);
      // A null result means none of the ids is stale, so the job is skipped.
      if( polNeedsUpdate == null ) {
         if( logger.isDebugEnabled() ) {
            logger.debug(NLS.bind(Messages.policy_update_policies_not_stale,getName()));
         }
         return false;
      }
      return true;
   }

   protected IStatus run( IProgressMonitor monitor ) {
      if( logger.isDebugEnabled() ) {
         logger.debug(Messages.policy_update_job_target_update);
      }
      performUpdate(monitor, policyIds);
      if( logger.isDebugEnabled() ) {
         logger.debug(Messages.policy_update_job_target_complete);
      }
      return Status.OK_STATUS;
   }

   /**
    * Returns true when the two arrays share no element, comparing every pair of entries. A null
    * array counts as sharing nothing. Entries of a must be non-null because equals is called on
    * them.
    */
   private static boolean mutex( String[] a, String[] b ) {
      if( a == null || b == null )
         return true;
      for( int i = 0;  i < a.length; i++ ) {
         for( int j = 0; j < b.length; j++ ) {
            if( a[i].equals(b[j]) )
               return false;
         }
      }
      return true;
   }

   // Logger
   private static Log logger = LogFactory.getLog(PolicyUpdateJob.class);
}
