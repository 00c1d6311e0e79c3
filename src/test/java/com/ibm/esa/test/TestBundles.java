package com.ibm.esa.test;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.osgi.framework.Bundle;

/** Builds small bundles of other parties for the tests and installs them. */
public class TestBundles {

    /**
     * Writes a bundle jar named after its symbolic name, with the headers
     * ("Header: value" strings) and the entries (path, text, path, text...).
     */
    public static File jar(EsaFramework esa, String symbolicName, String[] headers, String... entries) throws Exception {
        Manifest mf = new Manifest();
        Attributes a = mf.getMainAttributes();
        a.put(Attributes.Name.MANIFEST_VERSION, "1.0");
        a.putValue("Bundle-ManifestVersion", "2");
        a.putValue("Bundle-SymbolicName", symbolicName);
        a.putValue("Bundle-Version", "1.0.0");
        for (String h : headers)
            a.putValue(h.substring(0, h.indexOf(':')), h.substring(h.indexOf(':') + 1).trim());
        // Written beside the workspace, so dispose removes it; an equal symbolic name overwrites
        // the jar.
        File jar = new File(esa.workspace.getParentFile(), symbolicName + ".jar");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), mf)) {
            for (int i = 0; i < entries.length; i += 2) {
                // Entries come as path and text pairs, and the text is written as UTF-8.
                out.putNextEntry(new JarEntry(entries[i]));
                out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return jar;
    }

    /** Writes the bundle jar (see jar), installs and starts it. */
    public static Bundle start(EsaFramework esa, String symbolicName, String[] headers, String... entries) throws Exception {
        Bundle b = esa.context().installBundle(jar(esa, symbolicName, headers, entries).toURI().toString());
        b.start();
        return b;
    }

    /** An eligibility policy document: attributes of the root, then its body. */
    public static String policy(String name, int ranking, String body) {
        // The body is inserted as given, with no escaping.
        return "<?xml version=\"1.0\"?>\n<policy policyName=\"" + name + "\" decisionName=\"esa\" ranking=\""
            + ranking + "\" policyEnabled=\"true\">\n" + body + "\n</policy>\n";
    }
}
