/*
 * Reflection helpers: one builds an instance of a type argument that a class fixes on its generic
 * superclass, the other loads a class by name, and each gives null when a caught lookup failure
 * occurs.
 */
package com.zenmero.library.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TUtil {
    /**
     * 通过反射创建父类泛型参数的实例，失败时返回 null。
     */
    @SuppressWarnings("unchecked")
    public static <T> T getT(Object o, int i) {
        T t = null;
        try {
            Type genType = o.getClass()
                    .getGenericSuperclass();
            Type[] params = ((ParameterizedType) genType)
                    .getActualTypeArguments();
            // Index i picks the argument in declaration order, so for class A extends B<X, Y> an i
            // of 1 builds a Y through its no-argument constructor.
            t = ((Class<T>) params[i]).newInstance();
        } catch (InstantiationException | ClassCastException | IllegalAccessException e) {
            t = null;
        }
        return t;
    }

    public static Class<?> forName(String className) {
        Class<?> clazz = null;
        try {
            // A missing class prints its stack trace and leaves null as the result.
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return clazz;
    }

}
