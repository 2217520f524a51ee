package com.baidu.mapframework.api2;

/**
 * Result of a sign-in asked by a component.
 */
public interface LoginCallback {
    void onSuccess(LoginResponse response);

    void onError(int errorCode, String errorMessage, LoginResponse response);
}
