/*
 * Recursively turns org.json trees into plain HashMap and ArrayList values, so callers can read
 * payloads without JSON types. toValue dispatches each node and calls back into jsonToMap and
 * toList for nested objects and arrays.
 */
package cn.jalsavel.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON 与 Map/List 互转：嵌套对象转 Map，数组转 List，JSON null 转 null
 */
public class JsonUtil {

    public static Map toMap(JSONObject json) {
        return jsonToMap(json);
    }

    public static Map<String, Object> jsonToMap(JSONObject json) {
        Map<String, Object> map = new HashMap<String, Object>();
        // A null object gives an empty, mutable map rather than null.
        if (json == null) {
            return map;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(json.opt(key)));
        }
        return map;
    }

    public static List toList(JSONArray array) {
        List<Object> list = new ArrayList<Object>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            list.add(toValue(array.opt(i)));
        }
        return list;
    }

    private static Object toValue(Object obj) {
        if (obj instanceof JSONObject) {
            return jsonToMap((JSONObject) obj);
        }
        if (obj instanceof JSONArray) {
            return toList((JSONArray) obj);
        }
        // JSONObject.NULL is a sentinel object, not Java null, so it is checked explicitly. Other
        // values, such as strings and numbers, pass through unchanged.
        if (obj == null || obj == JSONObject.NULL) {
            return null;
        }
        return obj;
    }
}
