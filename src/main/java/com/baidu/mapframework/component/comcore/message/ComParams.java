package com.baidu.mapframework.component.comcore.message;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 组件请求参数：目标 target，基础参数 base，扩展参数 ext，实体参数 entity，以及通用的命名参数
 */
public interface ComParams {

    Object getParameter(String name);

    ComParams setParameter(String name, Object value);

    boolean containsParameter(String name);

    long getLongParameter(String name, long defaultValue);

    ComParams setLongParameter(String name, long value);

    int getIntParameter(String name, int defaultValue);

    ComParams setIntParameter(String name, int value);

    double getDoubleParameter(String name, double defaultValue);

    ComParams setDoubleParameter(String name, double value);

    float getFloatParameter(String name, float defaultValue);

    ComParams setFloatParameter(String name, float value);

    boolean getBooleanParameter(String name, boolean defaultValue);

    ComParams setBooleanParameter(String name, boolean value);

    boolean isParameterTrue(String name);

    boolean isParameterFalse(String name);

    byte[] getBytesBufferParameter(String name);

    ComParams setBytesBufferParameter(String name, byte[] value);

    ComParams createFromJsonObject(JSONObject obj);

    String getTargetParameter();

    ComParams setTargetParameter(String target);

    Object getBaseParameter(String name);

    ComParams putBaseParameter(String name, Object value);

    HashMap<String, Object> getBaseParameters();

    ComParams setBaseParameters(java.util.Map<String, Object> baseParameters);

    Object getExtParameter(String name);

    ComParams putExtParameter(String name, Object value);

    Object getEntityParameter(String name);

    ComParams putEntityParameter(String name, Object value);
}
