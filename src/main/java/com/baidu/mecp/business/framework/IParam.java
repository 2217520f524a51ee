package com.baidu.mecp.business.framework;

/**
 * 业务方法的参数；由请求参数按字段名填充
 */
public interface IParam {
}
