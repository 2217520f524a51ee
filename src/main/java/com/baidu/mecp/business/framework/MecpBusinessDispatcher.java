package com.baidu.mecp.business.framework;

import com.baidu.mecp.business.framework.config.BusinessConfig;
import com.baidu.mecp.business.framework.config.BusinessConfigRegistry;
import com.baidu.mecp.business.framework.config.MecpConfig;
import com.baidu.mecp.business.framework.config.RequestConfig;
import com.baidu.mecp.util.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * 按 mecp.xml 的配置把请求交给业务类的方法：业务名找到 BusinessConfig，qt 找到 RequestConfig，
 * 请求参数按字段名填入参数类，调用方法后等待业务给出结果
 */
public class MecpBusinessDispatcher {
    private static final MecpBusinessDispatcher INSTANCE = new MecpBusinessDispatcher();

    public static MecpBusinessDispatcher getInstance() {
        return INSTANCE;
    }

    public MECPResponse dispatch(MecpAction action) {
        BusinessConfig businessConfig = BusinessConfigRegistry.getInstance().get(action.getBusiness());
        RequestConfig requestConfig = businessConfig == null ? null
                : businessConfig.getRequestConfig(action.getQt());
        if (requestConfig == null) {
            return new MECPResponse(4, "不支持的请求");
        }
        try {
            Class<?> businessClass = Class.forName(requestConfig.getBusinessClass());
            BaseBusiness business = (BaseBusiness) businessClass.newInstance();
            business.setAction(action);
            IParam param = createParam(requestConfig.getParamClass(), action.getParams());
            Method method = param == null ? businessClass.getMethod(requestConfig.getMethod())
                    : findMethod(businessClass, requestConfig.getMethod(), param.getClass());
            if (param == null) {
                method.invoke(business);
            } else {
                method.invoke(business, param);
            }
            MECPResponse response = business.waitResponse(MecpConfig.getInstance().getTimeout());
            return response != null ? response : new MECPResponse(14, "请求超时");
        } catch (Exception e) {
            Logger.error("dispatch " + action.getBusiness() + "/" + action.getQt() + " failed: " + e);
            return new MECPResponse(16, "请求失败");
        }
    }

    private static Method findMethod(Class<?> clazz, String name, Class<?> paramType) throws NoSuchMethodException {
        for (Method m : clazz.getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == 1
                    && m.getParameterTypes()[0].isAssignableFrom(paramType)) {
                return m;
            }
        }
        throw new NoSuchMethodException(name);
    }

    /**
     * 参数值是JSON文本时按JSON读取，其他按字符串
     */
    private static IParam createParam(String paramClass, Map<String, String> params) throws Exception {
        if (paramClass == null || paramClass.length() == 0) {
            return null;
        }
        JsonObject json = new JsonObject();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String value = entry.getValue();
                JsonElement element = null;
                if (value != null && (value.startsWith("{") || value.startsWith("["))) {
                    try {
                        element = new JsonParser().parse(value);
                    } catch (Exception e) {
                        element = null;
                    }
                }
                if (element != null) {
                    json.add(entry.getKey(), element);
                } else {
                    json.addProperty(entry.getKey(), value);
                }
            }
        }
        return (IParam) new Gson().fromJson(json, Class.forName(paramClass));
    }
}
