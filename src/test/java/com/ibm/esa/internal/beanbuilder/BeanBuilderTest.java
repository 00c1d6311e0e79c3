/*
 * Tests the bean builder service, reached by its interface name and driven by reflective calls. A
 * map bean is saved under a name, built back equal before and after a framework restart, listed
 * and deleted. A name never saved is reported absent, is not deleted, and fails to build with a
 * FileNotFoundException.
 */
package com.ibm.esa.internal.beanbuilder;

import static com.ibm.esa.test.EsaFramework.call;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.esa.test.EsaTestCase;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class BeanBuilderTest extends EsaTestCase {

    /**
     * The service is looked up again at each use, so calls made after esa.restart() go to
     * whichever instance is registered then.
     */
    private static Object builder() {
        return esa.service("com.ibm.esa.beanbuilder.IBeanBuilder");
    }

    @Test
    public void savesBuildsListsAndDeletesBeans() throws Exception {
        // the bean builder loads classes through the client bundle (here the system bundle): java.* beans
        Map<String, Object> bean = new HashMap<>();
        bean.put("name", "Jane");
        bean.put("count", 3);
        List<String> list = new ArrayList<>(List.of("a", "b"));
        bean.put("list", list);
        // a type without a default constructor, written through a delegate
        bean.put("file", new File("x"));
        Class<?> delegate = esa.type("com.ibm.esa.beanbuilder.BeanDelegate");
        // The delegates must be an array of the BeanDelegate type loaded through the framework, so
        // the array is built with Array.newInstance rather than as an Object[].
        Object delegates = Array.newInstance(delegate, 1);
        // This takes the first public constructor, and getConstructors gives no fixed order, so it
        // relies on BeanDelegate having one public constructor.
        Array.set(delegates, 0, delegate.getConstructors()[0].newInstance(File.class, null, "new", new Object[] {"x"}));
        // The delegates are set before saveBean so that the File value, which has no default
        // constructor, can be written.
        call(builder(), "setBeanDelegates", delegates);
        call(builder(), "saveBean", "settings", bean);
        assertTrue((Boolean) call(builder(), "beanExists", "settings"));
        // Map equality compares each entry by equals, so the rebuilt File and list must equal the
        // originals, not be the same objects.
        assertEquals(bean, call(builder(), "buildBean", "settings"));

        esa.restart();
        // Building the bean again after the restart shows it was persisted and not only held in
        // memory.
        assertEquals(bean, call(builder(), "buildBean", "settings"));
        // Exactly one name is expected, so no other saved bean may remain in the workspace at this
        // point.
        assertArrayEquals(new String[] {"settings"}, (String[]) call(builder(), "getBeanNames"));
        assertTrue((Boolean) call(builder(), "deleteBean", "settings"));
        assertFalse((Boolean) call(builder(), "beanExists", "settings"));
    }

    @Test
    public void aMissingBeanIsNotFound() throws Exception {
        assertFalse((Boolean) call(builder(), "beanExists", "missing"));
        assertFalse((Boolean) call(builder(), "deleteBean", "missing"));
        try {
            call(builder(), "buildBean", "missing");
            fail();
        } catch (FileNotFoundException e) {
            // Only the end of the message is checked, because the path before the file name
            // bean_missing depends on the workspace.
            assertTrue(e.getMessage(), e.getMessage().endsWith("bean_missing"));
        }
    }
}
