package com.baidu.mapframework.app.fpstack;

/**
 * Creates objects by class name.
 */
class ReflectionUtils {
    private ReflectionUtils() {
    }

    /**
     * A null loader uses this class's loader.
     */
    static Object newInstance(ClassLoader loader, String clsName)
            throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        if (loader == null) {
            loader = ReflectionUtils.class.getClassLoader();
        }
        Class<?> cls = Class.forName(clsName, true, loader);
        return cls.newInstance();
    }
}
