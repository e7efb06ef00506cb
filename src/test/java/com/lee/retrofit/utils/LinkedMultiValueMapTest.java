/*
 * Walks a LinkedMultiValueMap through add, set, remove and bulk set, checking that values follow
 * key insertion order and that missing keys give null.
 */
package com.lee.retrofit.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class LinkedMultiValueMapTest {

    @Test
    public void addAppendsSetReplacesRemoveReturnsList() {
        LinkedMultiValueMap<String, String> map = new LinkedMultiValueMap<>();
        map.add("b", "1");
        map.add("a", Arrays.asList("2", "3"));
        map.add("b", "4");
        // "b" was inserted first, so its [1,4] comes before a's [2,3] even though "4" was added
        // last.
        assertEquals(Arrays.asList("1", "4", "2", "3"), map.values());
        assertEquals("3", map.getValue("a", 1));

        // set replaces b's list but b keeps its place before "a".
        map.set("b", "5");
        assertEquals(Arrays.asList("5", "2", "3"), map.values());
        assertEquals(Arrays.asList("2", "3"), map.remove("a"));
        assertNull(map.getValues("a"));
        assertNull(map.getValue("a", 0));

        map.set(Collections.singletonMap("c", Arrays.asList("6")));
        assertEquals(Collections.singleton("c"), map.keySet());
        // Appending works because set copied the fixed-size Arrays.asList into an ArrayList.
        map.add("c", "7");
        assertEquals(Arrays.asList("6", "7"), map.getValues("c"));
    }
}
