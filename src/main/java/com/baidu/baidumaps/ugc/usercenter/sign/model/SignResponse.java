package com.baidu.baidumaps.ugc.usercenter.sign.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

/**
 * 用户签到的返回数据
 */
public class SignResponse implements BaseObject {
    /**
     * 错误提示信息
     */
    public String message = "";

    /**
     * 错误码
     */
    public int code = -1;

    /**
     * 用户帐号信息
     */
    public UserInfoData signResult;
}
