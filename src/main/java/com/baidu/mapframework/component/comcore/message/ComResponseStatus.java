package com.baidu.mapframework.component.comcore.message;

/**
 * 组件响应状态，0 为成功
 */
public interface ComResponseStatus {

    int getStatusCode();
}
