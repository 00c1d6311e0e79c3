/*
 * Bundle activator that starts the eligibility service and feeds it policies from bundles. start
 * creates the event producer and the service, registers as a bundle listener, and queues one
 * DeployBundlesJob for all bundles installed at that moment. A helper thread then opens the
 * service, but only after all such jobs have finished. Each later STARTED event queues a job for
 * that one bundle. stop clears the alive flag, cancels pending jobs and closes the producer and
 * the service. The lifecycle methods and bundleChanged are synchronized on the activator, which
 * orders them with the helper thread.
 */
package com.ibm.esa.internal.eligibility;

import com.ibm.esa.core.Messages;
import com.ibm.esa.logging.Log;
import com.ibm.esa.logging.LogFactory;

import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.osgi.util.NLS;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleEvent;
import org.osgi.framework.BundleListener;

public class EligibilityActivator implements BundleActivator, BundleListener
{

  public synchronized void start(BundleContext context) throws Exception
  {
    alive = true;
    this.context = context;
    this.eventProducer = new EligibilityEventProducer(context);
    this.decider = new EligibilityService(context);
    // The listener is added before the snapshot of bundles is taken. A bundle started in between
    // may therefore be seen by both the listener and the snapshot, but never by neither.
    context.addBundleListener(this);
    Bundle[] bundles = context.getBundles();
    Job job = new DeployBundlesJob(decider, bundles);
    job.setSystem(true);
    job.setPriority(Job.SHORT);
    job.schedule();
    // Waits for the deploy jobs off the framework thread so that start returns at once. The
    // service is opened only if stop has not run in the meantime, which is checked under the
    // activator lock.
    Thread t = new Thread()
    {
      public void run()
      {
        DeployBundlesJob.joinAll();
        synchronized (EligibilityActivator.this)
        {
          if (alive)
          {
            decider.open();
          }
        }
      }
    };
    t.start();
  }

  public synchronized void stop(BundleContext context) throws Exception
  {
    // Cleared under the lock, so a helper thread that later gets the lock will not open a service
    // that is being closed.
    alive = false;
    context.removeBundleListener(this);
    DeployBundlesJob.cancelAll();
    if (eventProducer != null)
    {
      eventProducer.close();
      eventProducer = null;
    }
    if (decider != null)
    {
      decider.close();
      decider = null;
    }
    this.context = null;
  }

  public synchronized void bundleChanged(BundleEvent event)
  {
    Bundle bundle = event.getBundle();
    String bsn = bundle.getSymbolicName();
    int type = event.getType();

    if (type == BundleEvent.STARTED)
    {
      Job job = new DeployBundlesJob(decider, bundle);
      job.setSystem(true);
      job.setPriority(Job.SHORT);
      job.schedule();
    }
    else if (type == BundleEvent.STOPPED)
    {
      // Guards against a STOPPED event arriving while no service is set.
      if (decider == null)
      {
        if (logger.isDebugEnabled())
        {
          logger.debug(NLS.bind(
              "Decider is null stopping bundle \"{0}\"", bsn)); // $NON-NLS-1$
        }
        return;
      }
      // A stopped bundle's policies are only reported in the debug log; nothing is removed here.
      if (decider.hasPolicies(bundle))
      {
        if (logger.isDebugEnabled())
        {
          logger.debug(NLS.bind(Messages.eligibility_bundle_stopped, bsn));
        }
      }
    }
  }

  public static URL findResource(Bundle bundle, String path)
  {
    return FileLocator.find(bundle, new Path(path), null);
  }

  /**
   * Resolves a bundle entry to a file: URL when the platform can extract it. If that conversion
   * fails, the URL from findResource (for example a jar: URL) is returned unchanged. Null means
   * the path was not found.
   */
  public static URL findLocalResource(Bundle bundle, String path)
  {
    URL url = findResource(bundle, path);
    if (url != null)
    {
      try
      {
        url = FileLocator.toFileURL(url);
      }
      catch (IOException e)
      {
        // if toFileURL fails, fall through where we return possibly a
        // jar: URL.
      }
    }
    return url;
  }

  private boolean alive;

  private EligibilityService decider;

  private EligibilityEventProducer eventProducer;

  static final String COPYRIGHT = "Licensed Materials - Property of IBM, 5722-SSI, 5765-E73, 5639-N89 (C) COPYRIGHT 2006, 2006.  All Rights Reserved. US Government Users restricted Rights - Use, Duplication or Disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

  private static final int DEFAULT_INITIAL_WAIT = 2000;

  protected static BundleContext context;

  private static Log logger = LogFactory.getLog(EligibilityActivator.class);

  static final long serialVersionUID = 10000L;
}
