/*
 * Process-wide table of named ServiceRegistry objects, created lazily. init builds the single
 * instance, stores an optional interceptor and records a registry class for each built-in key.
 * getService instantiates a recorded class on first lookup and stores it through registerService,
 * so the interceptor may replace it with a ForwardingServiceRegistry wrapper. getInstance returns
 * null until init has run.
 */
package com.baidu.bainuo.component.provider;

import com.baidu.bainuo.component.provider.secretaccount.SecretAccountProvider;
import com.baidu.bainuo.component.provider.lifecycle.ProviderRegistry;
import com.baidu.bainuo.component.provider.cache.CacheProvider;
import com.baidu.bainuo.component.provider.prehttp.PreHttpRegistry;
import com.baidu.bainuo.component.provider.log.AddLogPlugin;
import com.baidu.bainuo.component.provider.actions.ActionRegistry;
import com.baidu.bainuo.component.provider.page.PageActionRegistry;
import com.baidu.bainuo.component.provider.env.EnvProvider;
import com.baidu.bainuo.component.provider.hardware.HardwareProvider;
import com.baidu.bainuo.component.provider.device.DeviceProvider;
import com.baidu.bainuo.component.provider.card.CardProvider;

import java.util.HashMap;
import java.util.Set;

public final class ServiceHub{

    /**
     * Created registries by key, each possibly replaced by an interceptor's wrapper.
     */
    private HashMap services = new HashMap();
    /**
     * Registry classes by key, instantiated by getService when services has no entry for that key.
     */
    private HashMap serviceClasses = new HashMap();
    private static ServiceHub instance;
    private ServiceInterceptor interceptor;

    private ServiceHub()
    {
    }

    public static ServiceHub getInstance()
    {
        return instance;
    }

    public final ServiceRegistry getService(String key)
    {
        // On a miss the recorded class is created with its no-arg constructor; if that or the
        // ServiceRegistry cast fails, the trace is printed, null is returned and the next lookup
        // tries again.
        if(services.get(key) == null)
            try
            {
                if(serviceClasses.containsKey(key))
                    registerService(key, (ServiceRegistry)((Class) serviceClasses.get(key)).newInstance());
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        return (ServiceRegistry)services.get(key);
    }

    private void registerClass(String key, Class klass)
    {
        serviceClasses.put(key, klass);
        // Dropping a stored registry makes the next getService create a fresh one from the new
        // class.
        services.remove(key);
    }

    public final void registerService(String key, ServiceRegistry registry)
    {
        if (registry != null) {
            if (interceptor != null) {
                // A null return from the interceptor keeps the original registry.
                ForwardingServiceRegistry registryWrapper = interceptor.intercept(key, registry);
                if (registryWrapper != null) {
                    registry = registryWrapper;
                }
            }
            services.put(key, registry);
        }
    }

    /**
     * Entries with a null key or a null value are skipped rather than registered.
     */
    public final void registerAll(HashMap registries)
    {
        if(registries == null)
            return;
        for(String s : (Set<String>) registries.keySet())
        {
            if(s != null && registries.get(s) != null)
                registerService(s, (ServiceRegistry)registries.get(s));
        }

    }

    /**
     * note that, the ServiceHub can intercept the services by the given ServiceInterceptor when initiating.
     */
    public static void init(ServiceInterceptor serviceInterceptor) {
        // Calling init again keeps the instance but replaces the interceptor and, through
        // registerClass, discards any registries already created for these keys.
        if (instance == null) {
            instance = new ServiceHub();
        }
        instance.interceptor = serviceInterceptor;
        instance.registerClass("account", SecretAccountProvider.class);
        instance.registerClass("page", PageActionRegistry.class);
        instance.registerClass("env", EnvProvider.class);
        instance.registerClass("hardware", HardwareProvider.class);
        instance.registerClass("http", ProviderRegistry.class);
        instance.registerClass("localStorage", CacheProvider.class);
        instance.registerClass("utils", AddLogPlugin.class);
        instance.registerClass("ui", ActionRegistry.class);

        instance.registerClass("device", DeviceProvider.class);

        instance.registerClass("card", CardProvider.class);
        instance.registerClass("prehttpv2", PreHttpRegistry.class);
    }
}
