/*
 * Tests the API service's export and import commands and how import failures are reported. The
 * static helpers reach the configuration admin and API service reflectively and are reused by the
 * backup tests. The round trip writes configurations, exports them to a properties file in the
 * workspace, disposes the framework, starts a new one, copies the file beside the new workspace,
 * imports it and reads each value back. Failure cases capture error logging with a proxy log
 * service.
 */
package com.ibm.esa.internal.importexport;

import static com.ibm.esa.test.EsaFramework.call;
import static com.ibm.esa.test.EsaFramework.props;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.esa.test.EsaFramework;
import com.ibm.esa.test.EsaTestCase;

import java.io.File;
import java.nio.file.Files;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

public class ImportExportTest extends EsaTestCase {

    /**
     * With a null key the argument table is sent empty; the third argument of execute is always
     * null here, and the answer is the command's result dictionary.
     */
    static Dictionary<?, ?> execute(EsaFramework esa, String command, String key, Object value) throws Exception {
        Hashtable<String, Object> args = new Hashtable<>();
        if (key != null)
            args.put(key, value);
        return (Dictionary<?, ?>) call(esa.service("com.ibm.esa.apiservice.IApiService"), "execute", command, args, null);
    }

    static void configure(EsaFramework esa, String pid, Hashtable<String, Object> props) throws Exception {
        // Fetches or creates the configuration for the pid and replaces its properties.
        call(call(esa.service("com.ibm.esa.config.IConfigurationAdmin"), "getConfiguration", pid), "update", props);
    }

    /** The properties of the configurations matching the filter. */
    static Object[] configs(EsaFramework esa, String filter) throws Exception {
        Object[] configs = (Object[]) call(esa.service("com.ibm.esa.config.IConfigurationAdmin"), "listConfigurations", filter);
        // listConfigurations answers null when nothing matches; that becomes an empty array.
        Object[] props = new Object[configs == null ? 0 : configs.length];
        for (int i = 0; i < props.length; i++)
            props[i] = call(configs[i], "getProperties");
        return props;
    }

    static Object get(EsaFramework esa, String pid, String key) throws Exception {
        // Throws ArrayIndexOutOfBoundsException when no configuration has the pid.
        return ((Dictionary<?, ?>) configs(esa, "(service.pid=" + pid + ")")[0]).get(key);
    }

    @Test
    public void exportedConfigurationImportsIntoAFreshWorkspace() throws Exception {
        configure(esa, "com.ibm.esa.DefaultContact", props("contact.name", "Jane Doe", "contact.phone", "555-0100"));
        configure(esa, "com.ibm.esa.DefaultLocation", props("location.city", "Springfield", "location.country", "US"));
        // The port is stored as an Integer; the later assertEquals compares it with a boxed 2525,
        // so the import must restore an Integer, not a String or Long.
        configure(esa, "com.ibm.esa.SmtpNotifier", props("smtp.server", "mail.example.com", "smtp.port", 2525));
        call(esa.service("com.ibm.esa.notification.INotificationRecipientAdmin"), "createRecipient", "com.ibm.esa.SmtpNotifier",
                props("recipient.notifier.pid", "com.ibm.esa.SmtpNotifier", "recipient.principle", "ops@example.com",
                        "recipient.enable", Boolean.TRUE));

        Dictionary<?, ?> result = execute(esa, "export", null, null);
        assertEquals(Boolean.TRUE, result.get("exportSuccessful"));
        File exported = (File) result.get("exportFile");
        assertTrue(exported.getPath(), exported.getPath().startsWith(esa.workspace.getPath())); // not a shared directory
        assertEquals("IBM_ESAconfig.properties", exported.getName());
        String text = Files.readString(exported.toPath());
        // The file opens with a separator comment and groups keys under section comments.
        assertTrue(text, text.startsWith("#-----") && text.contains("# Contact information\n"));
        assertTrue(text, text.contains("R_CONTACT_NAME = Jane Doe\n") && text.contains("EMAIL_NOTIFICATION_1 = ops@example.com\n"));

        // The field is replaced, so the rest of the test and its helpers talk to the new
        // framework.
        esa.dispose();
        esa = new EsaFramework().start();
        File copy = new File(esa.workspace.getParentFile(), exported.getName()); // the export went with its workspace
        Files.writeString(copy.toPath(), text);
        assertEquals(Boolean.TRUE, execute(esa, "import", "importFile", copy.getPath()).get("importSuccessful"));
        assertEquals("Jane Doe", get(esa, "com.ibm.esa.DefaultContact", "contact.name"));
        assertEquals("555-0100", get(esa, "com.ibm.esa.DefaultContact", "contact.phone"));
        assertEquals("Springfield", get(esa, "com.ibm.esa.DefaultLocation", "location.city"));
        assertEquals("mail.example.com", get(esa, "com.ibm.esa.SmtpNotifier", "smtp.server"));
        assertEquals(2525, get(esa, "com.ibm.esa.SmtpNotifier", "smtp.port"));
        // Exactly one recipient must match both the notifier pid and the principle after the
        // import.
        Object[] recipients = configs(esa, "(&(service.factoryPid=com.ibm.esa.NotificationRecipientFactory)"
                + "(recipient.notifier.pid=com.ibm.esa.SmtpNotifier)(recipient.principle=ops@example.com))");
        assertEquals(1, recipients.length);
        assertEquals(Boolean.TRUE, ((Dictionary<?, ?>) recipients[0]).get("recipient.enable"));
    }

    @Test
    public void aFileWithABadLineIsReported() throws Exception {
        // A thread-safe list, since the log proxy may be called from other threads than the
        // test's.
        List<Object> errors = new CopyOnWriteArrayList<>();
        // Records the message argument of each log call with a level argument of 4 or above;
        // isLoggable answers true so no message is filtered before reaching log.
        esa.register("com.ibm.esa.logging.ILogService", null, (proxy, m, a) -> {
            if (m.getName().equals("log") && (Integer) a[1] >= 4)
                errors.add(a[2]);
            return m.getName().equals("isLoggable") ? Boolean.TRUE : null;
        });
        File bad = new File(esa.workspace.getParentFile(), "bad.properties");
        Files.writeString(bad.toPath(), "R_CONTACT_NAME = Joe\nR_COMPANY_NAME = \\uZZZZ\n");
        assertEquals(Boolean.FALSE, execute(esa, "import", "importFile", bad.getPath()).get("importSuccessful"));
        assertTrue(errors.toString(), errors.toString().contains("Unable to import the configuration from file " + bad.getPath()));

        // a configuration the store cannot write
        File store = new File(esa.workspace, ".metadata/.plugins/com.ibm.esa.core/config"), kept = new File(store + ".kept");
        // The store directory is renamed aside and replaced by an empty file of the same name, so
        // writing a configuration into it fails.
        assertTrue(store.renameTo(kept) && store.createNewFile());
        Files.writeString(bad.toPath(), "R_CONTACT_NAME = Joe\n");
        Object imported = execute(esa, "import", "importFile", bad.getPath()).get("importSuccessful");
        // The store is put back before the assertion so a failing assertion leaves the workspace
        // usable for later tests.
        assertTrue(store.delete() && kept.renameTo(store));
        assertEquals(Boolean.FALSE, imported);
    }
}
