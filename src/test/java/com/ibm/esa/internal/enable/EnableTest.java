/*
 * Tests the enable services for contacts, locations and registered users by writing configurations
 * through the configuration admin, reached reflectively through call, and then looking for
 * services that carry the configuration's pid. checkEnable is shared by the contact and location
 * tests; the kind string builds every type, pid and command name it uses. Configurations reach
 * their services asynchronously, so each lookup that must see a change goes through await or
 * waitFor.
 */
package com.ibm.esa.internal.enable;

import static com.ibm.esa.test.EsaFramework.call;
import static com.ibm.esa.test.EsaFramework.props;
import static com.ibm.esa.test.EsaFramework.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.esa.test.EsaTestCase;

import java.util.Dictionary;
import java.util.Hashtable;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;

public class EnableTest extends EsaTestCase {

    /**
     * Looked up again on each call rather than held in a field.
     */
    private static Object admin() {
        return esa.service("com.ibm.esa.config.IConfigurationAdmin");
    }

    /** Waits for a non-null answer (the configurations reach their services in a queue's thread). */
    private static <T> T await(Callable<T> answer) throws Exception {
        // The holder is needed because the polled lambda may only capture effectively final
        // locals; the value returned is the one from the last poll, the first that was non-null.
        AtomicReference<T> got = new AtomicReference<>();
        waitFor("an answer", () -> {
            got.set(answer.call());
            return got.get() != null;
        });
        return got.get();
    }

    /** The service of the interface with the pid, or null. */
    private static ServiceReference<?> ref(String type, String pid) throws Exception {
        // The filter matches service.pid exactly and only the first match is returned; the OSGi
        // context answers null, not an empty array, when nothing matches.
        ServiceReference<?>[] refs = esa.context().getServiceReferences(type, "(service.pid=" + pid + ")");
        return refs == null ? null : refs[0];
    }

    /**
     * The default and a factory configuration give two services of the type; a factory configuration
     * without the key "missing" gives none; the command lists them; the selector service answers the
     * default one for null, and what a selector picks for its system; deleting removes the services.
     */
    private void checkEnable(String kind, String key, Hashtable<String, Object> valid, String missing) throws Exception {
        // For kind "Contact" this gives com.ibm.esa.enable.IContact, and the default pid below is
        // com.ibm.esa.DefaultContact.
        String type = "com.ibm.esa.enable.I" + kind;
        Object dflt = call(admin(), "getConfiguration", "com.ibm.esa.Default" + kind);
        valid.put(key, "Jane");
        call(dflt, "update", valid);
        // valid is changed in place, so the copy takes the default's key value before the second
        // put; it differs from the factory's valid set by lacking the property named by missing.
        Hashtable<String, Object> bad = new Hashtable<>(valid);
        bad.remove(missing);
        Object wrong = call(admin(), "createFactoryConfiguration", "com.ibm.esa." + kind + "Factory");
        call(wrong, "update", bad);
        // A second createFactoryConfiguration under the same factory pid gives a distinct
        // generated pid, read back below.
        Object other = call(admin(), "createFactoryConfiguration", "com.ibm.esa." + kind + "Factory");
        valid.put(key, "Bob");
        call(other, "update", valid);
        String otherPid = (String) call(other, "getPid");
        ServiceReference<?> bob = await(() -> ref(type, otherPid));
        ServiceReference<?> jane = await(() -> ref(type, "com.ibm.esa.Default" + kind));
        assertEquals("Bob", bob.getProperty(key));
        assertEquals("Jane", jane.getProperty(key));
        // Checked once, not polled, after both valid services have appeared.
        assertNull(ref(type, (String) call(wrong, "getPid")));

        // The command is the lower-cased plural of the kind, e.g. "contacts".
        String out = esa.command(kind.toLowerCase() + "s");
        assertTrue(out, out.contains(key + "=Jane") && out.contains(key + "=Bob"));

        Object selectors = esa.service(type + "SelectorService");
        String select = "select" + kind;
        // The cast keeps the null as a single argument instead of being taken as the whole
        // argument array; with no selector registered, the default configuration's service is
        // answered.
        assertEquals(jane, call(selectors, select, (Object) null));
        // The proxy selector answers the factory service only for "sys1" and null otherwise;
        // hashCode must answer an int, since a proxy returning null for a primitive result throws
        // NullPointerException.
        ServiceRegistration<?> selector = esa.register(type + "Selector", null, (proxy, m, a) ->
                m.getName().equals(select) ? ("sys1".equals(a[0]) ? bob : null) : m.getName().equals("hashCode") ? 0 : null);
        assertEquals(bob, call(selectors, select, "sys1"));
        // The selector answers null for "sys2", so the service falls back to the default.
        assertEquals(jane, call(selectors, select, "sys2"));
        selector.unregister();

        call(other, "delete");
        call(dflt, "delete");
        waitFor("the removal of the " + kind + " services",
                () -> ref(type, otherPid) == null && ref(type, "com.ibm.esa.Default" + kind) == null);
    }

    /**
     * The email property is the one left out of the invalid configuration.
     */
    @Test
    public void contacts() throws Exception {
        checkEnable("Contact", "contact.name", props("contact.company", "ACME", "contact.phone", "555",
                "contact.country", "US", "contact.email", "j@acme.example"), "contact.email");
    }

    /**
     * The phone property is the one left out of the invalid configuration.
     */
    @Test
    public void locations() throws Exception {
        checkEnable("Location", "location.building", props("location.country", "US", "location.phone", "555"),
                "location.phone");
    }

    @Test
    public void registeredUsers() throws Exception {
        // Registered users use a factory configuration only; no default configuration is written.
        Object user = call(admin(), "createFactoryConfiguration", "com.ibm.esa.RegisteredUserFactory");
        call(user, "update", props("ibm.id", "jane@acme.example"));
        String pid = (String) call(user, "getPid");
        ServiceReference<?> ref = await(() -> ref("com.ibm.esa.enable.IRegisteredUser", pid));
        assertEquals("jane@acme.example", ref.getProperty("ibm.id"));

        // the registered users' service marks the ids it was given as authorized
        Object users = call(admin(), "getConfiguration", "com.ibm.esa.RegisteredUsers");
        call(users, "update", props("ibm.id", "bob@acme.example"));
        // The service writes ibm.authorized back into the configuration asynchronously, so the
        // properties are re-read until the key is present.
        assertEquals(Boolean.TRUE, await(() -> ((Dictionary<?, ?>) call(users, "getProperties")).get("ibm.authorized")));
    }
}
