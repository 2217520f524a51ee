package com.baidu.mapframework.component.comcore.message;

/**
 * 发给组件的请求：组件类别（组件id）、方法和参数
 */
public interface ComRequest {

    String getRequestCategory();

    String getRequestMethod();

    ComParams getParams();

    void setParams(ComParams params);
}
