package com.ibm.esa.test;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.osgi.framework.Bundle;

/** Test bundles carrying eligibility policies, and polling for asynchronous results. */
public class EligibilityBundles {

    /** Installs and starts a bundle with this Esa-AutoEligibility header and these entries (path, text, path, text…). */
    public static Bundle install(EsaFramework esa, String name, String header, String... entries) throws Exception {
        Manifest mf = new Manifest();
        Attributes a = mf.getMainAttributes();
        a.put(Attributes.Name.MANIFEST_VERSION, "1.0");
        a.putValue("Bundle-ManifestVersion", "2");
        a.putValue("Bundle-SymbolicName", name);
        a.putValue("Esa-AutoEligibility", header);
        File jar = File.createTempFile(name, ".jar");
        jar.deleteOnExit();
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), mf)) {
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new JarEntry(entries[i]));
                out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        Bundle b = esa.context().installBundle(jar.toURI().toString());
        b.start();
        return b;
    }

    /** A policy document: attributes of the root, then its body. */
    public static String policy(String name, int ranking, String body) {
        return "<?xml version=\"1.0\"?>\n<policy policyName=\"" + name + "\" decisionName=\"esa\" ranking=\""
            + ranking + "\" policyEnabled=\"true\">\n" + body + "\n</policy>\n";
    }

    /** Waits up to 20 s for the condition. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline)
                throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(50);
        }
    }
}
