package com.baidu.mapframework.api2;

import java.util.Map;

/**
 * Payments for components.
 */
public interface ComPayApi {
    void requestPay(Map<String, String> params, PayCallback callback);
}
