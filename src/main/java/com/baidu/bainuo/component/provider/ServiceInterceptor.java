package com.baidu.bainuo.component.provider;

/**
 * Represents an interface for intercepting services.
 */
public interface ServiceInterceptor {

    public ForwardingServiceRegistry intercept(String registryName, ServiceRegistry registry);

}
