/*
 * Tests the policy update admin, its jobs, listeners and console commands against one proxy
 * updater registered in prepare and shared by every test. The updater records each call in calls
 * as "id force=flag", returns 2 for ids starting with "fail", and for other ids writes data.xml
 * into the data location and sets a version. listen registers a listener for one policy id and
 * waits for its first callback; update adds a forced update and waits for the second. All tests
 * share the framework, calls and the stored policies, so each uses its own policy ids.
 */
package com.ibm.esa.internal.policy;

import static com.ibm.esa.test.EsaFramework.call;
import static com.ibm.esa.test.EsaFramework.object;
import static com.ibm.esa.test.EsaFramework.props;
import static com.ibm.esa.test.EsaFramework.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ibm.esa.test.EsaFramework;
import com.ibm.esa.test.EsaTestCase;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Dictionary;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.BeforeClass;
import org.junit.Test;

public class PolicyUpdateTest extends EsaTestCase {

    /**
     * Set once by prepare and used by every test.
     */
    private static Object admin, jobManager;
    /**
     * A thread-safe list, since the updater runs in job threads while tests read it.
     */
    private static final List<String> calls = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void prepare() throws Exception {
        // stored before the policy part starts: a max age of one day, no interval
        call(call(esa.service("com.ibm.esa.config.IConfigurationAdmin"), "getConfiguration", "com.ibm.esa.PolicyUpdate"),
                "update", props("policy.update.maxage", 1));
        esa.core().stop(); // a restart before the policy part starts leaves one startup job
        esa.core().start();
        // the policy part starts 600 s after the core: wake its sleeping startup job
        jobManager = esa.type("org.eclipse.core.runtime.jobs.Job").getMethod("getJobManager").invoke(null);
        int startupJobs = 0;
        // find with a null family answers every job; the cast keeps the null as one argument.
        for (Object job : (Object[]) call(jobManager, "find", (Object) null))
            if ("Policy Update Startup".equals(call(job, "getName"))) {
                call(job, "wakeUp");
                startupJobs++;
            }
        assertEquals(1, startupJobs);
        // The admin field is assigned inside the polled condition, so it holds the service once
        // the wait ends.
        waitFor("the policy update admin", () -> (admin = esa.service("com.ibm.esa.policy.IPolicyUpdateAdmin")) != null);
        // an updater as another bundle gives it: ids starting "fail" fail, others get data, version 1.0 or 2.0
        esa.register("com.ibm.esa.policy.IPolicyUpdater", props("service.pid", "test.updater"), (proxy, m, a) -> {
            // Every other method is answered by EsaFramework.object.
            if (!m.getName().equals("updatePolicy"))
                return object(proxy, m, a);
            String id = (String) call(a[0], "getPolicyId");
            calls.add(id + " force=" + call(a[0], "isForce"));
            if (id.startsWith("fail"))
                return 2;
            File dir = (File) call(a[0], "getDataLocation");
            dir.mkdirs();
            Files.writeString(new File(dir, "data.xml").toPath(), "<policy id='" + id + "'/>");
            // Ids ending in "2" get version 2.0, e.g. "e2", while "e1" gets 1.0.
            call(a[1], "setVersion", id.endsWith("2") ? "2.0" : "1.0");
            call(a[1], "setDataFilename", "data.xml");
            return 0;
        });
    }

    /** Registers a listener for the policy id; answers what it hears. */
    private static List<String> listen(String id) throws Exception {
        List<String> heard = new CopyOnWriteArrayList<>();
        // policyUpdated records the version of its first argument, policyUnavailable its second
        // argument, and any other method is answered by EsaFramework.object.
        esa.register("com.ibm.esa.policy.IPolicyUpdateListener", props("policy.update.policyId", id), (proxy, m, a) -> {
            if (m.getName().equals("policyUpdated"))
                heard.add("updated " + call(a[0], "getVersion"));
            else if (m.getName().equals("policyUnavailable"))
                heard.add("unavailable " + a[1]);
            else
                return object(proxy, m, a);
            return null;
        });
        // For a policy with no stored data this first callback is "unavailable 0", so the caller's
        // later checks start from a known list.
        waitFor("the first callback of the listener for " + id, () -> !heard.isEmpty());
        return heard;
    }

    /** Updates the policy (forced) with a listener for it; answers what the listener heard. */
    private static List<String> update(String id) throws Exception {
        List<String> heard = listen(id);
        // The force flag makes the updater run even when data is already stored; two callbacks
        // mean the initial one plus the update.
        call(admin, "startUpdate", "test", new String[] {id}, Map.of("policy.update.force", Boolean.TRUE));
        waitFor("the update of " + id, () -> heard.size() == 2);
        return heard;
    }

    @Test
    public void startUpdateStoresThePolicyAndTellsItsListeners() throws Exception {
        List<String> heard = listen("a");
        // No properties are given, so the update is not forced by the caller.
        Object job = call(admin, "startUpdate", "test", new String[] {"a"}, null);
        assertEquals("test", call(job, "getInitiator"));
        waitFor("the update of a", () -> heard.contains("updated 1.0"));
        assertEquals(List.of("unavailable 0", "updated 1.0"), heard);
        assertTrue(calls.contains("a force=true")); // no data yet: forced
        File dir = new File(esa.workspace, "policies/a");
        assertEquals("<policy id='a'/>", Files.readString(new File(dir, "data.xml").toPath()));
        Properties meta = new Properties();
        try (InputStream in = new FileInputStream(new File(dir, "Metadata"))) {
            meta.load(in);
        }
        assertEquals(Map.of("policy.name", "data.xml", "policy.version", "1.0", "policy.updater", "test.updater"), meta);
        // An empty array of policy ids is rejected.
        assertThrows(IllegalArgumentException.class, () -> call(admin, "startUpdate", "test", new String[0], null));
    }

    @Test
    public void consoleStartsListsAndStopsUpdateJobs() throws Exception {
        String out = esa.command("policyjs c force");
        assertTrue(out, out.contains("policyIds=c,") && out.contains("initiator=com.ibm.esa"));
        waitFor("the forced update of c", () -> calls.contains("c force=true"));
        String[] jobs = esa.command("policyj").split("\n");
        int n = 0;
        // Skips lines until the job of policy c; this runs past the array's end if it is not
        // listed.
        while (!jobs[n].contains("policyIds=c,"))
            n++;
        // The job id is the text before the first '.', e.g. a line starting "3." gives "3".
        out = esa.command("policyj " + jobs[n].substring(0, jobs[n].indexOf('.')) + " stop");
        assertTrue(out, out.contains("policyIds=c,"));
        // A stopped job is no longer listed.
        assertFalse(esa.command("policyj").contains("policyIds=c,"));
        assertTrue(esa.command("policyjs").contains("no policy ids specified!"));
    }

    @Test
    public void updatesStartedTogetherAreAllListed() throws Exception {
        // Each listener asks for an update on registration through policy.start.update, and all
        // eight jobs must show in the very next listing.
        for (int i = 0; i < 8; i++)
            esa.register("com.ibm.esa.policy.IPolicyUpdateListener",
                    props("policy.update.policyId", "together" + i, "policy.start.update", Boolean.TRUE), EsaFramework::object);
        String out = esa.command("policyj");
        for (int i = 0; i < 8; i++)
            assertTrue(out, out.contains("policyIds=together" + i + ","));
    }

    @Test
    public void consoleListsAndTouchesAvailablePolicies() throws Exception {
        List<String> heard = update("d");
        assertTrue(esa.command("policys").contains("policyId=d,version=1.0"));
        // Touching re-notifies the listener with the version it already has, so a third "updated
        // 1.0" arrives.
        assertTrue(esa.command("policyt d").contains("d touched!"));
        waitFor("the callback of the touch of d", () -> heard.size() == 3);
        assertEquals(List.of("unavailable 0", "updated 1.0", "updated 1.0"), heard);
        assertTrue(esa.command("policyt nosuch").contains("nosuch NOT touched!"));
    }

    @Test
    public void cpujStartsTheUpdateOfAListedPolicy() throws Exception {
        // The listing numbers the policies, and index 5 is the statecountry policy.
        assertTrue(esa.command("cpuj").contains("[5] com.ibm.esa.policy.statecountry"));
        esa.command("cpuj 5");
        waitFor("the statecountry policy", () -> call(admin, "getAvailablePolicy", "com.ibm.esa.policy.statecountry") != null);
        // An index past the listing is reported rather than thrown.
        assertTrue(esa.command("cpuj 99").contains("Index out of bounds!"));
    }

    @Test
    public void theAllPoliciesJobTakesTheConfiguredMaxAgeAndTheDefaultInterval() throws Exception {
        update("m");
        // Two days (2 × 86,400,000 ms) is older than the max age of one day that prepare stored.
        new File(esa.workspace, "policies/m/data.xml").setLastModified(System.currentTimeMillis() - 2 * 86400000L);
        Object family = esa.type("com.ibm.esa.internal.policy.AbstractPolicyUpdateJob");
        // A one-element array carries the job out of the polled lambda; jobs are found by their
        // family class and recognised by their toString.
        Object[] all = new Object[1];
        waitFor("the all policies job", () -> (all[0] = List.of((Object[]) call(jobManager, "find", family)).stream()
                .filter(j -> j.toString().startsWith("All Policies")).findAny().orElse(null)) != null);
        // The interval is 7 days, since prepare stored no interval.
        assertEquals(7, call(call(all[0], "getInterval"), "getDays"));
        call(all[0], "wakeUp");
        // The data already exists, so the job's update is not forced.
        waitFor("the update of m, older than the max age", () -> calls.contains("m force=false"));
    }

    @Test
    public void aFailingUpdaterStoresNothingAndTellsNothing() throws Exception {
        List<String> heard = listen("fail1");
        call(admin, "startUpdate", "test", new String[] {"fail1"}, null);
        waitFor("the updater's call for fail1", () -> calls.contains("fail1 force=true"));
        Object family = esa.type("com.ibm.esa.internal.policy.AbstractPolicyUpdateJob");
        waitFor("the end of the fail1 update job",
                () -> List.of((Object[]) call(jobManager, "find", family)).stream().noneMatch(j -> j.toString().contains("fail1")));
        listen("fail1"); // its callback is queued behind anything told to the first listener
        // The failed update leaves only the initial callback, no data directory and no available
        // policy.
        assertEquals(List.of("unavailable 0"), heard);
        assertFalse(new File(esa.workspace, "policies/fail1").exists());
        assertNull(call(admin, "getAvailablePolicy", "fail1"));
    }

    @Test
    public void availablePoliciesAreFoundByIdAndFilter() throws Exception {
        update("e1");
        update("e2");
        Object policy = call(admin, "getAvailablePolicy", "e1");
        assertEquals("1.0", call(policy, "getVersion"));
        assertTrue(((File) call(policy, "getPolicyData")).isFile());
        assertEquals("test.updater", ((Dictionary<?, ?>) call(policy, "getProperties")).get("policy.updater"));
        // Only e2 has version 2.0, so one policy matches.
        Object[] found = (Object[]) call(admin, "getAvailablePolicies", "(&(policy.version=2.0)(policy.updater=test.updater))");
        assertEquals(1, found.length);
        assertEquals("e2", call(found[0], "getPolicyId"));
        // Both e1 and e2 match the id pattern.
        assertEquals(2, ((Object[]) call(admin, "getAvailablePolicies", "(policy.update.policyId=e*)")).length);
        // A filter that matches nothing answers null, not an empty array.
        assertNull(call(admin, "getAvailablePolicies", "(policy.version=9.9)"));
        assertNull(call(admin, "getAvailablePolicy", "nosuch"));
    }
}
