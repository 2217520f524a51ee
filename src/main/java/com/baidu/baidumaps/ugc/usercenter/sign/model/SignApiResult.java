/*
 * Plain holder filled by SignResultParser: an error number, a message and an optional result
 * string.
 */
package com.baidu.baidumaps.ugc.usercenter.sign.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

/**
 * 签到结果对象
 */
public class SignApiResult implements BaseObject {

    public int errNo;

    public String errMsg;

    public String result;
}
