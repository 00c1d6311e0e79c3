/*
 * Checks that the core bundle starts active with every service in SERVICES registered and answers
 * its console commands, and that stopping and restarting it removes those services and then brings
 * them back.
 */
package com.ibm.esa.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ibm.esa.test.EsaTestCase;

import org.junit.Test;
import org.osgi.framework.Bundle;

public class CoreBundleTest extends EsaTestCase {

    /**
     * These interface names are looked up in the service registry. The first one is also the one
     * checked for absence while the bundle is stopped.
     */
    private static final String[] SERVICES = {
        "com.ibm.esa.config.IConfigurationAdmin", "com.ibm.esa.control.IControlService",
        "com.ibm.esa.apiservice.IApiService", "com.ibm.esa.audit.IAuditLogService",
        "com.ibm.esa.beanbuilder.IBeanBuilder", "com.ibm.esa.notification.INotificationService",
        "com.ibm.esa.resource.IResourceAdmin" };

    private static void assertServices() {
        assertEquals(Bundle.ACTIVE, esa.core().getState());
        for (String name : SERVICES)
            assertNotNull(name, esa.context().getServiceReference(name));
    }

    @Test
    public void startsWithItsServicesAndConsole() throws Exception {
        assertServices();
        String out = esa.command("uname");
        // The uname output must show the test workspace path, which proves which workspace the
        // core runs on.
        assertTrue(out, out.contains("Workspace Location . . . . . " + esa.workspace.getPath()));
        out = esa.command("cntrl");
        assertTrue(out, out.contains("com.ibm.esa.internal.control.ControlService"));
    }

    @Test
    public void stopsAndStartsAgainWithItsServices() throws Exception {
        esa.core().stop();
        // Stopping a bundle removes its registrations, so this lookup must return null until start
        // is called again.
        assertEquals(null, esa.context().getServiceReference(SERVICES[0]));
        esa.core().start();
        assertServices();
    }
}
