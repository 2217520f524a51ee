package com.baidu.tuan.core.accountservice;

/**
 * 设置头像的结果
 */
public class PortraitResult {
    public final int resultCode;
    public final String resultMsg;

    public PortraitResult(int resultCode, String resultMsg) {
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }
}
