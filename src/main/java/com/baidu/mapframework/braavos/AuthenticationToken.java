/*
 * Holds a user name and password as plain mutable fields with getters and setters; both are null
 * until set.
 */
package com.baidu.mapframework.braavos;

/**
 * This class contains HTTP authentication credentials.
 */
public class AuthenticationToken {

    private String userName;
    private String password;

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
