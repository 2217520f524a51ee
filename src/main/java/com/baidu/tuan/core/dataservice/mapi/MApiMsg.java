package com.baidu.tuan.core.dataservice.mapi;

import java.io.Serializable;

/**
 * 服务器返回的错误：错误号与错误信息
 */
public class MApiMsg implements Serializable {
    private static final long serialVersionUID = 1L;

    private final long errorNo;
    private final String errorMsg;

    public MApiMsg(long errorNo, String errorMsg) {
        this.errorNo = errorNo;
        this.errorMsg = errorMsg;
    }

    public long getErrorNo() {
        return errorNo;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        return errorNo + " : " + errorMsg;
    }
}
