/*
 * Tests the console report commands. With no reporter registered, each command prints that its
 * reporter is not registered. With proxy reporters and a communicator listener registered, each
 * command hands one data object to its service. The test then inspects these objects reflectively,
 * including clone independence and equality of inventories.
 */
package com.ibm.esa.internal.console;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.esa.test.EsaFramework;
import com.ibm.esa.test.EsaTestCase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.osgi.framework.ServiceRegistration;

public class ReportCommandsTest extends EsaTestCase {

    @Test
    public void withoutReportersTheCommandsSaySo() throws Exception {
        assertTrue(esa.command("rpthb").contains("Heartbeat reporter not registered!"));
        assertTrue(esa.command("rptinv").contains("Inventory reporter not registered!"));
        assertTrue(esa.command("rptsym").contains("Symptom reporter not registered!"));
    }

    @Test
    public void theCommandsHandTheirDataToTheRegisteredReporters() throws Exception {
        List<Object> got = new ArrayList<>();
        List<ServiceRegistration<?>> regs = new ArrayList<>();
        for (String name : new String[] {"com.ibm.esa.heartbeat.IHeartbeatReporter", "com.ibm.esa.inventory.IInventoryReporter",
                "com.ibm.esa.symptom.ISymptomReporter", "com.ibm.esa.comm.IIBMCommunicatorListener"})
            regs.add(esa.register(name, null, (proxy, m, a) -> got.add(a[0])));
        try {
            esa.command("rpthb sys1");
            esa.command("rptinv sys2");
            esa.command("rptsym sys3");
            // invcallback reaches the communicator listener, whose data is the fourth entry.
            esa.command("invcallback");
            assertEquals(4, got.size());
            assertArrayEquals(new String[] {"sys1"}, (String[]) EsaFramework.call(got.get(0), "getSystemIds"));
            assertEquals("sys2", EsaFramework.call(got.get(1), "getSystemId"));
            assertEquals("sys3", EsaFramework.call(got.get(2), "getSystemId"));
            assertEquals("Test Symptom", EsaFramework.call(got.get(2), "getDescription"));
            assertEquals("PrimarySystem", EsaFramework.call(got.get(3), "getSystemId"));
            assertEquals(49, EsaFramework.call(got.get(3), "getType"));
            // a clone keeps its own system ids; equal inventories hash alike
            EsaFramework.call(EsaFramework.call(got.get(0), "clone"), "setSystemIds", (Object) new String[] {"other"});
            assertArrayEquals(new String[] {"sys1"}, (String[]) EsaFramework.call(got.get(0), "getSystemIds"));
            // setData here also takes a second argument, the path data/inventory; the clone then
            // has only its data replaced.
            EsaFramework.call(got.get(1), "setData", new Object[] {"a"}, "data/inventory");
            Object copy = EsaFramework.call(got.get(1), "clone");
            EsaFramework.call(copy, "setData", (Object) new Object[] {"b"});
            // The copy with other data still equals the original and hashes alike, so equality and
            // hashCode do not depend on the data set by setData.
            assertEquals(got.get(1), copy);
            assertEquals(got.get(1).hashCode(), copy.hashCode());
        } finally {
            // Unregistering in finally keeps the four services from reaching later tests when an
            // assertion fails.
            for (ServiceRegistration<?> reg : regs)
                reg.unregister();
        }
    }
}
