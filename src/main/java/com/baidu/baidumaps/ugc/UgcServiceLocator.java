package com.baidu.baidumaps.ugc;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Finds the implementation of a request interface. For an interface a.b.Foo the implementation
 * is the generated singleton a.b.generate.FooImpl, obtained through its static getInstance().
 * Instances are cached per interface.
 */
public class UgcServiceLocator {

    private static final UgcServiceLocator INSTANCE = new UgcServiceLocator();

    private final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();

    private UgcServiceLocator() {
    }

    public static UgcServiceLocator getInstance() {
        return INSTANCE;
    }

    public synchronized <T> T getService(Class<T> service) {
        Object impl = services.get(service);
        if (impl == null) {
            impl = create(service);
            services.put(service, impl);
        }
        return service.cast(impl);
    }

    public <T> T get(Class<T> service) {
        return getService(service);
    }

    private static Object create(Class<?> service) {
        Package pkg = service.getPackage();
        String implName = (pkg == null ? "" : pkg.getName() + ".") + "generate."
                + service.getSimpleName() + "Impl";
        try {
            Class<?> implClass = Class.forName(implName);
            Method getInstance = implClass.getMethod("getInstance");
            return getInstance.invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no implementation for " + service.getName(), e);
        }
    }
}
