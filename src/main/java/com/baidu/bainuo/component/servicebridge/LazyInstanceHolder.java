/*
 * Creates one object of implClass by reflection when first asked, and hands it out both as a
 * ServiceRegistry through getRegistry and as a BridgeService through provide. Both methods lock on
 * the holder, so concurrent first calls still create only one object. implClass needs an
 * accessible no-argument constructor and must implement whichever interface is requested, or the
 * cast throws.
 */
package com.baidu.bainuo.component.servicebridge;

/**
 * 实例延迟单例辅助类，用于跨进程Service提供辅助，对SanboxService实现懒加载和单例保证
 */
public class LazyInstanceHolder implements RegistryProvider, ServiceProvider {

    private final Class implClass;

    private ServiceRegistry registry = null;

    private BridgeService provider = null;

    public LazyInstanceHolder(final Class implClass) {
        this.implClass = implClass;
    }

    @Override
    public ServiceRegistry getRegistry() {
        // getRegistry and provide each keep their own field, but both hold the same single
        // object of implClass.
        synchronized (this) {
            if (registry != null) {
                return registry;
            }
            if (provider != null) {
                registry = (ServiceRegistry) provider;
                return registry;
            }
            // If the constructor cannot be called, the error is printed and null returned. The
            // fields stay null, so the next call tries to create the object again.
            try {
                registry = (ServiceRegistry) implClass.newInstance();
                return registry;
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    @Override
    public BridgeService provide() {
        synchronized (this) {
            if (provider != null) {
                return provider;
            }
            if (registry != null) {
                provider = (BridgeService) registry;
                return provider;
            }
            try {
                provider = (BridgeService) implClass.newInstance();
                return provider;
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
