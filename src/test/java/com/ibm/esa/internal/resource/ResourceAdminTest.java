/*
 * Tests the resource admin with one proxy resource provider, pid "prov", giving two resources, one
 * of res.type disk and one of res.type tape. prepare first starts a test bundle whose
 * auto-eligibility policy defines a descriptor res.disk that matches the disk resource and carries
 * the token res.tok. The console commands, filter lookup, bad filter syntax and change listeners
 * are then checked against these two resources, which prepare builds once and every test shares.
 */
package com.ibm.esa.internal.resource;

import static com.ibm.esa.test.EsaFramework.waitFor;
import static com.ibm.esa.test.TestBundles.policy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.esa.test.EsaFramework;
import com.ibm.esa.test.EsaTestCase;
import com.ibm.esa.test.TestBundles;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.InvalidSyntaxException;

public class ResourceAdminTest extends EsaTestCase {

    private static Object admin;

    @BeforeClass
    public static void prepare() throws Exception {
        // The test bundle's auto-eligibility header is only picked up once the eligibility service
        // is present.
        waitFor("the eligibility service", () -> esa.service("com.ibm.esa.eligibility.IEligibilityService") != null);
        TestBundles.start(esa, "res.policy", new String[] {"Esa-AutoEligibility: disks;location=disks.xml"},
            "disks.xml", policy("disks", 1,
            "<system name=\"res.disk\"><property key=\"res.type\">disk</property><token name=\"res.tok\"/></system>"));
        // Polls until the console can show the descriptor, meaning the policy was read.
        waitFor("the disk descriptor", () -> !esa.command("eligd res.disk").contains("not found"));

        Class<?> type = esa.type("com.ibm.esa.resource.IResource");
        // A typed array is needed: a proxy that answers an Object[] for a method declared to
        // return IResource[] throws ClassCastException.
        Object resources = Array.newInstance(type, 2);
        Array.set(resources, 0, resource(type, "r1", "disk"));
        Array.set(resources, 1, resource(type, "r2", "tape"));
        Hashtable<String, Object> props = new Hashtable<>();
        props.put("service.pid", "prov");
        esa.register("com.ibm.esa.resource.IResourceProvider", props, (proxy, m, args) -> {
            if (m.getName().equals("getResources"))
                return resources;
            // getResource answers null and any other method is answered by EsaFramework.object.
            return m.getName().equals("getResource") ? null : EsaFramework.object(proxy, m, args);
        });
        admin = esa.service("com.ibm.esa.resource.IResourceAdmin");
    }

    private static Object resource(Class<?> type, String name, String kind) {
        Hashtable<String, Object> props = new Hashtable<>();
        props.put("res.type", kind);
        // Each resource answers its short name and its own properties table; the admin shows it as
        // provider pid/name, e.g. prov/r1.
        InvocationHandler h = (proxy, m, args) -> m.getName().equals("getName") ? name
            : m.getName().equals("getProperties") ? props : EsaFramework.object(proxy, m, args);
        // The proxy is defined in the interface's class loader so it implements the framework's
        // own IResource type.
        return java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, h);
    }

    @Test
    public void aProviderGivesResourcesToTheCommands() throws Exception {
        assertTrue(esa.command("resp").contains("1. prov"));
        String out = esa.command("res");
        // The tape resource matches no descriptor, so it lists descriptor.null and no tokens.
        assertTrue(out, out.matches("(?s)1\\. prov/r1\\s+Properties:\\s+1\\. res.type = disk\\s+Eligibility Descriptor:\\s+res.disk\\s+"
            + "Eligibility Tokens:\\s+1\\. res.tok\\s+2\\. prov/r2\\s+Properties:\\s+1\\. res.type = tape\\s+"
            + "Eligibility Descriptor:\\s+descriptor.null\\s+Eligibility Tokens:\\s+none!\\s*"));
        out = esa.command("res prov/r2");
        assertTrue(out, out.contains("1. prov/r2") && out.contains("res.type = tape") && !out.contains("prov/r1"));
    }

    @Test
    public void getResourcesMatchesAFilter() throws Exception {
        Object[] found = (Object[]) EsaFramework.call(admin, "getResources", "(res.type=disk)");
        assertEquals(1, found.length);
        assertEquals("prov/r1", EsaFramework.call(found[0], "getName"));
    }

    @Test
    public void aBadFilterThrowsInvalidSyntaxException() throws Exception {
        try {
            // The filter lacks its closing parenthesis; the exception must reach the caller
            // carrying the filter text.
            EsaFramework.call(admin, "getResources", "(res.type=disk");
            fail();
        } catch (InvalidSyntaxException e) {
            assertEquals("(res.type=disk", e.getFilter());
        }
    }

    @Test
    public void updateResourceTellsTheListeners() throws Exception {
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        // Records the event type with the name of the event's first resource; other methods are
        // answered by EsaFramework.object.
        esa.register("com.ibm.esa.resource.IResourceAdminListener", null, (proxy, m, args) -> {
            if (!m.getName().equals("resourceChanged"))
                return EsaFramework.object(proxy, m, args);
            Object[] resources = (Object[]) EsaFramework.call(args[0], "getResources");
            events.add(EsaFramework.call(args[0], "getType") + " " + EsaFramework.call(resources[0], "getName"));
            return null;
        });
        Object r1 = EsaFramework.call(admin, "getResource", "prov/r1");
        Hashtable<String, Object> props = new Hashtable<>();
        props.put("res.type", "disk");
        props.put("res.size", "10");
        EsaFramework.call(admin, "updateResource", r1, props);
        // The update must reach the listener as an event of type 2 for prov/r1.
        waitFor("the change " + events, () -> events.contains("2 prov/r1"));
    }
}
