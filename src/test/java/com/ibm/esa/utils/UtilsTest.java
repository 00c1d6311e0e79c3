/*
 * Tests the core's utilities, a command runner, XML mementos, zipping and file copying, by loading
 * their classes through esa.type and invoking them reflectively. run picks a method by name,
 * argument count and argument types, and EsaFramework.call reads the results. All tests share one
 * framework started by EsaTestCase, so files written under its workspace remain between tests.
 */
package com.ibm.esa.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ibm.esa.test.EsaFramework;
import com.ibm.esa.test.EsaTestCase;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;
import java.util.zip.ZipFile;

import org.junit.Test;

/** The exported utilities, loaded from the core bundle and called as another bundle would. */
public class UtilsTest extends EsaTestCase {

    /** Calls the public method taking these arguments, on the target or, for a name, the static one of com.ibm.esa.utils.<name>. */
    private static Object run(Object target, String method, Object... args) throws Exception {
        boolean named = target instanceof String;
        for (Method m : (named ? esa.type("com.ibm.esa.utils." + target) : target.getClass()).getMethods())
            if (m.getName().equals(method) && m.getParameterCount() == args.length
                    && IntStream.range(0, args.length).allMatch(i -> m.getParameterTypes()[i].isInstance(args[i])))
                return m.invoke(named ? null : target, args);
        throw new NoSuchMethodException(method);
    }

    @Test(timeout = 60000)
    public void aCommandWritingMuchToStandardErrorEnds() throws Exception {
        // The cast passes the array as a single argument; 200000 bytes on standard error could
        // fill the pipe and block the child unless the runner drains it, which the 60 s timeout
        // would catch.
        Object result = run("ExecCommand", "runCommand", (Object) new String[] {"sh", "-c", "yes | head -c 200000 >&2; echo ok"});
        // Only standard output is expected here, with none of the error stream mixed in.
        assertEquals("ok\n", EsaFramework.call(result, "getOutput"));
    }

    @Test
    public void mementosKeepWhatTheyAreGiven() throws Exception {
        Object doc = run("memento.XMLMemento", "createReadRoot", new StringReader("<a><b><b/></b><![CDATA[x<y]]></a>"));
        // Only direct children count, so the nested b inside b is not included.
        assertEquals(1, ((Object[]) run(doc, "getChildren", "b")).length);
        StringWriter w = new StringWriter();
        run(doc, "write", w);
        // The CDATA section must be written back as CDATA and not escaped.
        assertTrue(w.toString(), w.toString().contains("<![CDATA[x<y]]>"));

        // an unsupported item of an array reads back as null, the others keep their places
        Object root = run("memento.XMLMemento", "createWriteRoot", "config");
        run("memento.MementoHelper", "snapshot", root, Map.of("k", new Object[] {List.of(), "b"}));
        run(root, "write", w = new StringWriter());
        Object back = run("memento.XMLMemento", "createReadRoot", new StringReader(w.toString()));
        assertEquals("b", ((Object[]) ((Map<?, ?>) run("memento.MementoHelper", "recover", back, new HashMap<>())).get("k"))[1]);
    }

    @Test
    public void filesAreZippedAndCopied() throws Exception {
        File dir = new File(esa.workspace, "z"), zip = new File(esa.workspace, "z.zip");
        dir.mkdirs();
        Files.writeString(new File(dir, "f.txt").toPath(), "x");
        // The trailing separator makes entries relative to the directory, so f.txt sits at the
        // archive root.
        run("ZipUtility", "createZipArchiveofDir", zip.getPath(), dir.getPath() + File.separator);
        try (ZipFile z = new ZipFile(zip)) {
            assertNotNull(z.getEntry("f.txt"));
        }

        // a copy that fails is not left behind
        File target = new File(esa.workspace, "copy");
        // Passing the handler to the constructor lets the made-up scheme work without registering
        // it.
        URL url = new URL(null, "t:x", new URLStreamHandler() {
            protected URLConnection openConnection(URL u) {
                return new URLConnection(u) {
                    public void connect() {
                    }

                    public InputStream getInputStream() {
                        return new InputStream() {
                            public int read() throws IOException {
                                // Opening the connection succeeds, and only the first read fails.
                                throw new IOException("read failed");
                            }
                        };
                    }
                };
            }
        });
        assertEquals(false, run("FileCopyHelper", "sync", target, url));
        // The failed copy must leave no partial file at the target.
        assertFalse(target.exists());
    }
}
