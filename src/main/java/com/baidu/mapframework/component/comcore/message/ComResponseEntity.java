package com.baidu.mapframework.component.comcore.message;

/**
 * 组件响应内容
 */
public interface ComResponseEntity {

    ResponseEntityType getEntityType();

    Object getEntityContentObject();

    void setEntityContent(Object content);
}
