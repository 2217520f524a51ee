package com.baidu.tuan.core.dataservice;

/**
 * 数据服务的结果：成功时result非空，失败时error描述原因
 */
public interface Response {
    Object result();

    Object error();
}
