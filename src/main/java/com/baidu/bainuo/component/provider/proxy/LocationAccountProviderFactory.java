/*
 * Interceptor that picks a wrapper by resource name: "location" gets the city-code remapping
 * provider and "account" gets the account-syncing provider.
 */
package com.baidu.bainuo.component.provider.proxy;

import com.baidu.bainuo.component.provider.ForwardingServiceRegistry;
import com.baidu.bainuo.component.provider.ServiceInterceptor;
import com.baidu.bainuo.component.provider.ServiceRegistry;

/**
 * Wraps the "location" and "account" service registries with their forwarding providers.
 */
public final class LocationAccountProviderFactory implements ServiceInterceptor {

    @Override
    public final ForwardingServiceRegistry intercept(String resName, ServiceRegistry provider) {

        // A missing registry, or any other resource name, yields null, so only these two names are
        // wrapped.
        if (provider == null) {
            return null;
        }

        switch (resName) {
            case "location":
                return new RemapNuomiCityCodeLocationProvider(provider);
            case "account":
                return new AccountProvider(provider);
            default:
                return null;
        }
    }
}
