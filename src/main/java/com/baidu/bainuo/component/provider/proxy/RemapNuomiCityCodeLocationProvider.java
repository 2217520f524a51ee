/*
 * Wraps the location service registry so that the "location" config entry follows getLocation and
 * watchLocation. When the "remapNuomiCity" flag is true, map-type cities are replaced with the
 * CityManager city before being stored or returned. The constructor and putService seed the stored
 * location and subscribe to watchLocation with LocationRefreshCallback. Synchronous getLocation
 * calls are converted inline in callService, and asynchronous executions are wrapped in
 * LocationMapCallback.
 */
package com.baidu.bainuo.component.provider.proxy;

import com.baidu.bainuo.component.config.CityInfo2;
import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.ForwardingServiceRegistry;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceRegistry;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.bainuo.component.service.ServiceManager;
import com.baidu.bainuo.component.util.CityManager;

import org.json.JSONObject;

/**
 * A forwarding service registry wrapper that remap nuomi city code.
 */
public class RemapNuomiCityCodeLocationProvider extends ForwardingServiceRegistry {

    /**
     * Field initializers run after super(source) and before the constructor body, so initLocation
     * already sees this flag.
     */
    boolean remapCity = ServiceManager.getInstance().getCompConfig().getBoolean("remapNuomiCity", false);

    /**
     * Create the wrapper that fetch location params from {@code source} service registry
     * and remap nuomi city code according to the config on client.
     *
     * @param source the source index that service will be fetched from
     */
    public RemapNuomiCityCodeLocationProvider(ServiceRegistry source) {

        super(source);

        initLocation(source);

        initWatchLocation(source);
    }

    private void initLocation(ServiceRegistry source) {
        try {
            Service2 watch = source.getService("getLocation");
            if (watch != null)
            {
                // Goes through this class's callService, so a map city is already converted, and
                // on success stored, before the checks below.
                ServiceResult result = callService(null, "getLocation", null, null, null);
                if (result != null && result.getCode() == 0) {
                    CityInfo2 locationInfo = parseLocation(result);
                    // With remapping on, a map-type result whose location and selected city are
                    // both empty is kept out of the config; other parsed results are stored.
                    boolean unmatchedMapCity = locationInfo != null && remapCity
                            && locationInfo.getCityType() == CityInfo2.CityType.Map
                            && locationInfo.isLocationEmpty() && locationInfo.isSelectCityEmpty();
                    if (locationInfo != null && !unmatchedMapCity) {
                        //初始化位置信息
                        ServiceManager.getInstance().getCompConfig().put("location", locationInfo);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initWatchLocation(ServiceRegistry source) {
        try {
            Service2 watchLocation = source.getService("watchLocation");
            if (watchLocation != null) {
                // The result is discarded; the call runs for callService's side effect of storing
                // the current location before the watch starts.
                callService(null, "getLocation", null, null, null);
                // super.executeService bypasses this class's executeService, so watch results
                // reach LocationRefreshCallback without the LocationMapCallback wrapper and are
                // converted there instead.
                super.executeService(null, "watchLocation", null, null, null, new LocationRefreshCallback(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void putService(String name, Service2 service2) {
        super.putService(name, service2);
        if ("getLocation".equals(name)) {
            initLocation(delegate);
        } else if ("watchLocation".equals(name))
        {
            initWatchLocation(delegate);
        }

    }

    /**
     * 返回当前位置信息
     * @return the parsed location, or null
     */
    public CityInfo2 getLocationForConfigService(){
        ServiceResult result = callService(null, "getLocation", null, null, null);
        try {
            return parseLocation(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public ServiceResult callService(HostContext context, String name, JSONObject param, Component request, String pageName) {

        ServiceResult result = super.callService(context, name, param, request, pageName);

        if ("getLocation".equals(name) && result.getCode() == 0) {

            CityInfo2 locationInfo = parseLocation(result);
            // Failed codes, unparseable data and fully empty locations return the original result
            // with nothing stored.
            if (locationInfo == null || (locationInfo.isLocationEmpty() && locationInfo.isSelectCityEmpty())) {
                return result;
            }

            if (remapCity && locationInfo.getCityType() == CityInfo2.CityType.Map) {
                // if "remapNuomiCity" is true and the city type if map city
                CityInfo2 nuomiLocation = CityManager.toNuomiCity(locationInfo);
                // toNuomiCity runs synchronously here. On null, the caller gets the original info
                // with location and selected city cleared, and the stored location is left alone.
                if (nuomiLocation == null) {
                    locationInfo.clearLocation();
                    locationInfo.setSelectCity(null, null, null, null);
                    result = new ServiceResult(result.getCode(), result.getMessage(),
                            locationInfo.toString(), result.getDataType());
                } else {
                    // On success, the converted city is stored and also serialized as the new
                    // result data, keeping the original code, message and data type.
                    ServiceManager.getInstance().getCompConfig().put("location", nuomiLocation.copy());

                    result = new ServiceResult(result.getCode(), result.getMessage(),
                            nuomiLocation.toString(), result.getDataType());
                }
            } else if (locationInfo != null) {
                //初始化位置信息
                ServiceManager.getInstance().getCompConfig().put("location", locationInfo);
            }
        }

        return result;
    }

    @Override
    public void executeService(HostContext context, String name, JSONObject param, Component request, String pageName, Service2.ServiceCallback callback) {

        // With remapping off, executions go straight to the delegate. Otherwise the page callback
        // is wrapped, and the service name is passed where LocationMapCallback expects pageName.
        if (!remapCity) {
            super.executeService(context, name, param, request, pageName, callback);
            return;
        }

        final Service2.ServiceCallback pageCallback = callback;
        callback = new LocationMapCallback(this, name, pageCallback);
        super.executeService(context, name, param, request, pageName, callback);
    }

    static CityInfo2 parseLocation(ServiceResult result) {
        // Non-zero codes give null. The data may be a CityInfo2, or JSON that is nested or held as
        // a string; any parse exception, including a missing data key in getString, yields null.
        if (result.getCode() != 0) {
            return null;
        }

        CityInfo2 location = null;

        try {

            if (CityInfo2.class.isInstance(result.getData())) {
                location = (CityInfo2) result.getData();
            } else {

                final JSONObject jsonObject = result.toJson();
                JSONObject data = jsonObject.optJSONObject("data");

                if (data == null) {
                    data = new JSONObject(jsonObject.getString("data"));
                }

                location = new CityInfo2(data);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return location;
    }
}
