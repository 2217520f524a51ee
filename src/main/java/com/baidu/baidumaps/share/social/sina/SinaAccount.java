/*
 * Holds a Weibo user's uid, display name and token object as a plain mutable record.
 */
package com.baidu.baidumaps.share.social.sina;

import com.sina.weibo.sdk.a.b;

public class SinaAccount {
    private String uid = null;
    private String userName = null;
    private b token = null;

    public SinaAccount(String uid, String userName, b token) {
        this.uid = uid;
        this.userName = userName;
        this.token = token;
    }

    public boolean hasUid() {
        // Null and the empty string both count as having no uid.
        return uid != null && !uid.equals("");
    }

    public boolean hasUserName() {
        return userName != null && !userName.equals("");
    }

    public boolean isTokenValid() {
        // Delegates to the token's a() and throws NullPointerException when the token is null.
        return token.a();
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public b getToken() {
        return token;
    }

    public void setToken(b token) {
        this.token = token;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
