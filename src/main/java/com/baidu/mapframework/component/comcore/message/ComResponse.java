package com.baidu.mapframework.component.comcore.message;

import com.baidu.mapframework.component.comcore.manager.Session;

/**
 * 组件对一次请求的响应
 */
public interface ComResponse {

    ComResponseStatus getResponseStatus();

    ComResponseEntity getResponseEntity();

    Session getSession();
}
