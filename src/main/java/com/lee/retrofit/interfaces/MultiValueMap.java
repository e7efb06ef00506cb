/*
 * Declares a map where each key holds a list of values, with add and set for single values or
 * lists, and reads of a whole list or one indexed value.
 */
package com.lee.retrofit.interfaces;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * MultiValueMap 封装
 * 功能描述：一个key可以对应多个值的map
 */
public interface MultiValueMap<K, V> {

    void add(K key, V value);

    void add(K key, List<V> value);

    void set(K key, V value);

    void set(K key, List<V> value);

    void set(Map<K, List<V>> values);

    List<V> remove(K key);

    void clear();

    int size();

    boolean isEmpty();

    boolean containsKey(K key);

    Set<K> keySet();

    List<V> values();

    V getValue(K key, int index);

    List<V> getValues(K key);

}
