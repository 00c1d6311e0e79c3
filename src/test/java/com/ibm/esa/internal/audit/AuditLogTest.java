/*
 * Writes audit entries through the service and through the static manager, then reads them back by
 * time range. It then logs until the log rolls into a second file and checks that reading still
 * returns the whole history, oldest first.
 */
package com.ibm.esa.internal.audit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.esa.test.EsaFramework;
import com.ibm.esa.test.EsaTestCase;

import java.io.File;
import java.util.Locale;

import org.junit.Test;

public class AuditLogTest extends EsaTestCase {

    private static Object[] entries(long start, long end) throws Exception {
        // Reads the entries for the default locale between two millisecond times. Passing -1 for
        // both returns every entry, which the counts below rely on.
        return (Object[]) EsaFramework.call(esa.service("com.ibm.esa.audit.IAuditLogReader"), "getAuditEntries", Locale.getDefault(), start, end);
    }

    private static String text(Object entry) throws Exception {
        return (String) EsaFramework.call(entry, "getEntry");
    }

    @Test
    public void entriesAreWrittenRolledAndReadBackForADateRange() throws Exception {
        Object service = esa.service("com.ibm.esa.audit.IAuditLogService");
        // A key missing from the message bundle is not written, which is why the full count below
        // is three, not four.
        EsaFramework.call(service, "log", "no_such_message", new Object[0]); // not in the bundle: left out
        EsaFramework.call(service, "log", "common_suspend", new Object[0]);
        // The pauses keep the middle entry's time inside from..to and the other two outside it, so
        // the range read finds exactly one entry.
        Thread.sleep(20);
        long from = System.currentTimeMillis();
        // through the static manager, as the core's parts log
        esa.type("com.ibm.esa.audit.AuditLogManager").getMethod("log", String.class, Object.class)
            .invoke(null, "ea_problem_refresh_failed_r", "disk full");
        long to = System.currentTimeMillis();
        Thread.sleep(20);
        EsaFramework.call(service, "log", "common_resume", new Object[0]);

        Object[] inRange = entries(from, to);
        assertEquals(1, inRange.length);
        // The reason passed to the manager is filled into the message text.
        assertEquals("A problem could not be refreshed. Reason: disk full", text(inRange[0]));
        assertEquals(3, entries(-1, -1).length);

        File first = new File(esa.workspace, "logs/audit.xml"), second = new File(esa.workspace, "logs/audit1.xml");
        // Logs suspend entries until audit1.xml appears, and fails after 10000 tries so that a log
        // which never rolls ends the test.
        for (int i = 0; !second.exists(); i++) {
            assertTrue("no second audit file after " + i + " entries", i < 10000);
            EsaFramework.call(service, "log", "common_suspend", new Object[0]);
        }
        Thread.sleep(20);
        EsaFramework.call(service, "log", "common_resume", new Object[0]);
        assertTrue(first.length() > 50000);
        // Reading everything spans both files. The first suspend is the oldest entry and the
        // resume logged after the roll is the newest.
        Object[] all = entries(-1, -1);
        assertEquals("Electronic Service Agent was suspended.", text(all[0]));
        assertEquals("Electronic Service Agent was resumed.", text(all[all.length - 1]));
        assertTrue(all.length > 3);
    }
}
