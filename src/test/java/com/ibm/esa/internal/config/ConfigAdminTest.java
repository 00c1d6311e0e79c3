/*
 * Tests the configuration admin service through reflective calls and proxy-backed services.
 * Configurations are created, updated, deleted, listed by filter and checked to survive a restart.
 * Managed services and factories registered under a pid record each delivery in a queue that the
 * test polls. Deliveries come on other threads, so every expected callback is read through
 * next(..) with a ten-second limit. Further tests cover handing a configuration on after the
 * bundle of its first service is uninstalled, and configuration plugins that edit the properties
 * only for the pid named by their cm.target.
 */
package com.ibm.esa.internal.config;

import static com.ibm.esa.test.EsaFramework.call;
import static com.ibm.esa.test.EsaFramework.object;
import static com.ibm.esa.test.EsaFramework.props;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.esa.test.EsaTestCase;
import com.ibm.esa.test.TestBundles;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Dictionary;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;

import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceRegistration;

public class ConfigAdminTest extends EsaTestCase {

    private static Object admin() {
        return esa.service("com.ibm.esa.config.IConfigurationAdmin");
    }

    /** A service proxy's handler: the interface's calls go to calls. */
    static InvocationHandler handler(BiConsumer<String, Object[]> calls) {
        // Object's own methods are answered by object(..) so the proxy can serve as a registered
        // service object. Every other call is passed on and answers null.
        return (proxy, m, a) -> {
            if (m.getDeclaringClass() == Object.class)
                return object(proxy, m, a);
            calls.accept(m.getName(), a);
            return null;
        };
    }

    /** Queues what updated(..) received ("null" for null) and "deleted pid" for deleted(pid). */
    private static InvocationHandler recorder(BlockingQueue<Object> got) {
        // The dictionary is taken as the last argument, so one recorder serves both updated(dict)
        // of a managed service and updated(pid, dict) of a factory. A null dictionary is queued as
        // the string "null" because a LinkedBlockingQueue refuses null elements.
        return handler((method, a) -> got.add(method.equals("deleted") ? "deleted " + a[0]
                : a[a.length - 1] == null ? "null" : a[a.length - 1]));
    }

    private static Object next(BlockingQueue<Object> got) throws InterruptedException {
        // This uses poll with a timeout instead of take, so a delivery that never comes fails the
        // test after ten seconds instead of hanging it.
        Object o = got.poll(10, TimeUnit.SECONDS);
        if (o == null)
            fail("nothing delivered");
        return o;
    }

    @Test
    public void adminOperationsAndRestart() throws Exception {
        Object c = call(admin(), "getConfiguration", "test.single");
        // A configuration that has never been updated has no properties, so this is null.
        assertNull(call(c, "getProperties"));
        call(c, "update", props("color", "red", "size", 3, "empty", ""));
        Object f = call(admin(), "createFactoryConfiguration", "test.factory");
        call(f, "update", props("kind", "kept"));
        // A second configuration of the same factory is deleted at once, so the listing after the
        // restart must hold only the kept one.
        Object gone = call(admin(), "createFactoryConfiguration", "test.factory");
        call(gone, "update", props("kind", "gone"));
        call(gone, "delete");
        try {
            // Once a configuration is deleted, any call on it, even getPid, throws
            // IllegalStateException.
            call(gone, "getPid");
            fail("deleted configuration answered");
        } catch (IllegalStateException expected) {
        }
        try {
            // The unbalanced filter "(kind=" is refused with the OSGi InvalidSyntaxException.
            call(admin(), "listConfigurations", "(kind=");
            fail("bad filter accepted");
        } catch (InvalidSyntaxException expected) {
        }
        // The generated pid is saved before the restart to show that the factory configuration
        // keeps the same pid afterwards.
        String factoryPid = (String) call(f, "getPid");

        esa.restart();

        c = call(admin(), "getConfiguration", "test.single");
        Dictionary<?, ?> p = (Dictionary<?, ?>) call(c, "getProperties");
        assertEquals("red", p.get("color"));
        assertEquals(3, p.get("size"));
        // The empty string comes back as "", and the Integer 3 comes back as an Integer, so values
        // keep their type across storage.
        assertEquals("", p.get("empty"));
        Object[] list = (Object[]) call(admin(), "listConfigurations", "(service.factoryPid=test.factory)");
        assertEquals(1, list.length);
        assertEquals(factoryPid, call(list[0], "getPid"));
        assertEquals("kept", ((Dictionary<?, ?>) call(list[0], "getProperties")).get("kind"));
    }

    @Test
    public void refusesAValueOfAnotherType() throws Exception {
        Object c = call(admin(), "getConfiguration", "test.refused");
        try {
            // StringBuilder is not an accepted value type; the update fails with the message
            // checked below and leaves the configuration without properties.
            call(c, "update", props("bad", new StringBuilder("x")));
            fail("value accepted");
        } catch (IllegalArgumentException e) {
            assertEquals("The value of the key bad has the type java.lang.StringBuilder, which is not allowed.", e.getMessage());
        }
        assertNull(call(c, "getProperties"));
    }

    @Test
    public void managedServiceReceivesItsConfiguration() throws Exception {
        Object c = call(admin(), "getConfiguration", "test.managed");
        call(c, "update", props("v", "1"));
        BlockingQueue<Object> got = new LinkedBlockingQueue<>();
        // Registering with the pid delivers the stored properties without any update call. After
        // that, each update and the deletion arrive in order.
        ServiceRegistration<?> reg = esa.register("com.ibm.esa.config.IManagedService",
                props("service.pid", "test.managed"), recorder(got));
        assertEquals("1", ((Dictionary<?, ?>) next(got)).get("v"));
        call(c, "update", props("v", "2"));
        assertEquals("2", ((Dictionary<?, ?>) next(got)).get("v"));
        call(c, "delete");
        // A deletion reaches a managed service as updated(null), which the recorder queues as
        // "null".
        assertEquals("null", next(got));
        // The mgts console output names each registered managed service with its pid.
        String out = esa.command("mgts");
        assertTrue(out, out.contains("service.pid=test.managed"));
        reg.unregister();
    }

    @Test
    public void configurationOfAnUninstalledBundleGoesToTheNext() throws Exception {
        call(call(admin(), "getConfiguration", "test.bound"), "update", props("v", "1"));
        Class<?> type = esa.type("com.ibm.esa.config.IManagedService");
        BlockingQueue<Object> first = new LinkedBlockingQueue<>(), second = new LinkedBlockingQueue<>();
        // The first service is registered through a bundle of its own, so uninstalling that bundle
        // removes the registration while the configuration stays stored.
        Bundle b = TestBundles.start(esa, "test.bound", new String[0]);
        // The proxy is made with the interface's class loader so that it implements the same
        // IManagedService type the framework knows.
        b.getBundleContext().registerService(type.getName(), Proxy.newProxyInstance(type.getClassLoader(),
                new Class<?>[] {type}, recorder(first)), props("service.pid", "test.bound"));
        assertEquals("1", ((Dictionary<?, ?>) next(first)).get("v"));
        b.uninstall();
        // A service of another bundle registered afterwards gets the same configuration, which
        // shows that the uninstall released the first binding.
        ServiceRegistration<?> reg = esa.register(type.getName(), props("service.pid", "test.bound"), recorder(second));
        assertEquals("1", ((Dictionary<?, ?>) next(second)).get("v"));
        reg.unregister();
    }

    @Test
    public void managedServiceFactoryReceivesItsConfigurations() throws Exception {
        BlockingQueue<Object> got = new LinkedBlockingQueue<>();
        // The factory is registered before any configuration exists, so its first delivery is the
        // one caused by the update below.
        ServiceRegistration<?> reg = esa.register("com.ibm.esa.config.IManagedServiceFactory",
                props("service.pid", "test.msf"), recorder(got));
        Object f = call(admin(), "createFactoryConfiguration", "test.msf");
        String pid = (String) call(f, "getPid");
        call(f, "update", props("v", "1"));
        Dictionary<?, ?> p = (Dictionary<?, ?>) next(got);
        assertEquals("1", p.get("v"));
        // The delivered properties carry the generated pid under service.pid.
        assertEquals(pid, p.get("service.pid"));
        call(f, "delete");
        // Deleting the configuration calls deleted(pid) on the factory, which the recorder queues
        // as "deleted " plus the pid.
        assertEquals("deleted " + pid, next(got));
        String out = esa.command("mgtsf");
        assertTrue(out, out.contains("service.pid=test.msf"));
        reg.unregister();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pluginEditsOnlyTheTargetedServicesAndFactories() throws Exception {
        // registered by a bundle that imports the plugin's package, as a plugin's bundle would
        Bundle plugins = TestBundles.start(esa, "test.plugins", new String[] {"Import-Package: org.osgi.service.cm"});
        // ConfigurationPlugin is the OSGi interface whose modifyConfiguration call gets the
        // properties as its second argument. Each plugin here adds its own target as a key with
        // the value "edited".
        Class<?> type = esa.type("org.osgi.service.cm.ConfigurationPlugin");
        // There are three plugins, each limited by cm.target to one pid. The test.other plugin
        // must not touch any delivery checked here.
        for (String target : new String[] {"test.plugged", "test.pluggedf", "test.other"})
            plugins.getBundleContext().registerService(type.getName(), Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                    handler((method, a) -> ((Dictionary<String, Object>) a[1]).put(target, "edited"))), props("cm.target", target));
        call(call(admin(), "getConfiguration", "test.plugged"), "update", props("v", "1"));
        BlockingQueue<Object> got = new LinkedBlockingQueue<>();
        ServiceRegistration<?> reg = esa.register("com.ibm.esa.config.IManagedService",
                props("service.pid", "test.plugged"), recorder(got));
        Dictionary<?, ?> p = (Dictionary<?, ?>) next(got);
        assertEquals("edited", p.get("test.plugged"));
        // Only the plugin targeted at test.plugged ran for this delivery.
        assertNull(p.get("test.other"));
        reg.unregister();
        // The same queue is reused; next(..) has already taken the earlier delivery.
        reg = esa.register("com.ibm.esa.config.IManagedServiceFactory", props("service.pid", "test.pluggedf"), recorder(got));
        call(call(admin(), "createFactoryConfiguration", "test.pluggedf"), "update", props("v", "1"));
        p = (Dictionary<?, ?>) next(got);
        // For a factory configuration, the plugin whose cm.target is the factory pid edits it, and
        // the test.plugged plugin does not.
        assertEquals("edited", p.get("test.pluggedf"));
        assertNull(p.get("test.plugged"));
        reg.unregister();
        plugins.uninstall();
    }
}
