package com.baidu.tuan.core.dataservice;

/**
 * 数据服务的请求，以url标识
 */
public interface Request {
    String url();
}
