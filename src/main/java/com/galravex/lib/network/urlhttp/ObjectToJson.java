/*
 * Converts an arbitrary Java value into org.json structures and serializes the result to a string.
 * toJson rejects null, then objectToJSONObject picks a branch by runtime type: values already JSON
 * and non-array types accepted by isBaseType pass through unchanged, maps become JSONObjects,
 * lists, sets and arrays become JSONArrays, and any other object becomes a JSONObject of its
 * reflected fields. objectToJSONObject and parseObject call each other, so nested values are
 * converted at any depth.
 */
package com.galravex.lib.network.urlhttp;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

class ObjectToJson extends JsonConverter {
    private static Object objectToJSONObject(Object obj) throws Exception {
        JSONObject jo;
        JSONArray ja;
        if (obj == null) {
            return null;
        } else if (obj instanceof JSONObject) {
            return obj;
        } else if (obj instanceof JSONArray) {
            return obj;
        } else if (isBaseType(obj.getClass())) {
            // An array type accepted by isBaseType does not return here and instead falls through
            // to the array branch below.
            if (!obj.getClass().isArray()) {
                return obj;
            }
        }
        if (obj instanceof Map) {
            Map temp = (Map) obj;
            Object v;

            jo = new JSONObject();
            for (Object key : temp.keySet()) {
                v = temp.get(key);
                // Keys are turned into strings with String.valueOf, so a null key becomes "null",
                // and two keys with the same string form end up as one entry.
                jo.put(String.valueOf(key), objectToJSONObject(v));
            }

            return jo;
        } else if (obj instanceof List) {
            List temp = (List) obj;
            ja = new JSONArray();

            for (Object v : temp) {
                ja.put(objectToJSONObject(v));
            }

            return ja;
        } else if (obj instanceof Set) {
            Set temp = (Set) obj;
            ja = new JSONArray();

            for (Object v : temp) {
                ja.put(objectToJSONObject(v));
            }

            return ja;
        } else if (obj.getClass().isArray()) {
            // java.lang.reflect.Array handles primitive arrays as well, boxing each element before
            // it is converted.
            int size = Array.getLength(obj);
            ja = new JSONArray();

            for (int i = 0; i < size; i++) {
                ja.put(objectToJSONObject(Array.get(obj, i)));
            }

            return ja;
        }
        jo = new JSONObject();
        // Plain objects start at their runtime class, and parseObject then climbs the superclass
        // chain.
        parseObject(obj.getClass(), jo, obj);
        return jo;
    }

    private static void parseObject(Class<?> cls, JSONObject jo, Object obj) throws Exception {
        // The recursion stops once getSuperclass returns null, which happens after Object or for
        // an interface.
        if (cls == null) return;
        Field[] fields = cls.getDeclaredFields();
        String key;
        Object value;
        for (Field field : fields) {
            if (Modifier.isTransient(field.getModifiers())) continue;
            key = field.getName();
            // Skips the synthetic reference to an enclosing instance and the serialization version
            // constant, neither of which is object data.
            if (key.startsWith("this$") || "serialVersionUID".equals(key)) continue;
            // Needed so that private fields can be read.
            field.setAccessible(true);
            value = field.get(obj);
            jo.put(key, objectToJSONObject(value));
        }
        // Superclass fields are written after the subclass's, so when a superclass field has the
        // same name, its value replaces the subclass value in the object.
        parseObject(cls.getSuperclass(), jo, obj);
    }


    protected static String toJson(Object o) throws Exception {
        HttpUtil.checkThrowNullPointException(o, "Object is null");
        Object object = objectToJSONObject(o);
        return object.toString();
    }
}
