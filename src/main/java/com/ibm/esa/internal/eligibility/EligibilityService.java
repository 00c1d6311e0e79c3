/*
 * Publishes the eligibility service and keeps every bundle's policy resources in one list, sorted
 * highest ranking first and guarded by a read-write lock. Queries take the read lock and search a
 * descriptor list that a PolicyResolver builds from the sorted policies. Adding policies, or a
 * resource reloading itself between lock and unlock, holds the write lock, re-sorts, re-resolves
 * and compares the old and new descriptor lists to post added, deleted and changed events. After
 * close the public queries throw IllegalStateException.
 */
package com.ibm.esa.internal.eligibility;

import com.ibm.esa.core.Messages;
import com.ibm.esa.eligibility.EligibilityConstants;
import com.ibm.esa.eligibility.EligibilityEvent;
import com.ibm.esa.eligibility.IEligibilityDescriptor;
import com.ibm.esa.eligibility.IEligibilityService;
import com.ibm.esa.logging.Log;
import com.ibm.esa.logging.LogFactory;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.eclipse.osgi.util.NLS;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;

public class EligibilityService implements IEligibilityService, EligibilityConstants {

    public EligibilityService (BundleContext context) {
        this.context = context;
        alive = true;
        // The fallback descriptor lives outside the descriptors list, so resolving never replaces
        // it.
        nullDescriptor = new EligibilityDescriptor();

        policies           = new ArrayList<EligibilityResource>();
        policiesLock       = new ReentrantReadWriteLock();
        policiesReader     = policiesLock.readLock();
        policiesWriter     = policiesLock.writeLock();
    }

    public synchronized void open () {
        Hashtable properties = new Hashtable();
        properties.put(Constants.SERVICE_DESCRIPTION,
                       Messages.eligibility_service_description);
        properties.put(Constants.SERVICE_VENDOR, "IBM");
        // Besides publishing the service, the registration supplies the reference that
        // calculateAndSend posts events with.
        registration = context.registerService
            (IEligibilityService.class.getName(), this, properties);
    }

    // idempotent
    public synchronized void close () {
        // Marking the service dead first makes later queries fail fast through checkAlive.
        alive = false;
        if (null != registration) {
            registration.unregister();
            registration = null;
        }
    }

    // -----------------------------------------------------------------
    // Eligibility service interface
    // -----------------------------------------------------------------

    public IEligibilityDescriptor getDescriptor (String name) {
        checkAlive();
        policiesReader.lock();
        try {
            // Descriptors come in resolver order, highest-ranking policy first, so when two
            // policies yield the same name the higher-ranked one wins.
            if (null != descriptors)
                for (EligibilityDescriptor desc : descriptors)
                    if (name.equals(desc.getName()))
                        return desc;
        } finally {
            policiesReader.unlock();
        }

        // The reserved DESCRIPTOR_NULL name maps to the fallback only when no resolved descriptor
        // carries that name; any other unknown name gives null.
        if (DESCRIPTOR_NULL.equals(name))
            return nullDescriptor;
        else
            return null;
    }

    public IEligibilityDescriptor getDescriptorFor (Dictionary properties) {
        checkAlive();
        policiesReader.lock();
        try {
            // Returns the first descriptor in ranking order whose match accepts the properties,
            // and the fallback rather than null when none does.
            if (null != descriptors)
                for (EligibilityDescriptor desc : descriptors)
                    if (desc.match(properties))
                        return desc;
        } finally {
            policiesReader.unlock();
        }

        return nullDescriptor;
    }

    public IEligibilityDescriptor[] getDescriptors () {
        checkAlive();
        policiesReader.lock();
        try {
            // An empty or unresolved list yields null, not an empty array, so callers must check
            // for null.
            if (null == descriptors || descriptors.isEmpty())
                return null;
            else
                return descriptors.toArray(new IEligibilityDescriptor[0]);
        } finally {
            policiesReader.unlock();
        }
    }

    // -----------------------------------------------------------------
    // Policies management
    // -----------------------------------------------------------------

    public List<EligibilityResource> getPolicies () {
        checkAlive();
        policiesReader.lock();
        try {
            // Returns a copy taken under the read lock, so callers can iterate or change it
            // without holding the lock and without touching the service's list.
            return new ArrayList<EligibilityResource>(policies);
        } finally {
            policiesReader.unlock();
        }
    }

    /**
     * Unlike the public queries this does not call checkAlive, so it still answers after close.
     */
    protected boolean hasPolicies (Bundle bundle) {
        policiesReader.lock();
        try {
            for (EligibilityResource policy : policies)
                if (bundle.equals(policy.getBundle()))
                    return true;
        } finally {
            policiesReader.unlock();
        }

        return false;
    }

    protected void addPolicies (Bundle bundle,
                                AutoEligibilityElement[] elements)
    {
        if (logger.isDebugEnabled())
            logger.debug(NLS.bind(Messages.eligibility_process_bundle,
                                  bundle.getSymbolicName()));

        policiesWriter.lock();
        try {
            List<EligibilityResource> added = new ArrayList<EligibilityResource>();

            for (AutoEligibilityElement elem : elements) {
                if (logger.isDebugEnabled())
                    logger.debug(NLS.bind(Messages.eligibility_process_element,
                                          bundle.getSymbolicName(), elem));

                // Blank ids and locations count as absent, because trim turns whitespace-only
                // strings into null.
                String policyId = trim(elem.getPolicyId());
                String location = trim(elem.getLocation());
                boolean autoUpdate = elem.isAutoUpdate();

                URL url = null;
                if (null != location) {
                    // A location that cannot be found only produces a warning; the element may
                    // still be accepted below if it names an auto-updated policy id.
                    url = EligibilityActivator.findResource(bundle, location);
                    if (null == url) {
                        logger.warn(NLS.bind(Messages.eligibility_missing_file,
                                             location, bundle.getSymbolicName()));
                    }
                }

                // An element is kept when it can load a bundled document or can receive updates.
                // Example: a missing location with policy id "p1" and auto-update on passes with a
                // null URL and starts with no policy loaded; the same element with auto-update off
                // is rejected.
                if ((null != policyId && autoUpdate) || null != url) {
                    // The constructor already parses the document, so the name that equals uses is
                    // known before the duplicate lookup.
                    EligibilityResource policy =
                        new EligibilityResource(this, bundle, policyId, url, autoUpdate);
                    // A resource equal by bundle and policy name replaces the old one, which is
                    // closed to unregister its update listener.
                    int inx = policies.indexOf(policy);
                    if (inx > -1)
                        policies.remove(inx).close();
                    policies.add(policy);
                    added.add(policy);
                } else
                    logger.warn(NLS.bind(Messages.eligibility_incorrect_specification,
                                         bundle.getSymbolicName(), elem));
            }

            // Sorting comes before resolving so the resolver sees the highest ranking first;
            // listeners are opened only after the new resources are in the list, and all of this
            // runs under the write lock.
            sortPolicies();
            for (EligibilityResource policy : added)
                policy.open();
            resolvePolicies();
        } finally {
            policiesWriter.unlock();
        }
    }

    /**
     * Called by a resource before it reloads itself. It must be paired with unlock on the same
     * thread, because only the owning thread can release a ReentrantReadWriteLock write lock.
     */
    protected void lock (EligibilityResource policy) {
        if (logger.isDebugEnabled())
            logger.debug(NLS.bind(Messages.eligibility_update_lock, policy));

        policiesWriter.lock();
    }

    protected void unlock (EligibilityResource policy) {
        if (logger.isDebugEnabled())
            logger.debug(NLS.bind(Messages.eligibility_update_unlock, policy));

        // A reload can change ranking and groups, so order and descriptors are rebuilt before
        // readers are let back in.
        sortPolicies();
        resolvePolicies();
        policiesWriter.unlock();
    }

    private void sortPolicies () {
        // Sorting ascends by compareTo; reversing puts the highest ranking first and, within equal
        // rankings, the lower bundle id first.
        Collections.sort(policies);
        Collections.reverse(policies);
    }

    // Ordered, highest ranking first
    private void resolvePolicies () {
        if (logger.isDebugEnabled())
            logger.debug(Messages.eligibility_resolving_policies);

        try {
            // The resolver reads the live policies list; every caller holds the write lock while
            // it does.
            PolicyResolver resolver = new PolicyResolver(policies);
            resolver.resolve();
            List<EligibilityDescriptor> oldDescriptors = descriptors;
            // If resolve throws, the catch below logs it, the previous descriptors stay in place
            // and no events are sent.
            descriptors = resolver.getDescriptors();
            calculateAndSend(descriptors, oldDescriptors);
        } catch(Exception e) {
            logger.error(NLS.bind(Messages.eligibility_resolving_policies_error, e, e), e);
        }


        if (logger.isDebugEnabled())
            logger.debug(Messages.eligibility_policies_resolved);
    }

    private String trim (String s) {
        // Example: "  p1 " becomes "p1", "   " becomes null, and null stays null.
        if (null != s) {
            s = s.trim();
            if ("".equals(s))
                s = null;
        }

        return s;
    }

    /**
     * Descriptor identity here comes from the descriptors' equals and hashCode. Example: old {A,
     * B} and new {B, C} give additions {C} and deletions {A}, and B is reported as changed only if
     * its token set differs. On the first resolve oldRes is null, so every new descriptor counts
     * as an addition.
     */
    private void calculateAndSend(List newRes, List oldRes) {
        HashSet newDescrs = new HashSet(newRes);

        // Work on a copy of the new descriptors, not the original set
        HashSet additions = (HashSet) newDescrs.clone();

        // Initialize deletions empty
        HashSet deletions = new HashSet();

        HashSet changed = new HashSet();

        // check if we calculate for an old/existing provider or a new one
        if (oldRes != null) {
            // old, determine: additions, changes, deletions
            HashSet oldDescrs = new HashSet(oldRes);

            // Descriptors have been deleted if they are in the old list
            deletions.addAll(oldDescrs);

            // Descriptors have been added if they are in the new list
            additions.removeAll(oldDescrs);

            // Remove the new descriptors from the deletions list
            deletions.removeAll(newDescrs);

            // Intersect the two
            HashSet unchanged = (HashSet) newDescrs.clone();
            unchanged.retainAll(oldDescrs);

            // Check the intersection
            Iterator i = unchanged.iterator();
            while (i.hasNext()) {
                IEligibilityDescriptor descr = (IEligibilityDescriptor) i.next();
                if (hasChanged(oldRes, descr)) {
                    changed.add(descr);
                }
            }
        }
        // else all descriptors are new and already in the additions list

        // Then send the events
        if (null != registration) {
            // Events are posted only while the service is registered; descriptor changes made
            // before open or after close are never announced.
            ServiceReference ref = registration.getReference();

            if (!additions.isEmpty()) {
                // Send descriptor additions for provider
                EligibilityEventProducer.postEvents
                    (ref, EligibilityEvent.DESCRIPTOR_ADDED, additions);
            }

            if (!deletions.isEmpty()) {
                // Send descriptor deletions for provider
                EligibilityEventProducer.postEvents
                    (ref, EligibilityEvent.DESCRIPTOR_DELETED, deletions);
            }

            if (!changed.isEmpty()) {
                // Send descriptor changes for provider
                EligibilityEventProducer.postEvents
                    (ref, EligibilityEvent.DESCRIPTOR_CHANGED, changed);
            }
        }
    }

    // Return true if the descriptor has changed.
    private boolean hasChanged (List descriptors, IEligibilityDescriptor newDescr) {
        // Finds the old instance equal to the new descriptor. Only tokens are compared, so a
        // descriptor whose reasons alone differ is not reported as changed.
        int index = descriptors.indexOf(newDescr);
        if (index == -1) {
            return false;
        }

        IEligibilityDescriptor oldDescr = (IEligibilityDescriptor) descriptors.get(index);

        // Compare the tokens as sets, ignoring their order
        HashSet newTokensSet = new HashSet(Arrays.asList(newDescr.getTokens()));

        // Repeated tokens in either array collapse in the sets as well, so only a difference in
        // the distinct tokens counts.
        HashSet oldTokensSet = new HashSet(Arrays.asList(oldDescr.getTokens()));

        // Find out if there have been changes
        return !newTokensSet.equals(oldTokensSet);
    }

    private void checkAlive () {
        if (!alive)
            throw new IllegalStateException(Messages.eligibility_unregistered_exception);
    }

    // -----------------------------------------------------------------
    // Instance data
    // -----------------------------------------------------------------

    private final BundleContext context;
    private ServiceRegistration registration;

    /**
     * Null until the first resolve; replaced as a whole on each resolve rather than edited in
     * place, and read only under the read lock.
     */
    private List<EligibilityDescriptor> descriptors;

    /**
     * Kept sorted highest ranking first, and changed only while the write lock is held.
     */
    private List<EligibilityResource> policies;
    private ReadWriteLock  policiesLock;
    private Lock policiesReader;
    private Lock policiesWriter;

    /**
     * Set true at construction and set false for good by close.
     */
    private boolean alive;
    private final EligibilityDescriptor nullDescriptor;

    private static Log logger = LogFactory.getLog(EligibilityService.class);
    static final long serialVersionUID = 10000L;

}
