package com.baidu.tuan.core.dataservice.mapi.bean;

import java.io.Serializable;

/**
 * MApi返回结果的公共字段
 */
public class BaseNetBean implements KeepAttr, Serializable {
    private static final long serialVersionUID = 1L;

    public long errno;
    public String msg;
    public String errmsg;
    public long timestamp;
    public long serverlogid;
    public long cached;
}
