/*
 * Parses a JSON string with org.json's JSONTokener and walks the result against a
 * java.lang.reflect.Type. toObject picks the conversion by the raw class: base types go to
 * toBaseType, a List is built by a recursive pass over each array element, Object keeps the raw
 * org.json value, and any other class is built with its no-argument constructor and filled by
 * parseObject. parseObject binds the class's type variables to the given arguments and then climbs
 * through each generic superclass, so inherited fields and the type arguments passed up to them
 * are filled too.
 */
package com.galravex.lib.network.urlhttp;

import com.galravex.lib.network.urlhttp.annotation.JsonKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Reads JSON into base types, lists and plain objects, the counterpart of ObjectToJson. Fields
 * take the key their @JsonKey names, else their own name; a missing key leaves the field's
 * default, and a generic field is read as the type argument of the type asked for.
 */
public class JsonToObject extends JsonConverter {

    @SuppressWarnings("unchecked")
    public static <T> T fromJson(String json, Type type) throws Exception {
        // nextValue reads a single JSON value, so text after the first complete value is not
        // examined.
        return (T) toObject(new JSONTokener(json).nextValue(), type);
    }

    private static Object toObject(Object value, Type type) throws Exception {
        // Java null and JSON null both become null, which parseObject skips for primitive fields.
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        // A Type that is neither a Class nor a ParameterizedType, such as a wildcard, fails this
        // cast with ClassCastException.
        Class<?> cls = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
        // Arrays of base types also pass isBaseType, so the isArray test keeps them away from
        // toBaseType.
        if (isBaseType(cls) && !cls.isArray()) {
            return toBaseType(value, cls);
        }
        if (List.class.isAssignableFrom(cls)) {
            // A JSON value that is not an array fails this cast, and the exception reaches the
            // caller of fromJson.
            JSONArray array = (JSONArray) value;
            // A raw List has no element type, so its elements are read as Object and stay org.json
            // values.
            Type elementType = type instanceof ParameterizedType
                    ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toObject(array.get(i), elementType));
            }
            return list;
        }
        // The value is returned as org.json produced it, for example a JSONObject, JSONArray,
        // String, Number or Boolean.
        if (cls == Object.class) {
            return value;
        }
        // The class needs a no-argument constructor, though it may be private because of
        // setAccessible; without one, NoSuchMethodException is thrown.
        Constructor<?> constructor = cls.getDeclaredConstructor();
        constructor.setAccessible(true);
        Object obj = constructor.newInstance();
        parseObject(cls, type, (JSONObject) value, obj);
        return obj;
    }

    private static void parseObject(Class<?> cls, Type type, JSONObject jo, Object obj) throws Exception {
        if (cls == null || cls == Object.class) return;
        Map<String, Type> typeArguments = new HashMap<>();
        if (type instanceof ParameterizedType) {
            TypeVariable<?>[] variables = cls.getTypeParameters();
            Type[] arguments = ((ParameterizedType) type).getActualTypeArguments();
            // Variables pair with arguments by position. For example,
            // ResponseBean<ArrayList<String>> binds T to ArrayList<String>, so the data field is
            // read as a list of strings.
            for (int i = 0; i < variables.length; i++) {
                typeArguments.put(variables[i].getName(), arguments[i]);
            }
        }
        for (Field field : cls.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            // Static, transient and compiler-synthetic fields, such as an inner class's outer
            // reference, are never filled from JSON.
            if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) continue;
            JsonKey jsonKey = field.getAnnotation(JsonKey.class);
            String key = jsonKey != null ? jsonKey.value() : field.getName();
            // An absent key leaves whatever the constructor set, while a key present with null
            // still goes through toObject.
            if (!jo.has(key)) continue;
            Type fieldType = field.getGenericType();
            if (fieldType instanceof TypeVariable) {
                Type argument = typeArguments.get(((TypeVariable<?>) fieldType).getName());
                // A variable with no binding, for example when a raw type was requested, is read
                // as Object and keeps the org.json value.
                fieldType = argument != null ? argument : Object.class;
            }
            Object value = toObject(jo.get(key), fieldType);
            // Setting null on a primitive field would throw IllegalArgumentException, so the field
            // keeps its default instead.
            if (value == null && field.getType().isPrimitive()) continue;
            field.setAccessible(true);
            field.set(obj, value);
        }
        // The generic superclass carries the arguments that a subclass passes up. The recursion
        // ends when the superclass is Object or null.
        parseObject(cls.getSuperclass(), cls.getGenericSuperclass(), jo, obj);
    }

    private static Object toBaseType(Object value, Class<?> cls) {
        // Any JSON value becomes its text, so the number 5 is read as "5".
        if (cls == String.class) return String.valueOf(value);
        if (cls == boolean.class || cls == Boolean.class) {
            // Text counts as true only when it is "true" in any letter case, and anything else
            // gives false.
            return value instanceof Boolean ? value : Boolean.parseBoolean(String.valueOf(value));
        }
        // Only the first character is kept, and an empty string throws
        // StringIndexOutOfBoundsException.
        if (cls == char.class || cls == Character.class) return String.valueOf(value).charAt(0);
        // Going through BigDecimal text makes 12.7 read as int give 12 and 300 read as byte give
        // 44, its low 8 bits. Non-numeric text, a boolean included, throws NumberFormatException.
        BigDecimal number = new BigDecimal(String.valueOf(value));
        if (cls == int.class || cls == Integer.class) return number.intValue();
        if (cls == long.class || cls == Long.class) return number.longValue();
        if (cls == double.class || cls == Double.class) return number.doubleValue();
        if (cls == float.class || cls == Float.class) return number.floatValue();
        if (cls == short.class || cls == Short.class) return number.shortValue();
        return number.byteValue();
    }
}
