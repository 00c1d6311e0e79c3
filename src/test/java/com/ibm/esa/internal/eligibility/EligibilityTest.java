/*
 * Tests the eligibility service through its console commands, its log and listener proxies.
 * Bundles carry policies named in the Esa-AutoEligibility header, and the systems in them become
 * descriptors. The eligd commands list these and find them by name, machine type and model,
 * property or os. Further tests cover ranking between policies, a policy that fails to parse, and
 * the added, changed and deleted events that listeners get when a policy is updated, either
 * through its update listener or by updating the bundle. Deployment is asynchronous, so each test
 * waits for a descriptor or an event before checking.
 */
package com.ibm.esa.internal.eligibility;

import static com.ibm.esa.test.EsaFramework.waitFor;
import static com.ibm.esa.test.TestBundles.policy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.esa.test.EsaFramework;
import com.ibm.esa.test.EsaTestCase;
import com.ibm.esa.test.TestBundles;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.ServiceReference;

public class EligibilityTest extends EsaTestCase {

    @BeforeClass
    public static void prepare() throws Exception {
        // Every test needs the service, so the class waits once for its registration before any
        // test runs.
        waitFor("the eligibility service", () -> esa.service("com.ibm.esa.eligibility.IEligibilityService") != null);
    }

    private static void waitForDescriptor(String name) throws Exception {
        // eligd with a name answers with "not found" until that descriptor is deployed.
        waitFor(name, () -> !esa.command("eligd " + name).contains("not found"));
    }

    private static String log() throws Exception {
        // The whole log is read on each call, so a waitFor polling it sees lines written since its
        // last try.
        return new String(Files.readAllBytes(new File(esa.workspace, "logs/esa0.log").toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void aBundlePolicyGivesTheDescriptorsOfTheCommands() throws Exception {
        // Each header entry is a policy name followed by the location of its file within the
        // bundle.
        TestBundles.start(esa, "elig.cmd", new String[] {"Esa-AutoEligibility: cmd;location=policy/cmd.xml"},
            "policy/cmd.xml", policy("cmdPolicy", 10,
            "<system name=\"cmd.aix\"><os>aix</os><include group=\"cmd.group\"/></system>\n"
            + "<system name=\"cmd.power\"><machineType>9117</machineType><machineModel>MMA</machineModel>"
            + "<token name=\"cmd.hw\"/></system>\n"
            + "<system name=\"cmd.prop\"><condition expressionLanguage=\"rfc1960\">(cmd.key=v1)</condition>"
            + "<token name=\"cmd.sw\"/><reason name=\"cmd.why\"/></system>\n"
            + "<group name=\"cmd.group\"><token name=\"cmd.aixtoken\"/></group>"));
        // This waits for one descriptor only; the checks below take the policy's other systems to
        // be deployed along with it.
        waitForDescriptor("cmd.prop");

        String out = esa.command("eligd");
        assertTrue(out, out.contains("name=cmd.aix,") && out.contains("name=cmd.power,") && out.contains("name=cmd.prop,"));
        out = esa.command("eligd cmd.prop");
        assertTrue(out, out.contains("name=cmd.prop,") && out.contains("tokens=[cmd.sw],reasons=[cmd.why]"));
        out = esa.command("eligp");
        // eligp lists each policy with its bundle, the decision name esa, its policy name and its
        // ranking.
        assertTrue(out, out.contains("bundle=elig.cmd,decisionName=esa,policyName=cmdPolicy,ranking=10"));
        // eligdm takes a machine type and model; 9117 MMA matches cmd.power.
        out = esa.command("eligdm 9117 MMA");
        assertTrue(out, out.contains("name=cmd.power,") && out.contains("tokens=[cmd.hw]"));
        // eligda takes a key and a value, matched here against the rfc1960 condition (cmd.key=v1).
        out = esa.command("eligda cmd.key v1");
        assertTrue(out, out.contains("name=cmd.prop,"));
        // eligds takes an os; cmd.aix gets its token through the included group cmd.group.
        out = esa.command("eligds aix");
        assertTrue(out, out.contains("name=cmd.aix,") && out.contains("tokens=[cmd.aixtoken]"));
    }

    @Test
    public void propertiesMatchingNoSystemGiveTheNullDescriptor() throws Exception {
        // When no system matches the property, the answer is the descriptor named descriptor.null
        // with the reason reason.insufficient.info.
        String out = esa.command("eligda no.such.key v1");
        assertTrue(out, out.contains("name=descriptor.null,") && out.contains("reasons=[reason.insufficient.info]"));
    }

    @Test
    public void theHigherRankingPolicyResolvesFirst() throws Exception {
        // The %s names the system; both policies give the same property, so both match rank.key=x.
        String system = "<system name=\"rank.%s\"><property key=\"rank.key\">x</property><token name=\"rank.t\"/></system>";
        TestBundles.start(esa, "elig.rank.high", new String[] {"Esa-AutoEligibility: high;location=high.xml"},
            "high.xml", policy("high", 20, String.format(system, "high")));
        TestBundles.start(esa, "elig.rank.low", new String[] {"Esa-AutoEligibility: low;location=low.xml"},
            "low.xml", policy("low", 5, String.format(system, "low")));
        waitForDescriptor("rank.high");
        waitForDescriptor("rank.low");

        // Ranking 20 outranks 5, so eligda answers rank.high even though both match, and eligd
        // lists it first.
        String out = esa.command("eligda rank.key x");
        assertTrue(out, out.contains("name=rank.high,"));
        out = esa.command("eligd");
        assertTrue(out, out.indexOf("name=rank.high,") < out.indexOf("name=rank.low,"));
    }

    @Test
    public void aPolicyThatDoesNotParseIsReportedAndTheOthersLoad() throws Exception {
        // The entries are separated by a comma; bad.xml is unclosed XML, while good.xml is a full
        // policy.
        TestBundles.start(esa, "elig.parse", new String[] {"Esa-AutoEligibility: bad;location=bad.xml,good;location=good.xml"},
            "bad.xml", "<policy policyName=\"bad\"><system name=\"bad.sys\">",
            "good.xml", policy("good", 1, "<system name=\"good.sys\"><os>good</os><token name=\"good.t\"/></system>"));
        waitForDescriptor("good.sys");

        String log = log();
        // The entry URL between the two checked parts depends on the bundle, so only its ends are
        // matched.
        assertTrue(log, log.contains("Unable to deploy default eligibility policy bundleentry:")
            && log.contains("/bad.xml of bundle elig.parse: org.xml.sax.SAXParseException"));
        String out = esa.command("eligp");
        assertTrue(out, out.contains("bundle=elig.parse,decisionName=esa,policyName=good"));
        assertFalse(out, out.contains("bad.sys"));
    }

    /** Registers a listener; answers the events it is told of descriptors named with the prefix ("type name [tokens]"). */
    private static List<String> listen(String prefix) throws Exception {
        // The list is synchronized because events are added on the framework's threads while the
        // test reads it.
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        esa.register("com.ibm.esa.eligibility.IEligibilityListener", null, (proxy, m, args) -> {
            // Events for descriptors without the prefix are dropped, so descriptors of other tests
            // do not change the counts.
            if (m.getName().equals("descriptorChanged")) {
                Object desc = EsaFramework.call(args[0], "getDescriptor");
                String name = (String) EsaFramework.call(desc, "getName");
                if (name.startsWith(prefix))
                    events.add(EsaFramework.call(args[0], "getType") + " " + name + " "
                        + Arrays.toString((String[]) EsaFramework.call(desc, "getTokens")));
                return null;
            }
            // Object's own methods are answered by object(..) so the proxy can be registered as a
            // service.
            return EsaFramework.object(proxy, m, args);
        });
        return events;
    }

    /** The policy of the name: systems same, changed and gone; once updated, same, changed (another token) and new. */
    private static String policyOf(String name, boolean updated) {
        // The %1$s reuses the first format argument as the property value, and the %s after it
        // takes the second. So ("same", "t1") gives system upd.same with upd.key=same and token
        // t1.
        String system = "<system name=\"" + name + ".%s\"><property key=\"" + name + ".key\">%1$s</property><token name=\"%s\"/></system>";
        // Before the update the systems are same (t1), changed (t2) and gone (t3); after it they
        // are same (t1), changed (t9) and new (t4).
        return policy(name, 1, String.format(system, "same", "t1") + String.format(system, "changed", updated ? "t9" : "t2")
            + (updated ? String.format(system, "new", "t4") : String.format(system, "gone", "t3")));
    }

    /** Waits for the events of the update of the policy of the name. */
    private static void assertUpdated(String name, List<String> events) throws Exception {
        waitFor("updated " + events, () -> events.size() >= 3);
        // Sorting orders the events by type: 1 for the new descriptor, 2 for the changed one and 4
        // for the gone one. The unchanged same gives no event, so exactly three are expected.
        Collections.sort(events);
        assertEquals(List.of("1 " + name + ".new [t4]", "2 " + name + ".changed [t9]", "4 " + name + ".gone [t3]"), events);
    }

    @Test
    public void listenersAreToldOfAddedChangedAndDeletedDescriptors() throws Exception {
        List<String> events = listen("upd.");
        esa.command("loglevel debug"); // to see when the core has told the new policy listener that no update is stored
        TestBundles.start(esa, "elig.upd", new String[] {"Esa-AutoEligibility: upd;location=upd.xml;autoupdate:=true"},
            "upd.xml", policyOf("upd", false));
        waitFor("added " + events, () -> events.size() == 3);
        assertTrue(events.toString(), events.containsAll(List.of("1 upd.same [t1]", "1 upd.changed [t2]", "1 upd.gone [t3]")));

        // Debug logging shows this line; the update is sent only after it appears, and the level
        // is then set back to warn.
        waitFor("the stored policy", () -> log().contains("Eligibility policy upd of bundle elig.upd is unavailable"));
        esa.command("loglevel warn");
        events.clear();
        File update = File.createTempFile("upd", ".xml");
        Files.write(update.toPath(), policyOf("upd", true).getBytes(StandardCharsets.UTF_8));
        // The update listener of this policy is found by its policy.update.policyId property.
        ServiceReference<?>[] refs = esa.context().getServiceReferences("com.ibm.esa.policy.IPolicyUpdateListener", "(policy.update.policyId=upd)");
        // The Policy is built through the framework's class with the id upd, "2" and the file
        // holding the new systems.
        Object policy = esa.type("com.ibm.esa.policy.Policy").getConstructor(String.class, String.class, File.class)
            .newInstance("upd", "2", update);
        // Handing the Policy to the listener's policyUpdated replaces the systems of the policy
        // with those of the file.
        EsaFramework.call(esa.context().getService(refs[0]), "policyUpdated", policy);
        assertUpdated("upd", events);
    }

    @Test
    public void anUpdatedPolicyBundleReplacesItsPolicy() throws Exception {
        List<String> events = listen("bu.");
        String[] headers = {"Esa-AutoEligibility: bu;location=bu.xml"};
        Bundle b = TestBundles.start(esa, "elig.bu", headers, "bu.xml", policyOf("bu", false));
        waitFor("added " + events, () -> events.size() == 3);
        events.clear();
        // The bundle jar is built again with the same headers but the updated policy, and the
        // running bundle is updated from it in place.
        try (InputStream in = new FileInputStream(TestBundles.jar(esa, "elig.bu", headers, "bu.xml", policyOf("bu", true)))) {
            b.update(in);
        }
        assertUpdated("bu", events);
        String out = esa.command("eligp");
        // Equal first and last positions mean the policy appears at most once, so no copy of the
        // old one remains.
        assertEquals(out, out.indexOf("policyName=bu,"), out.lastIndexOf("policyName=bu,"));
        out = esa.command("eligd");
        assertTrue(out, out.contains("name=bu.new,") && !out.contains("name=bu.gone,"));
    }
}
