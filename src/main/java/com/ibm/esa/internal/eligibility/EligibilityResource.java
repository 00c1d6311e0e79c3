/*
 * Wraps one policy document that a bundle supplies. The constructor parses the document at the
 * bundle location into a name, decision name, ranking and lists of systems and groups.
 * getDescriptors turns each system into a descriptor whose tokens and reasons also take in those
 * of its included groups. With auto-update on, open registers the object as a policy update
 * listener, and each update or withdrawal reloads the policy between the service's lock and unlock
 * calls, so readers wait while fields change and descriptors are rebuilt afterwards. Resources
 * order by ranking, then bundle id, and count as equal when bundle and policy name match.
 */
package com.ibm.esa.internal.eligibility;

import com.ibm.esa.core.Messages;
import com.ibm.esa.logging.Log;
import com.ibm.esa.logging.LogFactory;
import com.ibm.esa.policy.IPolicyUpdateListener;
import com.ibm.esa.policy.Policy;
import com.ibm.esa.utils.HashCodeHelper;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import org.eclipse.osgi.util.NLS;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceRegistration;

public class EligibilityResource implements IPolicyUpdateListener, Comparable<EligibilityResource> {

    /**
     * Loads the default policy at once, so a new resource already has its name and ranking when
     * the service compares, sorts and resolves it; with a null location nothing is loaded and the
     * name stays null.
     */
    public EligibilityResource (EligibilityService decider,
                                Bundle bundle,
                                String policyId,
                                URL location,
                                boolean autoUpdate) {
        this.decider = decider;
        this.bundle = bundle;
        this.policyId = policyId;
        this.location = location;
        this.autoUpdate = autoUpdate;

        // load requested policy document
        loadDefaultPolicy();

        if (logger.isInfoEnabled())
            logger.info(NLS.bind(Messages.eligibility_policy_info,
                                 new Object[]{policyName, bundle.getSymbolicName(), new Integer(ranking)}));
    }

    public void open () {
        if (logger.isDebugEnabled())
            logger.debug(NLS.bind(Messages.eligibility_policy_open,this));

        // Without auto-update nothing is registered, so the policy loaded in the constructor stays
        // in force for the life of the resource.
        if (autoUpdate) {
            BundleContext context = EligibilityActivator.context;
            Hashtable properties = new Hashtable();
            properties.put(Constants.SERVICE_DESCRIPTION,
                           Messages.eligibility_update_service_description);
            properties.put(Constants.SERVICE_VENDOR, "IBM");
            properties.put(POLICY_ID, policyId);
            properties.put(START_UPDATE, Boolean.TRUE);
            registration = context.registerService
                (IPolicyUpdateListener.class.getName(), this, properties);
        }
    }

    // idempotent
    public void close () {
        // Clearing the field makes a second call do nothing; the service calls this when a newer
        // resource with the same bundle and policy name replaces this one.
        if (null != registration) {
            registration.unregister();
            registration = null;
        }
    }

    public String getPolicyName () {
        return policyName;
    }

    public String getDecisionName () {
        return decisionName;
    }

    public int getRanking () {
        return ranking;
    }

    public Bundle getBundle () {
        return bundle;
    }

    public List<GroupBean> getGroups () {
        return groups;
    }

    public GroupBean getGroup (String name) {
        // Returns the first group in document order whose name matches; name must be non-null
        // whenever groups has been loaded.
        if (null != groups)
            for (GroupBean group : groups)
                if (name.equals(group.getName()))
                    return group;

        return null;
    }

    /**
     * Builds one descriptor per system. Tokens and reasons are collected into sets, so an entry
     * found both in the system and in an included group, or in two groups, is kept once as judged
     * by the beans' equals. Groups are looked up through the resolver, which searches only
     * policies ranked at or below this one; include entries with no group name, or whose group is
     * not found, add nothing. With no systems loaded the list is empty, never null.
     */
    public List<EligibilityDescriptor> getDescriptors (PolicyResolver resolver) {
        List<EligibilityDescriptor> descs =
            new ArrayList<EligibilityDescriptor>();

        if (null != systems)
            for (SystemBean system : systems) {
                EligibilityDescriptor desc =
                    new EligibilityDescriptor(this, system);

                Set<TokenBean> tokens = new HashSet<TokenBean>();
                Set<ReasonBean> reasons = new HashSet<ReasonBean>();
                tokens.addAll(system.getTokens());
                reasons.addAll(system.getReasons());
                for (IncludeBean include : system.getIncludeGroups()) {
                    String groupName = include.getGroup();
                    if (null != groupName) {
                        GroupBean group = resolver.getGroup(groupName, ranking);
                        if (null != group) {
                            tokens.addAll(group.getTokens());
                            reasons.addAll(group.getReasons());
                        }
                    }
                }

                desc.setTokens(tokens);
                desc.setReasons(reasons);
                descs.add(desc);
            }

        return descs;
    }

    // -----------------------------------------------------------------
    // Comparable interface
    // -----------------------------------------------------------------

    public int compareTo (EligibilityResource that) {
        // Ranking decides first: rankings 5 and 3 give 2. Equal rankings fall back to bundle id,
        // and the lower id compares greater, so ids 4 and 9 give 1; once the service sorts and
        // reverses, the lower bundle id comes first.
        int c = ranking - that.ranking;
        if (0 == c) {
            long id1 = bundle.getBundleId();
            long id2 = that.bundle.getBundleId();
            c = (id1 < id2) ? 1 : ((id1 > id2) ? -1 : 0);
        }
        return c;
    }

    // -----------------------------------------------------------------
    // IPolicyUpdateListener interface
    // -----------------------------------------------------------------

    public synchronized void policyUpdated (Policy policy) {
        if (logger.isDebugEnabled())
            logger.debug(NLS.bind(Messages.eligibility_policy_autoupdating,
                                  new Object[]{policy.getPolicyId(), bundle.getSymbolicName(), policy}));

        // The method is synchronized, so updates and withdrawals for this resource run one at a
        // time, and the service lock below is taken while this object's monitor is held.
        File file = policy.getPolicyData();
        // Lock the eligibility service so no other thread can get access to the policies.
        decider.lock(this);
        try {
            // The update arrives as a local file, read through its file URL. If it fails to load,
            // the bundle's default document is loaded in its place; the service's unlock then
            // re-sorts and re-resolves all policies, because ranking or groups may have changed.
            loadPolicy(file.toURI().toURL());
        } catch (Exception e) {
            logger.warn(NLS.bind(Messages.eligibility_policy_autoupdate_error,
                                 new Object[]{policy.getPolicyId(), bundle.getSymbolicName(), e}), e);
            // deploy previous (default) policy
            loadDefaultPolicy();
        } finally {
            // Release the lock to the eligibility service
            decider.unlock(this);
        }

         if (logger.isInfoEnabled())
            logger.info(NLS.bind(Messages.eligibility_policy_info,
                                 new Object[]{policyName, bundle.getSymbolicName(), new Integer(ranking)}));
    }

    public synchronized void policyUnavailable (String policyId, int reason) {
        if (logger.isDebugEnabled())
            logger.debug(NLS.bind(Messages.eligibility_policy_unavailable,
                                  new Object[]{policyId, bundle.getSymbolicName(), new Integer(reason)}));

        // A withdrawn policy is replaced by the bundle default under the same lock, followed by
        // the same re-resolve as an update.
        decider.lock(this);
        try {
            // deploy previous (default) policy
            loadDefaultPolicy();
        } finally {
            decider.unlock(this);
        }

        if (logger.isInfoEnabled())
            logger.info(NLS.bind(Messages.eligibility_policy_info,
                                 new Object[]{policyName, bundle.getSymbolicName(), new Integer(ranking)}));
    }

    // -----------------------------------------------------------------
    // Operations
    // -----------------------------------------------------------------

    private void loadDefaultPolicy () {
        if (logger.isDebugEnabled())
            logger.debug(NLS.bind(Messages.eligibility_default_policy_deploying,
                                  location, bundle.getSymbolicName()));

        // A null location, possible when an element names only an auto-updated policy id, leaves
        // the fields untouched; a load failure is logged and swallowed, so the constructor does
        // not throw for a bad document.
        if (null != location)
            try {
                loadPolicy (location);
            } catch (Exception e) {
                logger.warn(NLS.bind(Messages.eligibility_default_policy_deploy_error,
                                     new Object[]{location, bundle.getSymbolicName(), e}), e);
            }
    }

    private void loadPolicy (URL location)
        throws Exception
    {
        if (logger.isDebugEnabled())
            logger.debug(NLS.bind(Messages.eligibility_policy_deploying,
                                  location, bundle.getSymbolicName()));

        // Parsing finishes before any field is assigned, so a document that fails to parse leaves
        // the values from the last load in place.
        RoleBasedPolicyDoc doc = new RoleBasedPolicyDoc ();
        doc.parse (location);
        policyName = doc.getPolicyName();
        decisionName = doc.getDecisionName();
        ranking = doc.getRanking();
        enabled = doc.isPolicyEnabled();
        systems = doc.getSystems();
        groups  = doc.getGroups();

        if (logger.isDebugEnabled())
            logger.debug(NLS.bind(Messages.eligibility_policy_deployed,
                                  new Object[]{policyName, bundle.getSymbolicName(), this}));
    }

    // -----------------------------------------------------------------
    // java.lang.Object override methods
    // -----------------------------------------------------------------

    public boolean equals (Object o) {
        // Identity is bundle plus policy name. A resource whose policy name is still null equals
        // only itself, so addPolicies cannot match it to an existing resource to replace.
        if (this == o) return true;
        else if (!(o instanceof EligibilityResource)) return false;
        else {
            EligibilityResource that = (EligibilityResource)o;
            if (bundle == null || policyName == null)
                return false;
            return this.bundle.equals(that.bundle) &&
                this.policyName.equals(that.policyName);
        }
    }

    public int hashCode () {
        int rc = 0;
        // Hashes the same two fields that equals compares, so equal resources give equal hash
        // codes.
        rc = HashCodeHelper.hashCode(rc, bundle);
        rc = HashCodeHelper.hashCode(rc, policyName);
        return rc;
    }

    public String toString () {
        // Calls into the bundle, so the resource must have been built with a non-null bundle.
        StringBuffer s = new StringBuffer();
        s.append(getClass().getName());
        s.append(" [bundle=");
        s.append(bundle.getSymbolicName());
        s.append(",decisionName=");
        s.append(decisionName);
        s.append(",policyName=");
        s.append(policyName);
        s.append(",ranking=");
        s.append(ranking);
        s.append(",enabled=");
        s.append(enabled);
        s.append(",policyId=");
        s.append(policyId);
        s.append(",autoUpdate=");
        s.append(autoUpdate);
        s.append(",location=");
        s.append(location);
        return s.toString();
    }

    // -----------------------------------------------------------------
    // Instance data
    // -----------------------------------------------------------------

    private final EligibilityService decider;
    private final Bundle bundle;

    /**
     * This group is overwritten on every successful load; policyId, location and autoUpdate below
     * are set only in the constructor.
     */
    private String decisionName;
    private String policyName;
    private int ranking;
    private boolean enabled;
    private List<GroupBean> groups;
    private List<SystemBean> systems;

    private String policyId;
    private URL location;
    private boolean autoUpdate;
    /**
     * Non-null only between an auto-update open and close.
     */
    private ServiceRegistration registration;

    private static Log logger = LogFactory.getLog(EligibilityResource.class);
    static final long serialVersionUID = 10000L;
}
