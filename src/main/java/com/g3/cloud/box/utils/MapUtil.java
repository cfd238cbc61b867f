/*
 * Static helper that copies a map's key set into a new Object array.
 */
package com.g3.cloud.box.utils;

import java.util.Map;

public class MapUtil {

    /**
     * map 的全部键，顺序即 map 的遍历顺序
     */
    public static Object[] getKeyArray(Map<String, Object> map) {
        return map.keySet().toArray();
    }
}
