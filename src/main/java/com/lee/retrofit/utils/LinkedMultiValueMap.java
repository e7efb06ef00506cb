/*
 * Maps each key to a list of values, keeping keys in first-insertion order through a
 * LinkedHashMap. add appends to a key's list and creates the list on the key's first use, while
 * set replaces the whole list with a fresh ArrayList copy. values() flattens every list in key
 * order into a new list. getValues and remove hand back the stored list itself rather than a copy.
 */
package com.lee.retrofit.utils;

import com.lee.retrofit.interfaces.MultiValueMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 功能描述：按插入顺序保存key的 MultiValueMap,每个key对应一个值列表
 */
public class LinkedMultiValueMap<K, V> implements MultiValueMap<K, V> {

    private final Map<K, List<V>> mSource = new LinkedHashMap<>();

    @Override
    public void add(K key, V value) {
        List<V> values = mSource.get(key);
        if (values == null) {
            values = new ArrayList<>();
            // The list stored here is the one getValues later returns, so a caller's changes to
            // that list change the map.
            mSource.put(key, values);
        }
        values.add(value);
    }

    @Override
    public void add(K key, List<V> value) {
        for (V v : value) {
            add(key, v);
        }
    }

    @Override
    public void set(K key, V value) {
        set(key, Collections.singletonList(value));
    }

    @Override
    public void set(K key, List<V> value) {
        // Copying into an ArrayList keeps the stored list growable. Without it, a later add after
        // set(key, value) would hit the unmodifiable singletonList.
        mSource.put(key, new ArrayList<>(value));
    }

    @Override
    public void set(Map<K, List<V>> values) {
        // Keys missing from the given map are dropped, not kept.
        mSource.clear();
        for (Map.Entry<K, List<V>> entry : values.entrySet()) {
            set(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public List<V> remove(K key) {
        return mSource.remove(key);
    }

    @Override
    public void clear() {
        mSource.clear();
    }

    @Override
    public int size() {
        return mSource.size();
    }

    @Override
    public boolean isEmpty() {
        return mSource.isEmpty();
    }

    @Override
    public boolean containsKey(K key) {
        return mSource.containsKey(key);
    }

    @Override
    public Set<K> keySet() {
        return mSource.keySet();
    }

    @Override
    public List<V> values() {
        List<V> allValues = new ArrayList<>();
        // For b:[1,4] then a:[2,3] this returns [1,4,2,3]; the list is new on each call.
        for (List<V> values : mSource.values()) {
            allValues.addAll(values);
        }
        return allValues;
    }

    @Override
    public V getValue(K key, int index) {
        List<V> values = mSource.get(key);
        // A missing key gives null, but an index past the end of an existing list throws
        // IndexOutOfBoundsException.
        return values == null ? null : values.get(index);
    }

    @Override
    public List<V> getValues(K key) {
        return mSource.get(key);
    }
}
