/*
 * Exercises PersistentStore after initByteStore: a nested collection and a string read back equal,
 * a later put replaces an earlier value, an absent key gives null, and reading a stored int with a
 * String default throws b_2.
 */
package app.diagnostics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tencent.bugly.proguard.b_2;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PersistentStoreTest {

    @Test
    public void valuesComeBackFromTheirBytesAndAPutReplacesAReadValue() throws Exception {
        PersistentStore store = new PersistentStore();
        // Both tests call initByteStore before any put or get.
        store.initByteStore();
        Map<String, List<Long>> value = Collections.singletonMap("ids", Arrays.asList(1L, 2L));
        store.put("map", value);
        store.put("name", "first");

        // The second argument of get is a default whose type also matters: the other test shows
        // that reading an int with a String default throws.
        assertEquals(value, store.get("map", null));
        assertEquals("first", store.get("name", ""));
        store.put("name", "second");
        assertEquals("second", store.get("name", ""));
        // A missing key returns null, not the "" passed as the default.
        assertNull(store.get("missing", ""));
    }

    @Test(expected = b_2.class)
    public void aValueReadAsAnotherTypeFails() throws Exception {
        PersistentStore store = new PersistentStore();
        store.initByteStore();
        store.put("count", 3);
        store.get("count", "");
    }
}
