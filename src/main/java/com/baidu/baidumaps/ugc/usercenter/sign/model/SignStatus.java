package com.baidu.baidumaps.ugc.usercenter.sign.model;

/**
 * 用户签到数据
 */
public class SignStatus {
    /**
     * 用户签到状态
     */
    public int status = -1;
}
