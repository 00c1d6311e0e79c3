/*
 * Tests the control service. Listeners hear the current status when they are added, and after that
 * one controlChanged event for each real status change. The transmission switch is read back, and
 * the suspended status is shown to survive a restart. Restart and shutdown requests reach a
 * shutdown provider even when it registers after the request. Calls to listeners and providers
 * come on framework threads, so results are awaited with waitFor on CopyOnWriteArrayLists.
 */
package com.ibm.esa.internal.control;

import static com.ibm.esa.test.EsaFramework.call;
import static com.ibm.esa.test.EsaFramework.object;
import static com.ibm.esa.test.EsaFramework.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.esa.test.EsaTestCase;

import java.lang.reflect.InvocationHandler;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.osgi.framework.ServiceRegistration;

public class ControlServiceTest extends EsaTestCase {

    private static final String CONTROL = "com.ibm.esa.control.IControlService";

    /** A handler that records the calls of the interface's methods as "name args". */
    private static InvocationHandler recorder(List<String> calls) {
        return (proxy, m, a) -> {
            if (m.getDeclaringClass() == Object.class)
                return object(proxy, m, a);
            // controlChanged is recorded with its event's type and other methods with their first
            // argument. For example, shutdown with argument 0 reads "shutdown 0", and a call with
            // no arguments (a is null) reads just its name.
            calls.add(m.getName() + (a == null ? "" : " " + (m.getName().equals("controlChanged") ? call(a[0], "getType") : a[0])));
            return null;
        };
    }

    @Test
    public void suspendAndResumeTellTheListeners() throws Exception {
        Object control = esa.service(CONTROL);
        List<String> heard = new CopyOnWriteArrayList<>();
        ServiceRegistration<?> reg = esa.register("com.ibm.esa.control.IControlListener", null, recorder(heard));
        // Adding the listener produces one event for the current status before any change.
        waitFor("the current status, told on adding", () -> heard.size() == 1);
        call(control, "suspend");
        // getControlStatus answers 1 once suspended and 0 after resume.
        assertEquals(1, call(control, "getControlStatus"));
        call(control, "suspend"); // already suspended: no event
        call(control, "resume");
        assertEquals(0, call(control, "getControlStatus"));
        waitFor("the suspend and resume events", () -> heard.size() == 3);
        // Three events are expected: the status on adding (0), the suspension (1) and the
        // resumption (0). The second suspend adds none.
        assertEquals(List.of("controlChanged 0", "controlChanged 1", "controlChanged 0"), heard);
        reg.unregister();
    }

    @Test
    public void transmissionIsSwitchedAndTheStatusPersistsAcrossARestart() throws Exception {
        Object control = esa.service(CONTROL);
        assertEquals(true, call(control, "isTransmissionEnabled"));
        call(control, "disableTransmission");
        assertEquals(false, call(control, "isTransmissionEnabled"));
        call(control, "enableTransmission");
        assertEquals(true, call(control, "isTransmissionEnabled"));
        // The suspension is left on across the restart to show that it was stored, then resumed at
        // the end so later tests start from 0.
        call(control, "suspend");
        esa.restart();
        control = esa.service(CONTROL);
        assertEquals(1, call(control, "getControlStatus"));
        call(control, "resume");
    }

    @Test
    public void shutdownAndRestartReachTheProviderLaterToo() throws Exception {
        List<String> calls = new CopyOnWriteArrayList<>();
        // Registering and unregistering a provider first shows that a provider that is gone does
        // not take the request.
        esa.register("com.ibm.esa.control.IShutdownProvider", null, recorder(calls)).unregister(); // came and went
        call(esa.service(CONTROL), "restart"); // no provider now: queued
        ServiceRegistration<?> reg = esa.register("com.ibm.esa.control.IShutdownProvider", null, recorder(calls));
        waitFor("the queued restart", () -> calls.size() == 1);
        // Stopping and starting the core yields a new control service that finds the provider
        // already registered.
        esa.core().stop(); // a new control service, the provider already there
        esa.core().start();
        call(esa.service(CONTROL), "shutdown");
        assertEquals(1, calls.size()); // in a job, a second later
        waitFor("the shutdown", () -> calls.size() == 2);
        assertEquals(List.of("restart", "shutdown 0"), calls);
        reg.unregister();
    }
}
