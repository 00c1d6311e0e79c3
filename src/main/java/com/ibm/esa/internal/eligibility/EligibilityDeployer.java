/*
 * Watches OSGi bundles whose manifest carries the Esa-AutoEligibility header. For each such bundle
 * that is active or newly started, it queues a task on a serialized task queue. That task parses
 * the named XML policy documents from the bundle and hands the resulting resources to the
 * EligibilityService. open scans the bundles already installed, then queues the local
 * eligibility.xml from this bundle's state area, then queues policy.open, so the service opens
 * only after every document queued before it. bundleChanged acts only once open has created the
 * queue, and close removes the listener and closes the queue.
 */
package com.ibm.esa.internal.eligibility;

import com.ibm.esa.core.Messages;
import com.ibm.esa.logging.Log;
import com.ibm.esa.logging.LogFactory;
import com.ibm.esa.utils.DocParser;
import com.ibm.esa.utils.SerializedTaskQueue;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.util.NLS;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleEvent;
import org.osgi.framework.BundleListener;

public class EligibilityDeployer implements BundleListener {
	static final String COPYRIGHT = "Licensed Materials - Property of IBM, 5722-SSI, 5765-E73, 5639-N89 (C) COPYRIGHT 2006, 2006.  All Rights Reserved. US Government Users restricted Rights - Use, Duplication or Disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	public static final String ESA_AUTOELIGIBILITY_HEADER = "Esa-AutoEligibility";

	public static final String LOCAL_ELIGIBILITY_FILE = "eligibility.xml";

	/**
	 * The listener is added here, before open. Until open creates the queue, bundleChanged sees a
	 * null deployQueue and ignores every event.
	 */
	public EligibilityDeployer(BundleContext context, EligibilityService policy) {
		this.context = context;
		this.policy = policy;
		context.addBundleListener(this);
	}

	public synchronized void open() {
		alive = true;
		deployQueue = new SerializedTaskQueue("Eligibility Deploy Queue");
		final Bundle[] bundles = context.getBundles();
		for (int i = 0; i < bundles.length; i++) {
			final Bundle b = bundles[i];
			// Only bundles that carry the header and are already ACTIVE are queued here; bundles
			// that start later arrive through the STARTED event instead.
			if (isAutoPolicyable(b)) {
				if (isActive(b)) {
					deployPolicy(b);
				}
			}
		}
		// Queued after the loop, so the local state-area document is processed after the documents
		// of every bundle that was active when open ran.
		deployQueue.add(new Runnable() {
			public void run() {
				processLocalResource();
			}
		});
		// signal the ready event to the EligibilityService after all eligibility documents were queued:
		deployQueue.add(new Runnable() {
			public void run() {
				policy.open();
			}
		});
	}

	public synchronized void close() {
		context.removeBundleListener(this);
		if (deployQueue != null) {
			deployQueue.close();
		}
	}

	public synchronized void bundleChanged(BundleEvent event) {
		final Bundle b = event.getBundle();
		final String bsn = b.getSymbolicName();
		final int type = event.getType();
		// A null queue means open has not run yet; no event is handled or buffered before then.
		if (deployQueue != null) {
			if (type == BundleEvent.STARTED) {
				if (isAutoPolicyable(b)) {
					deployPolicy(b);
				}
			} else if (type == BundleEvent.STOPPED) {
				// A stopped bundle is only logged, and only when the service holds resources for
				// it; its policies are not removed here.
				if (policy.getResources(b) != null) {
					if (logger.isDebugEnabled()) {
						logger.debug(NLS.bind(Messages.eligibility_bundle_stopped, bsn));
					}
				}
			}
		}
	}

	/**
	 * Only queues the work; the bundle's documents are parsed later, when the queue runs the task,
	 * outside this synchronized call.
	 */
	private void deployPolicy(final Bundle bundle) {
		final String bsn = bundle.getSymbolicName();
		if (logger.isDebugEnabled()) {
			logger.debug(NLS.bind(Messages.eligibility_queueing_bundle, bsn));
		}
		deployQueue.add(new Runnable() {
			public void run() {
				processResources(bundle);
			}
		});
	}

	private void processResources(Bundle bundle) {
		final String bsn = bundle.getSymbolicName();
		if (logger.isDebugEnabled()) {
			logger.debug(NLS.bind(Messages.eligibility_process_bundle, bsn));
		}

		final String resourceName = getResourceName(bundle);
		// The header was present when the bundle was queued, but it is read again here, so a value
		// missing when the task runs ends the task with a warning.
		if (resourceName == null) {
			logger.warn(NLS.bind(Messages.eligibility_missing_file_name, resourceName, bsn));
			return;
		}

		// get searchable enumeration of URLs matching the resource name
		Enumeration e = bundle.findEntries(resourceName, null, true);
		if (e != null) {
			// process each XML document:
			List resources = new ArrayList();
			while (e.hasMoreElements()) {
				URL url = (URL) e.nextElement();
				// A document that fails to parse or has no policy name yields null and is skipped,
				// while the bundle's other documents are still collected.
				EligibilityResource resource = processResource(bundle, url);
				if (resource != null) {
					resources.add(resource);
				}
			}
			// update EligibilityService policy:
			policy.updateResources(resources);
		} else {
			logger.warn(NLS.bind(Messages.eligibility_missing_file, resourceName, bsn));
		}
	}

	/**
	 * Looks for a local resource file inside this bundle's state area and processes it if present.
	 */
	private void processLocalResource() {
		// Uses this deployer's own bundle, both for the state location and as the owner recorded
		// on the resulting resource.
		Bundle b = context.getBundle();
		File root = Platform.getStateLocation(b).toFile();
		if (root == null) {
			return;
		}
		File file = new File(root, LOCAL_ELIGIBILITY_FILE);
		if (!file.exists()) {
			return;
		}
		if (logger.isDebugEnabled()) {
			logger.debug(NLS.bind(Messages.eligibility_process_local, file));
		}
		URL url = null;
		try {
			url = file.toURL();
		} catch (MalformedURLException e) {
			logger.warn(NLS.bind(Messages.eligibility_url_error, file), e);
			return;
		}
		EligibilityResource resource = processResource(b, url);
		if (resource != null) {
			// update EligibilityService policy:
			policy.updateResource(resource);
		}
	}

	/**
	 * Parse and validation failures are logged and turned into null, never thrown, so one bad
	 * document cannot stop the queue task.
	 */
	private EligibilityResource processResource(Bundle bundle, URL url) {
		// deserialize an XML document
		RoleBasedPolicyDoc policy = new RoleBasedPolicyDoc();
		try {
			DocParser parser = new DocParser(url);
			parser.parse(policy);
		} catch (Exception e) {
			logger.error(NLS.bind(Messages.eligibility_parse_error, url, bundle.getSymbolicName()), e);
			return null;
		}

		// validate the policy:
		final String policyName = policy.getPolicyName();
		if (policyName == null) {
			logger.warn(NLS.bind(Messages.eligibility_missing_policy_name, url, bundle.getSymbolicName()));
			return null;
		}

		// create a new policy based on the given XML document:
		return new EligibilityResource(bundle, policy);
	}

	private static boolean isActive(Bundle bundle) {
		if (bundle.getState() == Bundle.ACTIVE) {
			return true;
		}
		return false;
	}

	private static boolean isAutoPolicyable(Bundle bundle) {
		if (getResourceName(bundle) != null) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the header value up to the first ';', or null when the header is absent; for example
	 * "policy/elig.xml;opt=1" gives "policy/elig.xml". A ';' at index 0 fails the p > 0 test and
	 * leaves the value whole.
	 */
	private static String getResourceName(Bundle bundle) {
		Dictionary headers = bundle.getHeaders();
		String s = (String) headers.get(ESA_AUTOELIGIBILITY_HEADER);
		if (s != null) {
			final int p = s.indexOf(';');
			if (p > 0) {
				s = s.substring(0, p);
			}
		}
		return s;
	}

	private BundleContext context;
	private final EligibilityService policy;
	private boolean alive;
	/**
	 * Created by open; it doubles as the opened marker checked in bundleChanged and close.
	 */
	private SerializedTaskQueue deployQueue;

	private static Log logger = LogFactory.getLog(EligibilityDeployer.class);
	static final long serialVersionUID = 10000L;
}
