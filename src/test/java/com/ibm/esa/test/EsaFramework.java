/*
 * Launches an Equinox framework inside the test JVM, with its instance and configuration areas
 * under a fresh temporary directory. On the first start it installs the bundles listed in
 * osgi.bundles of the config.ini under the esa.bundles directory, and starts those marked start.
 * Tests then reach the core bundle by reflection: type loads its classes, service and call find
 * and invoke services, register publishes proxy services, and command drives console commands
 * while capturing their output. start must come before anything that uses context(), and dispose
 * stops the framework and removes the directory.
 */
package com.ibm.esa.test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;

import org.eclipse.osgi.framework.console.CommandInterpreter;
import org.eclipse.osgi.framework.console.CommandProvider;
import org.eclipse.osgi.launch.EquinoxFactory;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;
import org.osgi.framework.launch.Framework;

/**
 * Runs Equinox in the test's JVM with the bundles of the README's start
 * (equinox/config.ini), the core bundle among them, on a workspace of its own.
 * The core's services are reached by reflection, its console commands through
 * its CommandProvider.
 */
public class EsaFramework {

    public final File workspace;
    /**
     * dir holds both areas, and TestBundles writes its jars next to workspace inside it, so
     * dispose removes those too.
     */
    private final File dir, configuration;
    /**
     * Null before start and after stop, when context() and every method built on it fail.
     */
    private Framework framework;

    public EsaFramework() throws Exception {
        // Only this root directory is created here; workspace and configuration are just paths
        // inside it.
        dir = Files.createTempDirectory("esa").toFile();
        workspace = new File(dir, "workspace");
        configuration = new File(dir, "configuration");
    }

    public BundleContext context() {
        return framework.getBundleContext();
    }

    public Bundle core() {
        // This is a linear scan on every call, and it throws when config.ini does not list the
        // core bundle.
        for (Bundle b : context().getBundles())
            if ("com.ibm.esa.core".equals(b.getSymbolicName()))
                return b;
        throw new IllegalStateException("no core bundle");
    }

    /** Starts the framework; its bundles are installed on the first start. */
    public EsaFramework start() throws Exception {
        Map<String, String> p = new HashMap<>();
        p.put("osgi.instance.area", workspace.toURI().toString());
        // The configuration area persists installed bundles, which is what lets restart reuse
        // them.
        p.put("osgi.configuration.area", configuration.toURI().toString());
        // This keeps the Gogo shell from reading the test JVM's console.
        p.put("gosh.args", "--nointeractive");
        framework = new EquinoxFactory().newFramework(p);
        framework.init();
        BundleContext ctx = framework.getBundleContext();
        // A fresh configuration area holds only the system bundle, so installation runs on the
        // first start only.
        if (ctx.getBundles().length == 1)
            for (String entry : bundles())
                install(ctx, entry);
        framework.start();
        // Bundles marked start that the framework did not activate itself are started here, after
        // framework.start, so their dependencies are resolved.
        for (Bundle b : ctx.getBundles())
            if (b.getState() != Bundle.ACTIVE && toStart.contains(b.getSymbolicName()))
                b.start();
        return this;
    }

    /**
     * Symbolic names are filled only while installing, but the field outlives stop, so restart
     * still starts the same bundles.
     */
    private final List<String> toStart = new ArrayList<>();

    private void install(BundleContext ctx, String entry) throws Exception {
        // For example, " a.jar@2:start " gives ["a.jar", "2:start"], which is installed and
        // marked; "b.jar" gives one part and is only installed, and any start level is ignored.
        String[] parts = entry.trim().split("@");
        File jar = new File(System.getProperty("esa.bundles"), parts[0]);
        Bundle b = ctx.installBundle(jar.toURI().toString());
        if (parts.length > 1 && parts[1].contains("start"))
            toStart.add(b.getSymbolicName());
    }

    private static String[] bundles() throws Exception {
        Properties config = new Properties();
        try (InputStream in = new FileInputStream(new File(System.getProperty("esa.bundles"), "configuration/config.ini"))) {
            config.load(in);
        }
        // Entries may carry spaces after the commas, because install trims each one.
        return config.getProperty("osgi.bundles").split(",");
    }

    public void stop() throws Exception {
        if (framework != null) {
            framework.stop();
            // The result of waitForStop is not checked, so a shutdown slower than 30 s still lets
            // stop return.
            framework.waitForStop(30000);
            // Clearing the field makes a second stop, or dispose after stop, do nothing.
            framework = null;
        }
    }

    /** Stops the framework and deletes its temporary directory (what cannot be deleted is left). */
    public void dispose() throws Exception {
        stop();
        delete(dir);
    }

    private static void delete(File f) {
        // A symbolic link is deleted itself, without descending into its target, and listFiles
        // gives null for plain files, which then have no children.
        File[] children = Files.isSymbolicLink(f.toPath()) ? null : f.listFiles();
        for (File child : children == null ? new File[0] : children)
            delete(child);
        // A failed delete is ignored, leaving that file and its parent directories behind.
        f.delete();
    }

    /** Polls the condition every 50 ms until it holds, failing after 20 s. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        // A condition that throws ends the wait at once instead of being retried.
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline)
                throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(50);
        }
    }

    /** Stops the framework and starts it again on the same workspace. */
    public void restart() throws Exception {
        stop();
        // The configuration area survives stop, so this start skips installation and reuses the
        // persisted bundles on the same workspace.
        start();
    }

    /** The service registered under this interface name, or null. */
    public Object service(String name) {
        // When several services match, OSGi returns the one with the highest ranking, and for
        // equal ranking the lowest service id.
        ServiceReference<?> ref = context().getServiceReference(name);
        return ref == null ? null : context().getService(ref);
    }

    public Class<?> type(String name) throws ClassNotFoundException {
        // Loading through the core bundle gives the same Class objects its services use, while a
        // same-named class on the test class path would be a different type.
        return core().loadClass(name);
    }

    /** Calls a public method of the service or object, by name and argument count. */
    public static Object call(Object target, String method, Object... args) throws Exception {
        // Methods are looked up through the interfaces declared on each class in the hierarchy,
        // which stay callable when the implementation class is not public; the first match on name
        // and count wins, whatever the argument types.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass())
            for (Class<?> i : c.getInterfaces())
                for (Method m : i.getMethods())
                    if (m.getName().equals(method) && m.getParameterCount() == args.length)
                        return invoke(m, target, args);
        for (Method m : target.getClass().getMethods())
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                // This fallback covers methods on no interface, and setAccessible lets a public
                // method of a non-public class be invoked.
                m.setAccessible(true);
                return invoke(m, target, args);
            }
        throw new NoSuchMethodException(method);
    }

    private static Object invoke(Method m, Object target, Object[] args) throws Exception {
        try {
            return m.invoke(target, args);
        } catch (InvocationTargetException e) {
            // Tests see the target's own exception; an Error cause stays wrapped in
            // InvocationTargetException.
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }

    /** What a service proxy answers to the methods of Object: equals and hashCode by identity, toString "proxy". */
    public static Object object(Object proxy, Method m, Object[] a) {
        // This is meant to be called from a register handler; every name other than equals and
        // hashCode, not only toString, answers "proxy".
        return m.getName().equals("equals") ? proxy == a[0] : m.getName().equals("hashCode") ? System.identityHashCode(proxy) : "proxy";
    }

    /** The keys and values (key, value, key, value...) as properties. */
    public static Hashtable<String, Object> props(Object... kv) {
        Hashtable<String, Object> p = new Hashtable<>();
        // Keys must be Strings and the count even, or the cast or kv[i + 1] throws; Hashtable also
        // rejects null values.
        for (int i = 0; i < kv.length; i += 2)
            p.put((String) kv[i], kv[i + 1]);
        return p;
    }

    /** Registers a service of the interface as another bundle would, handled by the handler. */
    public ServiceRegistration<?> register(String name, Dictionary<String, Object> props, InvocationHandler handler) throws Exception {
        Class<?> type = type(name);
        // Defining the proxy in the core's class loader ties it to the core's own interface class.
        Object proxy = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, handler);
        return context().registerService(name, proxy, props == null ? new Hashtable<>() : props);
    }

    /** Runs a console command of the core's CommandProvider, and answers what it printed. */
    public String command(String line) throws Exception {
        // words[0] names the command, which Equinox providers implement as a public method "_" +
        // name.
        String[] words = line.trim().split("\\s+");
        Object provider = null;
        // The first core provider is taken, then replaced by any later one that declares the
        // method, so when none has it getMethod below throws NoSuchMethodException.
        for (ServiceReference<?> ref : context().getServiceReferences(CommandProvider.class.getName(), null))
            if (ref.getBundle().equals(core()) && (provider == null || List.of(context().getService(ref).getClass()
                    .getMethods()).stream().anyMatch(c -> c.getName().equals("_" + words[0]))))
                provider = context().getService(ref); // the core's provider (of two) that has the command
        Method m = provider.getClass().getMethod("_" + words[0], CommandInterpreter.class);
        // nextArgument polls this queue, so it answers null once the words run out, which commands
        // read as no more arguments.
        LinkedList<String> args = new LinkedList<>(List.of(words).subList(1, words.length));
        StringBuilder out = new StringBuilder();
        CommandInterpreter ci = (CommandInterpreter) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {CommandInterpreter.class}, (proxy, method, a) -> {
                    switch (method.getName()) {
                    case "nextArgument":
                        return args.poll();
                    case "print":
                        out.append(a[0]);
                        return null;
                    case "println":
                        // println() with no arguments reaches the handler with a null array.
                        out.append(a == null ? "" : a[0]).append('\n');
                        return null;
                    case "printStackTrace":
                        out.append(a[0]).append('\n');
                        return null;
                    case "printDictionary":
                        // printDictionary prints its title, a[1], before the dictionary.
                        out.append(a[1]).append(a[0]).append('\n');
                        return null;
                    default:
                        // Other interpreter methods, such as execute, do nothing and answer null.
                        return null;
                    }
                });
        // Some commands print straight to System.out or System.err, so both are redirected into
        // one buffer and restored in finally even when the command throws.
        PrintStream stdout = System.out, stderr = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream capture = new PrintStream(printed, true);
        System.setOut(capture);
        System.setErr(capture);
        try {
            invoke(m, provider, new Object[] {ci});
        } finally {
            System.setOut(stdout);
            System.setErr(stderr);
        }
        // Interpreter output comes first, then the stream output, so the order between the two is
        // lost.
        return out + printed.toString();
    }
}
