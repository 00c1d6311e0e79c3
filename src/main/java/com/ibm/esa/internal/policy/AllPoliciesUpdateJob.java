/*
 * Runs a background job that updates every policy reported as updateable and then reschedules
 * itself after its interval. The job serves as its own scheduling rule, so it does not run at the
 * same time as a job whose rule is a policy update job.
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

/**
 * Implements a Java job to manage policy update execution.
 */
public class AllPoliciesUpdateJob extends AbstractPolicyUpdateJob implements ISchedulingRule {

	/**
	 * Create an instance of update job 
	 * @param interval
	 * @param maxAge
	 */
	public AllPoliciesUpdateJob(Duration interval, Duration maxAge) {
		super("All Policies Update"); //$NON-NLS-1$

        this.interval = interval;
        this.maxAge = maxAge;
            
        // Using this object as the rule is what makes contains and isConflicting below govern when
        // the job may run.
        setRule(this);
	}
	
	public Duration getInterval() {
		return interval;
	}
	
	/**
	 * Schedule this update job to run after the specified delay.
	 * @param delay
	 */
	public void schedule(Duration delay) {
		schedule(delay.getTime());
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor)
	 */
	protected IStatus run(IProgressMonitor progress) {
		if (logger.isDebugEnabled()) {
			logger.debug(Messages.policy_update_job_all_update);
		}
		
		 try {
			String[] policyIds = PolicyUpdate.getUpdateablePolicyIds();
			if (policyIds != null) {				
				// A null id list means there is nothing to update, but the finally block still
				// reschedules.
				performUpdate(progress, policyIds);
			}
		}
		finally {
	        // Rescheduling sits in finally, so it happens even if the update throws. A null
	        // interval makes the job run only once, and cancellation stops the repetition. For
	        // example, an interval whose getTime() is 3600000 starts the next run one hour after
	        // this one ends.
	        if (interval != null && !progress.isCanceled()) {
	        	if (logger.isInfoEnabled()) {
					logger.info( NLS.bind(Messages.policy_update_job_next_update, interval) );
				}
	            schedule(interval.getTime());
	        }
		}

		return Status.OK_STATUS;
	}	
	
	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.jobs.ISchedulingRule#contains(org.eclipse.core.runtime.jobs.ISchedulingRule)
	 */
	public boolean contains(ISchedulingRule rule) {
		// Any rule that is an AbstractPolicyUpdateJob, this job included, counts as contained and
		// therefore conflicting.
		return (rule instanceof AbstractPolicyUpdateJob);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.jobs.ISchedulingRule#isConflicting(org.eclipse.core.runtime.jobs.ISchedulingRule)
	 */
	public boolean isConflicting(ISchedulingRule rule) {
		
		return contains(rule);
	}
	
	/**
	 * Repeat interval
	 */
    private Duration interval;

	// logging
	private static Log logger = LogFactory.getLog(AllPoliciesUpdateJob.class);

    private static final String COPYRIGHT = 
        "Licensed Materials - Property of Acme, 5722-SSI, 5765-E73, 5639-N89 " +  //$NON-NLS-1$
        "(C) COPYRIGHT 2006, 2006.  All Rights Reserved. " +  //$NON-NLS-1$
        "US Government Users restricted Rights - Use, Duplication or Disclosure " +  //$NON-NLS-1$
        "restricted by GSA ADP Schedule Contract with Acme Corp."; //$NON-NLS-1$
}
