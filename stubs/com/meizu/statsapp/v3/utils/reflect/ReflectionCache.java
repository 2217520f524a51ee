// Stand-in for the reflection cache of the outside usage stats SDK: remembers classes loaded by
// another class loader and the methods looked up on them.
package com.meizu.statsapp.v3.utils.reflect;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ReflectionCache {
    private static final ReflectionCache INSTANCE = new ReflectionCache();

    private final Map<String, Class<?>> classes = new HashMap<String, Class<?>>();
    private final Map<String, Method> methods = new HashMap<String, Method>();

    public static ReflectionCache build() {
        return INSTANCE;
    }

    public synchronized ReflectionCache addExtra(ClassLoader loader, String className) {
        try {
            classes.put(className, Class.forName(className, false, loader));
        } catch (ClassNotFoundException e) {
            // not there: nothing to remember
        }
        return this;
    }

    synchronized Method getMethod(Class<?> cls, String name, Class[] parameterTypes) throws NoSuchMethodException {
        String key = cls.getName() + "#" + name + Arrays.toString(parameterTypes);
        Method method = methods.get(key);
        if (method == null) {
            method = cls.getDeclaredMethod(name, parameterTypes);
            method.setAccessible(true);
            methods.put(key, method);
        }
        return method;
    }
}
