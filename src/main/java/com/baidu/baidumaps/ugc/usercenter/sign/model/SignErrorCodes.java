/*
 * Named integer constants for sign-in error codes; the class holds only these values and no logic.
 */
package com.baidu.baidumaps.ugc.usercenter.sign.model;

/**
 * 签到错误码
 */
public class SignErrorCodes {
    public static final int CODE_10 = 10;
    public static final int CODE_20 = 20;
    public static final int CODE_30 = 30;
    public static final int CODE_40 = 40;
    public static final int CODE_2000 = 2000;
}
