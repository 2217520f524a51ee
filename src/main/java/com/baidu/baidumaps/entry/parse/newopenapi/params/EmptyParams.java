/*
 * Parses only the common parameters that BaseUrlParams handles.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.params;

/**
 * 只解析公共参数的类
 */
public class EmptyParams extends BaseUrlParams {

    public EmptyParams(String url) {
        super(url);
    }

}
