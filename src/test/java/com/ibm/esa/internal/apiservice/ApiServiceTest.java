/*
 * Registers a provider whose api.supported.commands lists test.echo. The test then checks that
 * getCommands lists it alongside the built-in commands, that executing it reaches that provider,
 * and that a command no provider offers gives null.
 */
package com.ibm.esa.internal.apiservice;

import static com.ibm.esa.test.EsaFramework.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.esa.test.EsaTestCase;

import java.util.Arrays;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

import org.junit.Test;

public class ApiServiceTest extends EsaTestCase {

    private static Dictionary<?, ?> execute(String command, Dictionary<String, Object> args) throws Exception {
        // Calls execute through reflection with the command, its arguments and null as the third
        // argument, and casts the answer to a Dictionary.
        return (Dictionary<?, ?>) call(esa.service("com.ibm.esa.apiservice.IApiService"), "execute", command, args, null);
    }

    @Test
    public void listsTheCommandsOfAllProvidersAndExecutesThroughTheOneOffering() throws Exception {
        Hashtable<String, Object> props = new Hashtable<>();
        props.put("api.supported.commands", new String[] {"test.echo"});
        // The handler gets the command as a[0] and the argument dictionary as a[1], so test.echo
        // with text "hi" answers echo = "test.echo:hi".
        esa.register("com.ibm.esa.apiservice.IApiProvider", props, (proxy, m, a) -> {
            Hashtable<String, Object> result = new Hashtable<>();
            result.put("echo", a[0] + ":" + ((Dictionary<?, ?>) a[1]).get("text"));
            return result;
        });
        // The command names come back under the key "commands" as a String array.
        List<String> commands = Arrays.asList((String[]) execute("getCommands", new Hashtable<>()).get("commands"));
        for (String c : new String[] {"getCommands", "import", "export", "restore", "backup", "test.echo"})
            assertTrue(commands.toString(), commands.contains(c));

        Hashtable<String, Object> args = new Hashtable<>();
        args.put("text", "hi");
        assertEquals("test.echo:hi", execute("test.echo", args).get("echo"));
    }

    @Test
    public void aCommandNobodyOffersGetsNoAnswer() throws Exception {
        // No registered provider lists this command, so execute returns null instead of throwing.
        assertNull(execute("no.such.command", new Hashtable<>()));
    }
}
