package com.ibm.esa.internal.policy;

import com.ibm.esa.core.Messages;
import com.ibm.esa.logging.Log;
import com.ibm.esa.logging.LogFactory;
import com.ibm.esa.utils.Duration;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.osgi.util.NLS;

/**
 * Base class for policy update jobs. All subclasses form one job family, so cancelAll reaches
 * every one of them.
 */
public abstract class AbstractPolicyUpdateJob extends Job {
	
	/**
	 * Cancel all existing policy update jobs
	 */
	public static void cancelAll() {
		// The job manager matches the family through belongsTo.
		Job.getJobManager().cancel(AbstractPolicyUpdateJob.class);		
	}

	public AbstractPolicyUpdateJob(String name) {
		super(name);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.jobs.Job#belongsTo(java.lang.Object)
	 */
	public boolean belongsTo(Object family) {
		// The base class is the family key, whatever the concrete subclass is.
		return AbstractPolicyUpdateJob.class.equals(family);
	}



	/**
	 * Execute update for the list of policies.
	 * @param progress
	 * @param policyIds
	 */
	protected void performUpdate(IProgressMonitor progress, String[] policyIds) {
		// One timestamp for the whole run, so every policy is judged against the same instant.
		long now = System.currentTimeMillis();
		PolicyUpdaterTracker updater = new PolicyUpdaterTracker();
		
		try {				
			for (int i = 0; i < policyIds.length; i++) {
				String policyId = policyIds[i];
				if (progress.isCanceled()) {
					return;
				}
				
				// Age is checked only when the update is not forced and maxAge is set; otherwise
				// every listed policy is updated.
				if (!force && maxAge != null) {
					PolicyData policyData = new PolicyData(policyId);
					policyData.load();
		
					if (!policyData.isStale(now, maxAge)) {
						if (logger.isDebugEnabled()) {
							logger.debug( NLS.bind(Messages.policy_update_policy_not_stale, policyId) );
						}
						continue;
					}
				}
	
				// Cancellation is checked again after the metadata load and before the possibly
				// long update.
				if (progress.isCanceled()) {
					return;
				}
	
				// A failure on one policy is logged, and the loop goes on with the next policy.
				try {
					updater.performUpdate(policyId, force);
				}
				catch (Throwable t) {
					logger.error( NLS.bind(Messages.policy_update_update_policy_error, policyId, t), t);
				}
			}
		}
		finally {
			// Runs on normal end, on cancellation and on exceptions.
			updater.close();
		}
	}

    
	/**
	 * Example: {"a","b","c"} gives "a,b,c"; null or an empty array gives "".
	 */
	protected static String commaSep(String[] items) {
		StringBuffer s = new StringBuffer();
		
		if (items != null && items.length > 0) {
			s.append(items[0]);
			for (int i = 1; i < items.length; i++) {
				s.append(',');
				s.append(items[i]);				
			}
		}
		
		return s.toString();
	}
	
	
	// fields
	protected boolean force;	
	protected Duration maxAge;
	
	// logging
	private static Log logger = LogFactory.getLog(AbstractPolicyUpdateJob.class);	

    private static final String COPYRIGHT = 
        "Licensed Materials - Property of Acme, 5722-SSI, 5765-E73, 5639-N89 " +  //$NON-NLS-1$
        "(C) COPYRIGHT 2006, 2006.  All Rights Reserved. " +  //$NON-NLS-1$
        "US Government Users restricted Rights - Use, Duplication or Disclosure " +  //$NON-NLS-1$
        "restricted by GSA ADP Schedule Contract with Acme Corp."; //$NON-NLS-1$
}
