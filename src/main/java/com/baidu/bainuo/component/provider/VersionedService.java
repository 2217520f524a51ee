/*
 * Holds several Service2 implementations under version strings and forwards execute and call to
 * the one resolved for the caller, with "0" as the default slot. On a miss, resolveVersion takes
 * the nearest lower registered version by VersionComparator. It then stores that choice under the
 * requested version, so later lookups match directly.
 */
package com.baidu.bainuo.component.provider;

import android.text.TextUtils;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;

public class VersionedService extends Service2 {

    public static final String DEFAULT_VERSION = "0";

    public HashMap versions = new HashMap();

    public void setDefault(Service2 service) {
        this.versions.put(DEFAULT_VERSION, service);
    }

    public void register(Service2 service, String version) {
        if (TextUtils.isEmpty(version)) {
            version = DEFAULT_VERSION;
        }
        versions.put(version, service);
    }

    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public void execute(HostContext context, JSONObject param, ServiceCallback callback, Component component, String command) {
        Service2 service = resolveVersion(component, param);
        // When nothing resolves, execute never calls the callback, while call returns a failure
        // result.
        if (service != null) {
            service.execute(context, param, callback, component, command);
        }
    }

    @Override
    public ServiceResult call(HostContext context, JSONObject param, Component component, String command) {
        Service2 service = resolveVersion(component, param);
        if (service != null) {
            return service.call(context, param, component, command);
        }
        return ServiceResult.failure();
    }

    private Service2 resolveVersion(Component component, JSONObject param) {
        // Without a component "0" is used. With a component, the config's getResolvedUrl() value
        // is used instead. An apiVersion parameter replaces it when made of digits and single
        // dots, starting and ending with a digit: "2" or "1.2.3" qualify, but "1." or "1..2" do
        // not.
        String version = DEFAULT_VERSION;
        if (component != null) {
            version = component.getConfig(false).getResolvedUrl();
            if (param != null && param.has(ServiceRegistry.API_VERSION_KEY)) {
                String v = param.optString(ServiceRegistry.API_VERSION_KEY, version);
                if (!TextUtils.isEmpty(v) && v.matches("^[0-9]*$|^[0-9][0-9\\.]*[0-9]$") && v.indexOf("..") < 0) {
                    version = v;
                }
            }
        }
        Service2 service = null;
        if (versions != null && versions.size() > 0 && !TextUtils.isEmpty(version)) {
            service = (Service2) versions.get(version);
            if (service == null) {
                ArrayList klist = new ArrayList(versions.keySet());
                if (klist.size() == 1) {
                    service = (Service2) versions.get(klist.get(0));
                } else {
                    // fall back to the nearest lower registered version
                    klist.add(version);
                    HashMap map = this.versions;
                    Collections.sort(klist, new VersionComparator(this));
                    // Keys "0", "1.0", "2.0" and request "1.5" sort as "0", "1.0", "1.5", "2.0",
                    // giving "1.0". A request below every key sorts first, so index 1, the lowest
                    // key, is used.
                    int index = klist.indexOf(version) - 1;
                    if (index < 0) {
                        index = 1;
                    }
                    service = (Service2) map.get(klist.get(index));
                    map.put(version, service);
                }
            }
        } else {
            // An empty map or an empty version uses the default slot.
            service = (Service2) versions.get(DEFAULT_VERSION);
        }
        return service;
    }
}
