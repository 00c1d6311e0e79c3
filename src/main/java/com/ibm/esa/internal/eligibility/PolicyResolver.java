/*
 * Builds the full descriptor list from a policy list and answers group lookups against it. It
 * keeps the given list itself, which the service passes sorted highest ranking first;
 * getDescriptors returns null until resolve has run.
 */
package com.ibm.esa.internal.eligibility;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PolicyResolver {

    public PolicyResolver (List<EligibilityResource> policies) {
        this.policies = policies;
    }

    public void resolve () {
        descriptors = new ArrayList<EligibilityDescriptor>();
        Iterator i = policies.iterator();
        while (i.hasNext()) {
            EligibilityResource policy = (EligibilityResource) i.next();
            List<EligibilityDescriptor> descs = policy.getDescriptors(this);
            if (null != descs)
                descriptors.addAll(descs);
        }
    }

    public GroupBean getGroup (String name, int requestorRanking) {
        if (null != name) {
            for (EligibilityResource policy : policies) {
                int ranking = policy.getRanking();
                // Only consider lower or equal ranking
                if (ranking > requestorRanking)
                    continue;
                else {
                    GroupBean bean = policy.getGroup(name);
                    if (null != bean)
                        return bean;
                }
            }
        }

        return null;
    }

    public List<EligibilityDescriptor> getDescriptors () {
        return descriptors;
    }

    // Instance data
    private List<EligibilityResource> policies;
    private List<EligibilityDescriptor> descriptors;
}
