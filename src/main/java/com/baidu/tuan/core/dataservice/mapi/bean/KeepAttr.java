package com.baidu.tuan.core.dataservice.mapi.bean;

/**
 * 标记接口：实现类的字段名在混淆时保留，供gson解析
 */
public interface KeepAttr {
}
