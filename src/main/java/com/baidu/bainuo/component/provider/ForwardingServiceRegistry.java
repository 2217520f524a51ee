/*
 * Registry wrapper that passes each registration and lookup call straight to the registry it was
 * built around, so services added through it live in that delegate. ServiceHub stores the wrapper
 * returned by a ServiceInterceptor in place of the registry it was given. Extending this class
 * lets a wrapper change a single call while the others still reach the delegate unchanged.
 */
package com.baidu.bainuo.component.provider;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.Service2.ServiceCallback;
import com.baidu.bainuo.component.util.Bridgeable;

import org.json.JSONObject;

/**
 * Represents a forwarding service registry.
 */
public class ForwardingServiceRegistry extends ServiceRegistry implements Bridgeable {

    /**
     * Every override here forwards to this registry, which is fixed at construction.
     */
    protected final ServiceRegistry delegate;

    public ForwardingServiceRegistry(ServiceRegistry delegate) {
        this.delegate = delegate;
    }

    @Override
    public void addService(String key, Service2 service) {
        delegate.addService(key, service);
    }

    @Override
    public void registerClass(String key, Class klass) {
        delegate.registerClass(key, klass);
    }

    @Override
    public void addVersionedService(String key, Service2 service, String version) {
        delegate.addVersionedService(key, service, version);
    }

    @Override
    public void putService(String key, Service2 service) {
        delegate.putService(key, service);
    }

    @Override
    public ServiceResult callService(HostContext context, String key, JSONObject parameters, Component caller, String method) {
        return delegate.callService(context, key, parameters, caller, method);
    }

    @Override
    public void executeService(HostContext context, String key, JSONObject parameters, Component caller, String callback, ServiceCallback serviceCallback) {
        delegate.executeService(context, key, parameters, caller, callback, serviceCallback);
    }

    @Override
    public Service2 getService(String key) {
        return delegate.getService(key);
    }

}
