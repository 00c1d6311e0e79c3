/*
 * Tests notification delivery and the notification cache. Proxy notifiers, registered with their
 * own service pids, record each notification they are handed; a recipient bound to one pid must
 * receive notifications sent both through the notification service and through the static
 * NotificationManager call, while the other notifier receives none. The cache test adds and
 * removes notifications and checks what survives a restart, including the SNMP info.
 */
package com.ibm.esa.internal.notification;

import static com.ibm.esa.test.EsaFramework.call;
import static com.ibm.esa.test.EsaFramework.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ibm.esa.test.EsaTestCase;

import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

public class NotificationTest extends EsaTestCase {

    private static Object notification(String subject, String message) throws Exception {
        // The type comes from the framework's class loader through esa.type, so it is built
        // reflectively; the first constructor argument is 0.
        return esa.type("com.ibm.esa.notification.Notification").getConstructor(int.class, String.class, String.class)
                .newInstance(0, subject, message);
    }

    private static void notifier(String pid, List<Object> got) throws Exception {
        Hashtable<String, Object> props = new Hashtable<>();
        props.put("service.pid", pid);
        // isEnabled answers true; every other call records its first argument with the subject of
        // its second, so the recorded entries have the form "principle subject".
        esa.register("com.ibm.esa.notification.INotifier", props, (proxy, m, a) -> {
            if (m.getName().equals("isEnabled"))
                return true;
            got.add(a[0] + " " + call(a[1], "getSubject"));
            return null;
        });
    }

    @Test
    public void notificationsGoToTheNotifiersOfTheirRecipients() throws Exception {
        List<Object> mine = new CopyOnWriteArrayList<>(), other = new CopyOnWriteArrayList<>();
        notifier("test.notifier", mine);
        notifier("test.other", other);
        Hashtable<String, Object> props = new Hashtable<>();
        props.put("recipient.principle", "jane@example.com");
        props.put("recipient.enable", Boolean.TRUE);
        // The recipient is created under test.notifier only, so test.other has no recipient.
        call(esa.service("com.ibm.esa.notification.INotificationRecipientAdmin"), "createRecipient", "test.notifier", props);
        Object[] configs = (Object[]) call(esa.service("com.ibm.esa.config.IConfigurationAdmin"), "listConfigurations",
                "(&(service.factoryPid=com.ibm.esa.NotificationRecipientFactory)(recipient.principle=jane@example.com))");
        assertEquals(1, configs.length);

        call(esa.service("com.ibm.esa.notification.INotificationService"), "sendNotification", notification("by service", "m"));
        // The static method is invoked with a null target and the int 1 as its first argument.
        esa.type("com.ibm.esa.notification.NotificationManager").getMethod("sendNotification", int.class, String.class,
                String.class).invoke(null, 1, "by manager", "m");
        waitFor("two notifications to test.notifier", () -> mine.size() >= 2);
        // The two sending paths may arrive in either order; sorting puts "by manager" before "by
        // service".
        Collections.sort(mine, (x, y) -> x.toString().compareTo(y.toString()));
        assertEquals(List.of("jane@example.com by manager", "jane@example.com by service"), mine);
        // Checked once, right after the first notifier received both.
        assertEquals(0, other.size());

        String out = esa.command("notifiers");
        assertTrue(out, out.contains("service.pid=test.notifier"));
    }

    @Test
    public void theCacheKeepsNotificationsAcrossARestart() throws Exception {
        Object cache = esa.service("com.ibm.esa.notification.INotificationCacheService");
        Object kept = notification("kept", "m"), dropped = notification("dropped", "m");
        Object snmp = esa.type("com.ibm.esa.notification.NotificationSNMPInfo").getConstructor(String.class, String.class,
                int.class, String.class, String.class, String.class, String.class, String.class)
                .newInstance("desc", "sys", 3, "IBM", "model", "9117", "serial", "res");
        call(kept, "setSNMPInfo", snmp);
        call(cache, "add", kept);
        call(cache, "add", dropped);
        // Both are in the cache before the removal.
        assertEquals(2, ((Object[]) call(cache, "getNotifications")).length);
        call(cache, "remove", dropped);

        // Only the kept notification may survive, with its id and SNMP info unchanged.
        esa.restart();
        Object[] cached = (Object[]) call(esa.service("com.ibm.esa.notification.INotificationCacheService"), "getNotifications");
        assertEquals(1, cached.length);
        assertEquals("kept", call(cached[0], "getSubject"));
        assertEquals(call(kept, "getId"), call(cached[0], "getId"));
        Object back = call(cached[0], "getSNMPinfo");
        assertNotNull(back);
        assertEquals("9117", call(back, "getMachineType"));
    }
}
