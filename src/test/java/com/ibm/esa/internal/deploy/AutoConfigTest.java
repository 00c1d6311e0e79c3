/*
 * Tests automatic deployment of configurations. The bundle's Esa-AutoConfig header names XML files
 * inside the bundle and in the workspace, and their configurations are created. A record of the
 * deployment is written under the workspace metadata. After a restart the files are deployed again
 * without creating the factory configuration a second time. Deployment runs on the framework's
 * threads, so each check polls through await.
 */
package com.ibm.esa.internal.deploy;

import static com.ibm.esa.test.EsaFramework.call;
import static com.ibm.esa.test.EsaFramework.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.esa.test.EsaTestCase;
import com.ibm.esa.test.TestBundles;

import java.io.File;
import java.nio.file.Files;
import java.util.Dictionary;
import java.util.Hashtable;

import org.junit.Test;

public class AutoConfigTest extends EsaTestCase {

    /**
     * This holds one factory configuration, with the alias pid "one" and an Integer property, and
     * one singleton. The deployment record later pairs the alias with the generated pid.
     */
    private static final String BUNDLE_XML = "<autoconfig>"
            + "<config pid=\"one\" factoryPid=\"test.auto.factory\"><property name=\"n\" type=\"Integer\">7</property></config>"
            + "<config pid=\"test.auto.single\"><property name=\"greeting\" type=\"String\">hello</property></config>"
            + "</autoconfig>";

    /**
     * The workspace file gives the property type as a full class name, while the bundle file uses
     * short names.
     */
    private static final String WORKSPACE_XML = "<configs><config pid=\"test.auto.ws\">"
            + "<property name=\"from\" type=\"java.lang.String\">workspace</property></config></configs>";

    private static Object admin() {
        return esa.service("com.ibm.esa.config.IConfigurationAdmin");
    }

    /** Waits for the value of the key in the configuration (deployment runs in the framework's threads). */
    private static void await(String pid, String key, Object value) throws Exception {
        waitFor(pid + " " + key + "=" + value, () -> {
            Dictionary<?, ?> p = (Dictionary<?, ?>) call(call(admin(), "getConfiguration", pid), "getProperties");
            // The configuration may still be empty, so null properties count as not yet deployed
            // rather than as a failure.
            return p != null && value.equals(p.get(key));
        });
    }

    private static Object[] factoryConfigs() throws Exception {
        return (Object[]) call(admin(), "listConfigurations", "(service.factoryPid=test.auto.factory)");
    }

    @Test
    public void deploysTheConfigurationsOfABundleOnce() throws Exception {
        // The workspace file must exist before the bundle starts; the header's workspace: entry
        // matches it through the pattern autoconf/ws*.xml.
        File ws = new File(esa.workspace, "autoconf/ws-test.xml");
        ws.getParentFile().mkdirs();
        Files.writeString(ws.toPath(), WORKSPACE_XML);
        TestBundles.start(esa, "test.autoconfig", new String[] {"Esa-AutoConfig: config/*.xml, workspace:autoconf/ws*.xml"},
                "config/auto.xml", BUNDLE_XML);

        await("test.auto.single", "greeting", "hello");
        await("test.auto.ws", "from", "workspace");
        Object[] factory = factoryConfigs();
        assertEquals(1, factory.length);
        assertEquals(7, ((Dictionary<?, ?>) call(factory[0], "getProperties")).get("n"));
        String pid = (String) call(factory[0], "getPid");
        // The record is named after the bundle's symbolic name, with the dot turned into an
        // underscore: test.autoconfig becomes test_autoconfig.xml.
        File record = new File(esa.workspace, ".metadata/.plugins/com.ibm.esa.core/deploy/test_autoconfig.xml");
        String text = Files.readString(record.toPath());
        // The record holds the alias, the generated pid of the factory configuration and the
        // singleton's pid.
        assertTrue(text, text.contains("alias=\"one\"") && text.contains(pid) && text.contains("test.auto.single"));

        // the bundle's configurations are deployed again at the restart: the singleton, last in its
        // file, is overwritten (merge is off), the factory configuration is not created again
        Hashtable<String, Object> changed = new Hashtable<>();
        changed.put("greeting", "changed");
        call(call(admin(), "getConfiguration", "test.auto.single"), "update", changed);
        esa.restart();
        // Seeing "hello" again shows that the redeployment after the restart replaced the
        // "changed" value.
        await("test.auto.single", "greeting", "hello");
        factory = factoryConfigs();
        assertEquals(1, factory.length);
        // The same single pid shows that the alias was resolved through the record instead of
        // creating a new factory configuration.
        assertEquals(pid, call(factory[0], "getPid"));
    }
}
