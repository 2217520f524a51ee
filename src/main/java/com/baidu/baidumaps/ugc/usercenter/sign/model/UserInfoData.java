package com.baidu.baidumaps.ugc.usercenter.sign.model;

/**
 * Profile of the signed-in account as returned with a sign-in result.
 */
public class UserInfoData {
    public String uid;
    public String userName;
    public String name;
    public String displayName;
    public String portraitUrl;
}
