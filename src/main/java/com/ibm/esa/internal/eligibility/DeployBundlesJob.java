/*
 * Background Eclipse job that reads each given bundle's Esa-AutoEligibility header and passes the
 * parsed elements to the EligibilityService through addPolicies. A job is built either for one
 * bundle or for an array of bundles, and in both cases it uses itself as its scheduling rule.
 * Because any two of these jobs conflict, they run one at a time. All instances belong to one job
 * family keyed on this class, which cancelAll and joinAll use to stop or wait for every queued or
 * running job.
 */
package com.ibm.esa.internal.eligibility;

import com.ibm.esa.core.Messages;
import com.ibm.esa.logging.Log;
import com.ibm.esa.logging.LogFactory;

import java.util.Dictionary;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.osgi.util.NLS;
import org.osgi.framework.Bundle;

public class DeployBundlesJob extends Job implements ISchedulingRule
{

  public static final String ESA_AUTOELIGIBILITY_HEADER = "Esa-AutoEligibility"; //$NON-NLS-1$

  public static void cancelAll()
  {
    Job.getJobManager().cancel(DeployBundlesJob.class);
  }

  public static void joinAll()
  {
    try
    {
      // Blocks until every job of this family has finished. Interruption and other failures are
      // swallowed, so the caller simply carries on.
      Job.getJobManager().join(DeployBundlesJob.class, null);
    }
    catch (Exception e)
    {
      // ignore
    }
  }

  private final EligibilityService decider;

  private final Bundle[] bundles;

  public DeployBundlesJob(EligibilityService decider, Bundle bundle)
  {
    super(new StringBuilder("Eligibility Deploy - ").append( //$NON-NLS-1$
        bundle.getSymbolicName()).toString());
    this.decider = decider;
    this.bundles = new Bundle[] { bundle };
    // Using the job as its own rule makes it conflict with every other DeployBundlesJob (see
    // isConflicting), so policies are added by one job at a time.
    setRule(this);
  }

  public DeployBundlesJob(EligibilityService decider, Bundle[] bundles)
  {
    super("Eligibility Deploy Startup"); //$NON-NLS-1$
    this.decider = decider;
    this.bundles = bundles;
    setRule(this);
  }

  public boolean belongsTo(Object family)
  {
    return DeployBundlesJob.class.equals(family);
  }

  /**
   * Any DeployBundlesJob rule counts as contained, whatever its bundles, so the rule does not tell
   * instances apart.
   */
  public boolean contains(ISchedulingRule rule)
  {
    return (rule instanceof DeployBundlesJob);
  }

  public boolean isConflicting(ISchedulingRule rule)
  {
    return this.contains(rule);
  }

  /**
   * A bundle is skipped, with a debug message, when it lacks the header, is not ACTIVE, or yields
   * no elements. A failure in addPolicies is logged and does not stop the remaining bundles. The
   * job reports OK even when some bundles failed.
   */
  protected IStatus run(IProgressMonitor monitor)
  {
    for (Bundle bundle : bundles)
    {
      if (logger.isDebugEnabled())
      {
        logger.debug(NLS.bind(Messages.eligibility_queueing_bundle, bundle
            .getSymbolicName()));
      }
      Dictionary headers = bundle.getHeaders();
      String header = (String) headers.get(ESA_AUTOELIGIBILITY_HEADER);

      if (header == null)
      {
        if (logger.isDebugEnabled())
        {
          logger.debug(NLS.bind(Messages.eligibility_nothing_to_deploy, bundle
              .getSymbolicName()));
        }
        continue;
      }
      if (!isActive(bundle))
      {
        if (logger.isDebugEnabled())
        {
          logger.debug(NLS.bind(Messages.eligibility_not_active, bundle
              .getSymbolicName()));
        }
        continue;
      }
      AutoEligibilityElement[] elements = AutoEligibilityElement.parse(
          ESA_AUTOELIGIBILITY_HEADER, header);
      // parse returns null both for a malformed header and for a header with no value components.
      if (elements == null)
      {
        if (logger.isDebugEnabled())
        {
          logger.debug(NLS.bind(Messages.eligibility_no_elements, bundle
              .getSymbolicName()));
        }
        continue;
      }
      try
      {
        decider.addPolicies(bundle, elements);
      }
      catch (Exception e)
      {
        logger.warn(NLS.bind(Messages.eligibility_add_policy_error, bundle
            .getSymbolicName(), e), e);
      }
    }
    return Status.OK_STATUS;
  }

  private static boolean isActive(Bundle bundle)
  {
    if (bundle.getState() == Bundle.ACTIVE)
    {
      return true;
    }
    return false;
  }

  private static Log logger = LogFactory.getLog(DeployBundlesJob.class);

}
