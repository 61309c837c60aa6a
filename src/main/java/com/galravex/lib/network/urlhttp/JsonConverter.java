package com.galravex.lib.network.urlhttp;

/**
 * The common base of ObjectToJson and JsonToObject.
 */
abstract class JsonConverter {
    /**
     * Primitives, their boxes and String, and arrays of these.
     */
    protected static boolean isBaseType(Class<?> cls) {
        if (cls.isArray()) {
            return isBaseType(cls.getComponentType());
        }
        return cls.isPrimitive() || cls == String.class || cls == Integer.class || cls == Long.class
                || cls == Double.class || cls == Float.class || cls == Boolean.class || cls == Short.class
                || cls == Byte.class || cls == Character.class;
    }
}
