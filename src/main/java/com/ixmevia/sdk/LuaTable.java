/*
 * Collects the values of one JSON answer to Lua; adding a key again replaces its value but keeps
 * the key's first position.
 */
package com.ixmevia.sdk;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Key/value pairs for Lua; toString() is their JSON object text, in insertion order.
 */
public class LuaTable {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void add(String key, Object value) {
        values.put(key, value);
    }

    @Override
    public String toString() {
        return new JSONObject(values).toString();
    }
}
