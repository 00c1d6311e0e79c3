/*
 * Deploys the auto-configuration files that bundles declare in their Esa-AutoConfig manifest
 * header. start only opens a tracker for the configuration admin service. When that service
 * appears, the tracker closes itself and startUp registers a bundle listener and deploys the
 * bundles that are already active or starting lazily. Each header is split into comma-separated
 * patterns, which resolve to bundle entries or, for patterns starting with "workspace:", to files
 * under the workspace. Each resulting URL goes to AutoConfigProcessor, and a failure in one file
 * is printed without stopping the rest.
 */
package com.ibm.esa.internal.deploy;

import com.ibm.esa.config.IConfigurationAdmin;
import com.ibm.esa.core.Activator;
import com.ibm.esa.logging.Log;
import com.ibm.esa.logging.LogFactory;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleEvent;
import org.osgi.framework.Filter;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.SynchronousBundleListener;
import org.osgi.util.tracker.ServiceTracker;

/**
 * The activator class controls the plug-in life cycle
 */
public class DeploymentActivator implements BundleActivator, SynchronousBundleListener {
	/**
	 * The first admin service to appear closes this tracker and starts deployment; returning null
	 * means that service is not kept tracked.
	 */
	private class ConfigAdminTracker extends ServiceTracker {
		public ConfigAdminTracker(BundleContext context) {
			super(context, IConfigurationAdmin.class.getName(), null);
		}
		public Object addingService(ServiceReference reference) {
			close();
			startUp();
			return null;
		}
	}

	/**
	 * Matches a file name against an LDAP filter on a single "filename" property, so patterns use
	 * the filter syntax's "*" wildcard. A pattern that fails to parse leaves filter null, and then
	 * every name is rejected.
	 */
	public static class FilePatternFilter implements FilenameFilter {
		private Filter filter;
		private Hashtable props = new Hashtable();
		public FilePatternFilter(String pattern) {
			try {
				filter = FrameworkUtil.createFilter("(filename=" + pattern + ")");
			} catch (InvalidSyntaxException e) {
			}
		}

		public boolean accept(File file, String name) {
			props.put("filename", name);
			return filter != null && filter.matchCase(props);
		}
	}

	private static final String COPYRIGHT ="(C) Copyright Example Corp. 2006.";
	private static Log logger = LogFactory.getLog(DeploymentActivator.class);
	private static final String DEPLOY_HEADER = "Esa-AutoConfig";
	public static BundleContext context;
	private static final String WORKSPACE_DEPLOY_PREFIX = "workspace:";

	private AutoConfigProcessor autoConfigProcessor;
	private ConfigAdminTracker tracker;

	private static void addBundleResources(List<URL> urls, Bundle bundle, String filePattern) {
		String path = null;
		String pattern = null;
		int separatorIndex = filePattern.lastIndexOf('/');
		if (separatorIndex == -1) {
			pattern = filePattern;
			path = "/";
		} else {
			pattern = filePattern.substring(separatorIndex + 1);
			path = filePattern.substring(0, separatorIndex);
		}

		Enumeration entries = bundle.findEntries(path, pattern, false);
		if (entries != null) {
			while (entries.hasMoreElements()) urls.add((URL)entries.nextElement());
		}
	}

	/**
	 * The last path element is the name pattern and its parent folder is listed; when listFiles
	 * returns null, for example because the folder is missing, nothing is added.
	 */
	private static void addFSResources(List<URL> urls, File filePattern) {
		if (filePattern == null) return;
		File path = filePattern.getParentFile();
		String pattern = filePattern.getName();

		try {
			File[] files = path.listFiles(new FilePatternFilter(pattern));
			if (files != null) {
				for (File file : files) {
					urls.add(file.toURL());
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps a BundleEvent type to a readable name; types not listed give "Unknown (n)".
	 */
	private static String getBundleEventState(int state) {
		String stateName = null;
		switch (state) {
			case BundleEvent.INSTALLED: stateName = "installed"; break;
			case BundleEvent.STARTED: stateName = "started"; break;
			case BundleEvent.STOPPED: stateName = "stopped"; break;
			case BundleEvent.UPDATED: stateName = "updated"; break;
			case BundleEvent.UNINSTALLED: stateName = "uninstalled"; break;
			case BundleEvent.RESOLVED: stateName = "resolved"; break;
			case BundleEvent.UNRESOLVED: stateName = "unresolved"; break;
			case BundleEvent.STARTING: stateName = "starting"; break;
			case BundleEvent.STOPPING: stateName = "stopping"; break;
			case BundleEvent.LAZY_ACTIVATION: stateName = "lazy activation"; break;
		}
		if (stateName == null) stateName = "Unknown (" + state + ")";
		return stateName;
	}

	/**
	 * Maps a Bundle state to a readable name for debug logging; states not listed give "Unknown
	 * (n)".
	 */
	private static String getBundleState(int state) {
		String stateName = null;
		switch (state) {
			case Bundle.UNINSTALLED: stateName = "uninstalled"; break;
			case Bundle.INSTALLED: stateName = "installed"; break;
			case Bundle.RESOLVED: stateName = "resolved"; break;
			case Bundle.STARTING: stateName = "starting"; break;
			case Bundle.STOPPING: stateName = "stopping"; break;
			case Bundle.ACTIVE: stateName = "active"; break;
		}
		if (stateName == null) stateName = "Unknown (" + state + ")";
		return stateName;
	}

	private static File getFSPath(String prefix, String path) {
		try {
			path = path.substring(prefix.length());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		File ws = Activator.getWorkspace();
		if (ws == null) return null;
		return new File(ws, path);
	}

	@SuppressWarnings("unchecked")
	private static List<URL> getResources(Bundle bundle, String header) {
		List<URL> urls = new ArrayList<URL>();
		String [] filePatterns = header.split(",");
		for (int i = 0; i < filePatterns.length; i++) {
			String filePattern = filePatterns[i].trim();

			if (filePattern.startsWith(WORKSPACE_DEPLOY_PREFIX)) {
				addFSResources(urls, getFSPath(WORKSPACE_DEPLOY_PREFIX, filePattern));
			} else {
				addBundleResources(urls, bundle, filePattern);
			}
		}
		return urls;
	}

	public DeploymentActivator() {
	}

	/**
	 * Bundles waiting for lazy activation are deployed as well as started ones; as a synchronous
	 * listener this runs on the thread delivering the event.
	 */
	public void bundleChanged(BundleEvent event) {
		int type = event.getType();
		if (type == BundleEvent.STARTED || type == BundleEvent.LAZY_ACTIVATION) deploy(event.getBundle());
	}

	private void deploy(Bundle bundle) {
        Dictionary headers = bundle.getHeaders("");
        // getHeaders("") returns raw, unlocalized header values; a bundle without the header is
        // skipped.
        String autoDeploy = (String)headers.get(DEPLOY_HEADER);
        if (autoDeploy == null) return;
        List<URL> resources = getResources(bundle, autoDeploy);
        if (resources.isEmpty()) return;

        if (logger.isDebugEnabled()) {
            logger.debug(new StringBuilder("Deploying bundle: ").append(bundle).append(" state: ").append(getBundleState(bundle.getState())).append(" autodeploy: ").append(autoDeploy).toString());
        }

        // The URL path is passed as the config name, which the processor uses in its log messages.
        for (URL resource : resources)  processConfig(bundle, resource.getPath(), resource);
	}

	/**
	 * Synchronized so that files from concurrent bundle events are processed one at a time. The
	 * processor is created on first use, any failure is printed, and the stream is always closed.
	 */
	private synchronized void processConfig(Bundle bundle, String name, URL url) {
        if (logger.isDebugEnabled()) {
            logger.debug(new StringBuilder("Processing configuration for bundle: ").append(bundle).append(" name: ").append(name).append(" url: ").append(url).toString());
        }

        InputStream is = null;
        try {
            is = url.openStream();
            if (autoConfigProcessor == null) autoConfigProcessor = new AutoConfigProcessor();
            autoConfigProcessor.process(bundle, name, is);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (is != null)
                try {is.close();} catch (IOException e) {}
        }
	}

	/**
	 * The context is kept statically for DeployedPackage.getStoreLocation; deployment waits until
	 * the admin service is available.
	 */
	public void start(BundleContext context) throws Exception {
		DeploymentActivator.context = context;
		tracker = new ConfigAdminTracker(context);
		tracker.open();
	}

	/**
	 * The listener is registered before the scan so that bundles starting during it are also seen;
	 * a STARTING bundle is deployed only if its activation policy contains "lazy".
	 */
	private void startUp() {
		if (logger.isDebugEnabled()) logger.debug("Starting auto deployment");
		context.addBundleListener(this);
		Bundle[] bundles = context.getBundles();
		for (Bundle bundle : bundles) {
			int state = bundle.getState();
			if (state == Bundle.ACTIVE)
				deploy(bundle);
			else if (state == Bundle.STARTING) {
				Dictionary headers = bundle.getHeaders("");
				String activation = (String)headers.get("Bundle-ActivationPolicy");
				if (activation != null && activation.indexOf("lazy") >= 0) deploy(bundle);
			}
		}
	}

	/**
	 * Removes the listener and closes the tracker if it is still present; the listener was added
	 * only if the admin service had appeared.
	 */
	public void stop(BundleContext context) throws Exception {
		context.removeBundleListener(this);
		if (tracker != null) {
			tracker.close();
			tracker = null;
		}
	}
}
