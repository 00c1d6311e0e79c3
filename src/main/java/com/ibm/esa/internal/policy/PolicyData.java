/*
 * Keeps on disk the metadata for one policy and exposes it both as an update request and as an
 * update response. Each policy gets a directory under the workspace's policies folder, named after
 * its id with spaces turned into underscores. A properties file there named Metadata records the
 * data file name, version and updater. load reads that file into fields and store writes them
 * back, while the staleness checks compare the data file's last-modified time with a maximum age.
 */
package com.ibm.esa.internal.policy;

import com.ibm.esa.core.Messages;
import com.ibm.esa.logging.Log;
import com.ibm.esa.logging.LogFactory;
import com.ibm.esa.policy.IPolicyUpdateRequest;
import com.ibm.esa.policy.IPolicyUpdateResponse;
import com.ibm.esa.policy.Policy;
import com.ibm.esa.utils.Duration;
import com.ibm.esa.utils.PropertyHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import org.eclipse.osgi.util.NLS;
import org.osgi.framework.Constants;
import org.osgi.framework.Filter;
import org.osgi.framework.ServiceReference;

/**
 * Implementation for IPolicyUpdateRequest and IPolicyUpdateResponse
 */
public class PolicyData implements IPolicyUpdateRequest, IPolicyUpdateResponse {

	
	/**
	 * Return those policies that have not been updated in a certain time interval
	 * in compare to current time.
	 * @param policyIds
	 * @param maxAge
	 * @return
	 */
	public static String[] getStalePolicies(String[] policyIds, Duration maxAge) {
		// Returns null, not an empty array, when policyIds is null or no policy is stale.
		String[] stales = null;
		if (policyIds != null) {
			long now = System.currentTimeMillis();
			List list = new ArrayList();
			
			for (int i = 0; i < policyIds.length; i++) {
				String policyId = policyIds[i];
				PolicyData policyData = new PolicyData(policyId);
				// Loading sets the data file name from the stored metadata; a policy with no
				// metadata or no recorded name has no data file and counts as stale.
				policyData.load();
				
				File data = policyData.getDataFile();
				if (data == null) {
					list.add(policyId);
				}
				else {
					long last = data.lastModified();	
					// The elapsed time is now minus the file's last modification, and a negative
					// compareTo result marks the policy stale. For example, last = 1000 and now =
					// 7201000 give 7200000 ms, which is stale when maxAge compares below that.
					if (maxAge.compareTo(now - last) < 0) {
						list.add(policyId);
					}
				}
			}
			
			if (!list.isEmpty()) {
				stales = (String[]) list.toArray(new String[0]);
			}			
		}
		
		return stales;
	}	

	/**
	 * Return policyIds that have been persisted
	 * @return policyIds
	 */
	public static String[] getPolicyIds() {
		String[] policyIds = null;
		
		try {
			// listFiles returns null when the root is missing or not a directory; otherwise every
			// entry, file or directory, becomes an id.
			File[] files = getPoliciesRoot().listFiles();
			if (files != null) {
				policyIds = new String[files.length];
				for (int i = 0; i < files.length; i++) {
					policyIds[i] = denormalize(files[i].getName());				
				}
			}
		}
		catch (Exception e) {
			if (logger.isDebugEnabled()) {
				logger.debug("Unexpected exception: " + e, e); //$NON-NLS-1$
			}
		}
		
		// Errors and a missing root both give an empty array rather than null.
		if (policyIds == null) {
			policyIds = new String[0];
		}
		return policyIds;
	}
	

	public PolicyData(String policyId) {
		this.policyId = policyId;
		// A null path places the directory under the policies root, so the id "Standalone X
		// Serviceable Events" maps to policies/Standalone_X_Serviceable_Events.
		root = getUpdateLocation(null, policyId);
		metafile = new File(root, METADATA);
	}

	/**
	 * Return true if policy need to be updated, i.e. its age is too old 
	 * comparing to the current clock.
	 * @param from
	 * @param maxAge
	 * @return
	 */
	public boolean isStale(long from, Duration maxAge) {
		// Uses the name as it is currently set, so load or setDataFilename must come first for
		// this check to see a data file.
		File data = getDataFile();
		if (data == null) {
			return true;
		}
		
		long last = data.lastModified();		
		if (maxAge.compareTo(from - last) < 0) {
			return true;
		}

		return false;
	}
	
	/**
	 * Return true if the policy data file exists.
	 * @return
	 */
	public boolean isValid() {
		File data = getDataFile();
		if (data != null && data.exists()) {
			return true;
		}
					
		return false;
	}


	public String getPolicyId() {
		return policyId;
	}

	public String getVersion() {
		return version;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.esa.policy.IPolicyUpdateResponse#setVersion(java.lang.String)
	 */
	public void setVersion(String version) {
		this.version = version;
	}
	
	public void setDataFilename(String name) {
		this.name = name;
	}

	public File getDataLocation() {
		return root;
	}

	public boolean isForce() {
		return force;
	}
	
	public void setForce(boolean force) {
		this.force = force;
	}
	

	public File getDataFile() {
		if (name != null) {
			return new File(root, name);
		}
		
		return null;
	}
	
	public boolean match(Filter filter) {
		return filter.match(getProperties());
	}

	
	public Policy toPolicy() {
		Policy policy = new Policy(policyId, version, getDataFile());
		policy.setProperties(getProperties());
		return policy;
	}

	/**
	 * Hashtable rejects null values, so the optional entries are added only when set; the policy
	 * id is always added.
	 */
	private Dictionary getProperties() {
		Hashtable p = new Hashtable();
		p.put("policy.update.policyId", policyId); //$NON-NLS-1$
		if (version != null) {
			p.put(VERSION_PROP, version);
		}
		if (name != null) {
			p.put(NAME_PROP, name);
		}
		if (updater != null) {
			p.put(UPDATER_PROP, updater);
		}
		return p;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuffer s = new StringBuffer();
		s.append(getClass());
		s.append(" ["); //$NON-NLS-1$
		s.append("policyId="); //$NON-NLS-1$
		s.append(policyId);
		s.append(",version="); //$NON-NLS-1$
		s.append(version);
		s.append(",dataname="); //$NON-NLS-1$
		s.append(name);
		s.append(",root="); //$NON-NLS-1$
		s.append(root);
		s.append(",metafile="); //$NON-NLS-1$
		s.append(metafile);
		return s.toString();
	}
	


	/**
	 * Load metadata for policy identified by specified policyId
	 */
	public void load() {
		if (logger.isDebugEnabled()) {
			logger.debug(NLS.bind(Messages.policy_update_loading_policy, policyId, metafile));
		}
		
		Properties properties = new Properties();
		// A missing or unreadable Metadata file leaves the properties empty, so name, version and
		// updater all become null.
		if (metafile.exists()) {
			try {
				PropertyHelper.load(properties, metafile);
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}

		// update internal policy data structures
		name = properties.getProperty(NAME_PROP);
		version = properties.getProperty(VERSION_PROP);
		updater = properties.getProperty(UPDATER_PROP);
	}

	/**
	 * Store metadata and policy information for later load
	 * @param ref
	 */
	public boolean store(ServiceReference ref) {
		if (logger.isDebugEnabled()) {
			logger.debug(NLS.bind(Messages.policy_update_storing_policy, policyId, this));
		}
    
		// The updater is recomputed on each store: the service.pid of the referenced service, else
		// its bundle's location, else null when no reference is given.
		updater = null;
		if (ref != null) {
			updater = (String) ref.getProperty(Constants.SERVICE_PID);
			if (updater == null) {
				updater = ref.getBundle().getLocation();
			}
		}
		
		Properties properties = new Properties();
		// Properties cannot hold null values, so only the fields that are set are written.
		if (name != null) {
			properties.setProperty(NAME_PROP, name);
		}		
		if (version != null) {
			properties.setProperty(VERSION_PROP, version);
		} 
		if (updater != null) {
			properties.setProperty(UPDATER_PROP, updater);
		}
		
		try {
			PropertyHelper.store(properties, metafile, 
				"Acme ESA Policy Metadata - Please don't modify");
		}
		catch (IOException e) {
			e.printStackTrace();
			// A write failure is printed and reported as false; the fields keep their new values.
			return false;
		}
		return true;
	}


	/**
	 * Reverses normalize only for ids without underscores: an id that already contained '_' comes
	 * back with a space in its place.
	 */
	private static String denormalize(String filename) {
		return filename.replace('_', ' ');		
	}
	
	
	private static String normalize(String policyId) {
		return policyId.replace(' ', '_');		
	}
	
	private static File getUpdateLocation(String path, String policyId) {
		String name = normalize(policyId); 
		if (   (path == null) 
			|| ("".equals(path.trim())) ) {
			return new File(getPoliciesRoot(), name);
		}
	
		return new File(path, name);		
	}

	public static File getPoliciesRoot() {
		// The root is computed once from the workspace location and then cached; the assert is
		// checked only when assertions are enabled.
		if (policiesRoot == null) {
			File ws = PolicyUpdateActivator.getWorkspaceLocation();
			assert(ws != null);
			policiesRoot = new File(ws, "policies");
		}
		return policiesRoot;
	}

	// Fields
	private final String policyId;
	private final File root;
	private final File metafile;

	private String name;
	private String version;
	private String updater;

	/**
	 * Not written by store, so the value lasts only as long as this object.
	 */
	private transient boolean force;
		
	private static File policiesRoot;

	// Metadata keys
	private static final String METADATA = "Metadata";
	private static final String NAME_PROP = "policy.name"; 
	private static final String VERSION_PROP = "policy.version";
	private static final String UPDATER_PROP = "policy.updater";

	// logging
	private static Log logger = LogFactory.getLog(PolicyData.class);
	
    private static final String COPYRIGHT = 
        "Licensed Materials - Property of Acme, 5722-SSI, 5765-E73, 5639-N89 " +  //$NON-NLS-1$
        "(C) COPYRIGHT 2006, 2006.  All Rights Reserved. " +  //$NON-NLS-1$
        "US Government Users restricted Rights - Use, Duplication or Disclosure " +  //$NON-NLS-1$
        "restricted by GSA ADP Schedule Contract with Acme Corp."; //$NON-NLS-1$
    static final long serialVersionUID = 10000L;

}
