/*
 * Wraps a map so it travels as one Serializable extra; serialising succeeds only if every stored
 * value is itself serializable.
 */
package com.prisalin.hybrid.utils;

import java.io.Serializable;
import java.util.Map;

/**
 * 让参数表可作为 Serializable 放进 Intent
 */
public class SerializableMap implements Serializable {
    private Map<String, Object> map;

    public Map<String, Object> getMap() {
        return map;
    }

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }
}
