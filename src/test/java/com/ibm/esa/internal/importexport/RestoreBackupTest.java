/*
 * Tests the backup and restore commands of the API service, using the import and export helpers.
 * Backup is fed a configuration, a policy file under the install directory and a plugin file under
 * the workspace, and must produce one zip holding exactly those three entries. The framework is
 * then replaced, and restore must bring back both the configuration value and the policy file.
 * Restore must also refuse a missing or wrongly named file.
 */
package com.ibm.esa.internal.importexport;

import static com.ibm.esa.internal.importexport.ImportExportTest.configure;
import static com.ibm.esa.internal.importexport.ImportExportTest.execute;
import static com.ibm.esa.internal.importexport.ImportExportTest.get;
import static com.ibm.esa.test.EsaFramework.props;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.ibm.esa.test.EsaFramework;
import com.ibm.esa.test.EsaTestCase;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipFile;

import org.junit.Test;

public class RestoreBackupTest extends EsaTestCase {

    /** The policy directory, under the install directory (the workspace's parent). */
    private static File policy(EsaFramework esa) {
        // For example, with the workspace at install/ws this is
        // install/runtime/conf/policy/p1/Metadata.
        return new File(esa.workspace.getParentFile(), "runtime/conf/policy/p1/Metadata");
    }

    @Test
    public void aBackupRestoresIntoAnotherWorkspace() throws Exception {
        configure(esa, "com.ibm.esa.DefaultContact", props("contact.name", "Jane Backup"));
        policy(esa).getParentFile().mkdirs();
        Files.writeString(policy(esa).toPath(), "policy.version=1\n");
        File central = new File(esa.workspace, ".metadata/.plugins/com.ibm.esa.central/systems.xml");
        central.getParentFile().mkdirs();
        Files.writeString(central.toPath(), "<systems/>");

        // The backup target is a base name in a new temporary directory; the command appends
        // ".esabkp" to it.
        File backup = new File(Files.createTempDirectory("esabkp").toFile(), "saved");
        assertEquals(Boolean.TRUE, execute(esa, "backup", "exportFile", backup.getPath()).get("backup"));
        File zip = new File(backup.getPath() + ".esabkp");
        Set<String> entries = new HashSet<>();
        try (ZipFile z = new ZipFile(zip)) {
            z.stream().forEach(e -> entries.add(e.getName()));
        }
        // The properties file sits at the root, the policy path is kept relative to runtime/conf,
        // and the plugin file relative to .plugins.
        assertEquals(new HashSet<>(List.of("IBM_ESAconfig.properties", "policy/p1/Metadata",
                "com.ibm.esa.central/systems.xml")), entries);
        // The directory holds only the zip, so backup leaves nothing else beside it.
        assertEquals(Collections.singletonList(zip.getName()), List.of(zip.getParentFile().list()));

        esa.dispose();
        esa = new EsaFramework().start();
        // an install has its runtime/conf directory; restore copies the policy directory into it
        policy(esa).getParentFile().getParentFile().getParentFile().mkdirs();
        assertEquals(Boolean.TRUE, execute(esa, "restore", "importFile", zip.getPath()).get("restore"));
        assertEquals("Jane Backup", get(esa, "com.ibm.esa.DefaultContact", "contact.name"));
        assertEquals("policy.version=1\n", Files.readString(policy(esa).toPath()));
    }

    @Test
    public void aRestoreWithoutAValidFileNameIsRefused() throws Exception {
        // With no importFile argument restore answers false.
        assertEquals(Boolean.FALSE, execute(esa, "restore", null, null).get("restore"));
        // A name without the .esabkp ending is refused with false.
        assertEquals(Boolean.FALSE, execute(esa, "restore", "importFile", "backup.zip").get("restore"));
        // A well-named but absent file surfaces as an IOException from the call.
        assertThrows(IOException.class, () -> execute(esa, "restore", "importFile", "missing.esabkp"));
    }
}
