package com.baidu.mapframework.common.engine;

import com.baidu.mapframework.commonlib.asynchttp.ResponseHandlerInterface;

import java.util.Map;

/**
 * Sends requests of the component platform to the servers.
 */
public interface Engine {
    /**
     * Posts params (form fields) to url; handler gets the answer.
     */
    void post(String url, Map<String, String> params, ResponseHandlerInterface handler);
}
