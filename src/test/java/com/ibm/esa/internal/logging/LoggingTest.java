/*
 * Tests the loglevel and logit console commands by reading the log files under the workspace's
 * logs directory. logit writes its text at several levels, and the current level decides which of
 * them reach both esa0.log and esa.log. The level can be set from the console or from the logging
 * configuration pid, and must survive a restart. Writes happen asynchronously, so tests poll the
 * files with waitForLog before reading them.
 */
package com.ibm.esa.internal.logging;

import static com.ibm.esa.test.EsaFramework.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.esa.test.EsaFramework;
import com.ibm.esa.test.EsaTestCase;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class LoggingTest extends EsaTestCase {

    private static String log(String name) throws Exception {
        File f = new File(esa.workspace, "logs/" + name);
        // A file not yet written reads as empty, so polling continues instead of failing.
        return f.exists() ? new String(Files.readAllBytes(f.toPath())) : "";
    }

    private static void waitForLog(String name, String text) throws Exception {
        waitFor(text + " in " + name, () -> log(name).contains(text));
    }

    @Test
    public void logitWritesTheLevelsLetThroughToBothLogs() throws Exception {
        esa.command("loglevel warn");
        esa.command("logit hello");
        waitForLog("esa.log", "ERROR (com.ibm.esa.internal.console.CoreCommandProvider) : hello [");
        // Both files are read after the ERROR line showed up in esa.log.
        for (String log : new String[] {log("esa0.log"), log("esa.log")}) {
            assertTrue(log, log.contains("WARN (com.ibm.esa.internal.console.CoreCommandProvider) : hello ["));
            assertTrue(log, log.contains("ERROR (com.ibm.esa.internal.console.CoreCommandProvider) : hello ["));
            // At level warn the INFO and DEBUG lines of the same call must be absent.
            assertFalse(log, log.contains("INFO (com.ibm.esa.internal.console.CoreCommandProvider) : hello [")
                || log.contains("DEBUG (com.ibm.esa.internal.console.CoreCommandProvider) : hello ["));
        }
    }

    @Test
    public void loglevelIsSetKeptAfterARestartAndRefusesNonsense() throws Exception {
        esa.command("loglevel info");
        // INFO is reported with the number 2.
        assertTrue(esa.command("loglevel"), esa.command("loglevel").contains("Current log level is: INFO [2]"));
        esa.restart();
        assertTrue(esa.command("loglevel").contains("INFO [2]"));
        // An unknown level name is refused and the level stays INFO, as the next line checks.
        assertTrue(esa.command("loglevel nonsense").contains("Unrecognized log level: nonsense"));
        assertTrue(esa.command("loglevel").contains("INFO [2]"));
    }

    @Test
    public void theLevelOfTheLoggingPidIsTheLevelLogged() throws Exception {
        esa.command("loglevel warn");
        Object config = EsaFramework.call(esa.service("com.ibm.esa.config.IConfigurationAdmin"), "getConfiguration", "com.ibm.esa.logging");
        // Level 1 from the configuration replaces the console's warn; it shows up as DEBUG in the
        // written log4j.properties, the log config service and the loglevel command.
        EsaFramework.call(config, "update", EsaFramework.props("logging.level", 1));
        waitForLog("log4j.properties", "log4j.rootLogger=DEBUG, ESALOG");
        assertEquals(1, EsaFramework.call(esa.service("com.ibm.esa.logging.ILogConfig"), "getLogLevel"));
        assertTrue(esa.command("loglevel").contains("Current log level is: DEBUG [1]"));
        esa.command("logit configured");
        waitForLog("esa.log", "DEBUG (com.ibm.esa.internal.console.CoreCommandProvider) : configured [");
        waitForLog("esa0.log", "DEBUG (com.ibm.esa.internal.console.CoreCommandProvider) : configured [");
        EsaFramework.call(config, "delete"); // not to be delivered again on the other tests' restarts
    }
}
