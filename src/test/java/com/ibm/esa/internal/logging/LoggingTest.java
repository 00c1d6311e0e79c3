package com.ibm.esa.internal.logging;

import static com.ibm.esa.test.EsaFramework.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.esa.test.EsaFramework;
import com.ibm.esa.test.EsaTestCase;

import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;

import org.junit.Test;

public class LoggingTest extends EsaTestCase {

    private static String log(String name) throws Exception {
        File f = new File(esa.workspace, "logs/" + name);
        return f.exists() ? new String(Files.readAllBytes(f.toPath())) : "";
    }

    private static void waitForLog(String name, String text) throws Exception {
        waitFor(text + " in " + name, () -> log(name).contains(text));
    }

    @Test
    public void logitWritesTheLevelsLetThroughToBothLogs() throws Exception {
        esa.command("loglevel warn");
        esa.command("logit hello");
        waitForLog("esa.log", "hello [1]");
        String esa0 = log("esa0.log"), log4j = log("esa.log");
        for (String log : new String[] {esa0, log4j}) {
            assertTrue(log, log.contains("WARN") && log.contains("hello [1]"));
            assertTrue(log, log.contains("ERROR"));
            assertFalse(log, log.contains("DEBUG") || log.contains("This is extra stuff"));
        }
        esa.command("loglevel debug");
        esa.command("logit again");
        waitForLog("esa.log", "again [2]:This is extra stuff");
        assertTrue(log("esa0.log"), log("esa0.log").contains("again [2]"));
        assertTrue(log("esa.log"), log("esa.log").contains("DEBUG (com.ibm.esa.internal.console.CoreCommandProvider) : again [2]:This is extra stuff"));
    }

    @Test
    public void loglevelIsSetKeptAfterARestartAndRefusesNonsense() throws Exception {
        esa.command("loglevel info");
        assertTrue(esa.command("loglevel"), esa.command("loglevel").contains("Current log level is: INFO [2]"));
        esa.restart();
        assertTrue(esa.command("loglevel").contains("INFO [2]"));
        assertTrue(esa.command("loglevel nonsense").contains("Unrecognized log level: nonsense"));
        assertTrue(esa.command("loglevel").contains("INFO [2]"));
    }

    @Test
    public void configurationOfTheLoggingPidReachesLog4j() throws Exception {
        Object config = EsaFramework.call(esa.service("com.ibm.esa.config.IConfigurationAdmin"), "getConfiguration", "com.ibm.esa.logging");
        Hashtable<String, Object> props = new Hashtable<>();
        props.put("logging.level", 4);
        EsaFramework.call(config, "update", props);
        waitForLog("log4j.properties", "log4j.rootLogger=ERROR, ESALOG");
        assertEquals(4, EsaFramework.call(esa.service("com.ibm.esa.logging.ILogConfig"), "getLogLevel"));
        assertTrue(log("log4j.properties"), log("log4j.properties").contains("log4j.rootLogger=ERROR, ESALOG"));
    }
}
