package com.baidu.mapframework.api2;

/**
 * The signed-in account after a sign-in.
 */
public class LoginResponse {
    public String uid;
    public String bduss;
    public String displayName;
}
