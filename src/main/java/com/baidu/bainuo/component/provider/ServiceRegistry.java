/*
 * Holds one registry's Service2 objects by key and routes calls to them. A key holds either an
 * instance or a class that getService instantiates on first use. callService and executeService
 * resolve through getService and answer with a failure result when nothing is found. Once
 * addVersionedService has put a VersionedService under a key, registerClass and addService on that
 * key set its default version instead of replacing it.
 */
package com.baidu.bainuo.component.provider;

import android.text.TextUtils;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.Service2.ServiceCallback;
import com.baidu.bainuo.component.util.Bridgeable;

import java.util.HashMap;

import org.json.JSONObject;

public class ServiceRegistry implements Bridgeable {

    private static final String TAG = ServiceRegistry.class.getSimpleName();
    public static final String SERVICE_KEY = "service";
    public static final String ACTION_KEY = "action";
    public static final String CMD_KEY = "cmd";
    public static final String ARGS_KEY = "args";
    public static final String API_VERSION_KEY = "apiVersion";

    private HashMap services = new HashMap();
    private HashMap serviceClasses = new HashMap();

    /**
     * For a stored VersionedService the class is instantiated at once as its default, and a
     * creation failure is only printed; otherwise any instance is dropped so getService builds one
     * from klass.
     */
    public void registerClass(String key, Class klass) {
        Service2 s = (Service2) services.get(key);
        if (s != null && s instanceof VersionedService) {
            try {
                ((VersionedService) s).setDefault((Service2) klass.newInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            serviceClasses.put(key, klass);
            services.remove(key);
        }
    }

    public void addService(String key, Service2 service) {
        Service2 s = (Service2) services.get(key);
        if (s != null && s instanceof VersionedService) {
            ((VersionedService) s).setDefault(service);
        } else {
            putService(key, service);
        }
    }

    /**
     * Replaces the entry outright, even a VersionedService.
     */
    public void putService(String key, Service2 service) {
        services.put(key, service);
    }

    /**
     * An empty version with no versioned service yet is a plain addService. Otherwise a plain
     * service already under the key, even one getService just created, becomes version "0": adding
     * "2.0" over S gives {"0": S, "2.0": service}.
     */
    public void addVersionedService(String key, Service2 service, String version) {
        Service2 s = getService(key);
        if ((s == null || !(s instanceof VersionedService)) && TextUtils.isEmpty(version)) {
            addService(key, service);
            return;
        }
        VersionedService vs;
        if (s != null && s instanceof VersionedService) {
            vs = (VersionedService) s;
        } else {
            vs = new VersionedService();
            if (s != null) {
                vs.setDefault(s);
            }
        }
        vs.register(service, version);
        putService(key, vs);
    }

    public ServiceResult callService(HostContext context, String key, JSONObject parameters, Component caller, String method)  {
        final Service2 s = getService(key);
        if (s != null) {
            return s.call(context, parameters, caller, method);
        }
        return ServiceResult.failure();
    }

    public void executeService(HostContext context, String key, JSONObject parameters, Component caller, String callback, ServiceCallback serviceCallback) {
        final Service2 s = getService(key);
        if (s != null) {
            s.execute(context, parameters, serviceCallback, caller, callback);
        } else if (serviceCallback != null) {
            serviceCallback.onResult(ServiceResult.failure());
        }
    }

    public Service2 getService(String key) {
        Service2 s = (Service2) services.get(key);
        if (s == null) {
            try {
                if (serviceClasses.containsKey(key)) {
                    // The instance is cached, so a class is built once per key until registerClass
                    // drops it; a failing constructor gives null and is retried on the next
                    // lookup.
                    s = ((Class<Service2>) serviceClasses.get(key)).newInstance();
                    services.put(key, s);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return s;
    }

}
