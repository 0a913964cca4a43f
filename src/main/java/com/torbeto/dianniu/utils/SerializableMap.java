/*
 * Carries one map as a single Serializable value; writing it works only if the map given to setMap
 * is itself serializable, as HashMap is.
 */
package com.torbeto.dianniu.utils;

import java.io.Serializable;
import java.util.Map;

/**
 * 可序列化的 Map，用于通过 Bundle 在页面之间传递 @ 提醒的账号（账号id → 昵称）
 */
public class SerializableMap implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map<Integer, String> map;

    public Map<Integer, String> getMap() {
        return map;
    }

    public void setMap(Map<Integer, String> map) {
        this.map = map;
    }
}
