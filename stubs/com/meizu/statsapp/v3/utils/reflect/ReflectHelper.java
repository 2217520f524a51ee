// Stand-in for the reflection helper of the outside usage stats SDK: calls a method of an object
// by name and parameter types.
package com.meizu.statsapp.v3.utils.reflect;

import java.lang.reflect.Method;

public class ReflectHelper {

    /**
     * Returns the method's result, or null when there is no target object.
     */
    public static Object invoke(Object target, String methodName, Class[] parameterTypes, Object[] args)
            throws Exception {
        if (target == null) {
            return null;
        }
        Method method = ReflectionCache.build().getMethod(target.getClass(), methodName, parameterTypes);
        return method.invoke(target, args);
    }
}
