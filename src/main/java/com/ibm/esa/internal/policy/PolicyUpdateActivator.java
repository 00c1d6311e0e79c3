/*
 * Bundle entry point that wires the policy update services into the OSGi framework and exposes
 * bundle-wide helpers. On start it saves the BundleContext in a static field and opens the
 * listener tracker at once, but builds the configuration, admin service and console only in a job
 * that runs ten minutes later. On stop it closes those parts, cancels all policy update jobs and
 * clears the context. The static notifyListeners and getWorkspaceLocation rely on that static
 * state, so they work only while the bundle is started.
 */
package com.ibm.esa.internal.policy;

import com.ibm.esa.logging.Log;
import com.ibm.esa.logging.LogFactory;
import com.ibm.esa.policy.Policy;
import com.ibm.esa.utils.DirectorHelper;

import java.io.File;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Policy Update Activator
 * 
 */
public class PolicyUpdateActivator implements BundleActivator {
	static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft, "
			+ "5722-SSI, 5765-E73, 5639-N89 "
			+ "(C) COPYRIGHT 2006, 2006.  All Rights Reserved. "
			+ "US Government Users restricted Rights - "
			+ "Use, Duplication or Disclosure restricted by GSA ADP Schedule "
			+ "Contract with Examplesoft.";

	public static BundleContext context;

	private PolicyUpdateConfiguration config;
	private PolicyConsole console;
	private PolicyUpdateAdmin admin;
	private static PolicyUpdateListenerTracker listeners;
	private static File ws;
	private Job job;

	public void start(final BundleContext ctx) throws Exception {
		context = ctx;
		listeners = new PolicyUpdateListenerTracker(context);
		job = new Job("Policy Update Startup") {

			@Override
			protected IStatus run(IProgressMonitor monitor) {
				// A failure while building the configuration is only printed; the admin service
				// and console are still created.
				try {
					config = new PolicyUpdateConfiguration(context);
				} catch (Exception e) {
					e.printStackTrace();
				}
				admin = new PolicyUpdateAdmin(context);
				console = new PolicyConsole(context, admin);
				return Status.OK_STATUS;
			}

		};
		// Eclipse Job delays are in milliseconds, so this waits ten minutes; stopping before then
		// cancels the job and none of the three services appear.
		job.schedule(600000);
	}

	public void stop(BundleContext context) throws Exception {
		if (job != null) {
			job.cancel();
			job = null;
		}
		if (console != null) {
			// The console is closed before the admin service it was given.
			console.close();
			console = null;
		}
		if (listeners != null) {
			listeners.close();
			listeners = null;
		}
		if (admin != null) {
			admin.close();
			admin = null;
		}
		if (config != null) {
			config.close();
			config = null;
		}
		// Runs after all services are closed, so no new update can be started from them while jobs
		// are being cancelled.
		AbstractPolicyUpdateJob.cancelAll();
		PolicyUpdateActivator.context = null;
	}

	public static void notifyListeners(Policy policy) {
		// The tracker is null before start and after stop, so calls outside that window fail.
		listeners.notifyListeners(policy);
	}

	public static File getWorkspaceLocation() {
		// Computed once and cached in a static field that stop does not clear; the bundle's data
		// directory gets an "esa" subfolder, otherwise the platform location is used as is.
		if (ws == null) {
			Bundle b = context.getBundle();
			File root = DirectorHelper.getDataDirectory(b);
			if (root == null)
				ws = Platform.getLocation().toFile();
			else
				ws = new File(root, "esa");
			if (ws == null)
				logger.error("Workspace root is null");
		}
		return ws;
	}

	private static Log logger = LogFactory
			.getLog(PolicyUpdateActivator.class);
	static final long serialVersionUID = 10000L;

}
