package com.baidu.tuan.core.accountservice;

public interface PortraitListener {
    void onSuccess(PortraitResult result);

    void onFailed(PortraitResult result);
}
