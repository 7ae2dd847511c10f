package com.taltavik.platform;

import java.util.LinkedHashMap;

/** A {@link DictionaryKeyValue} that keeps keys in insertion order. */
public class LinkedDictionaryKeyValue<K, V> extends DictionaryKeyValue<K, V> {
    public LinkedDictionaryKeyValue() {
        super(new LinkedHashMap<>());
    }
}
