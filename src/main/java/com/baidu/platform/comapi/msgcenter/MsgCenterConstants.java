/*
 * Lists the arg1 result codes that MsgCenterDispatcher switches on for message 525.
 */
package com.baidu.platform.comapi.msgcenter;

public class MsgCenterConstants {
    // 没有可用的token
    public static final int RESULT_NO_TOKEN = 0;
    // 请求到可用的token
    public static final int RESULT_TOKEN = 1;
    // token请求发生网络问题
    public static final int RESULT_ERROR = 2;

}
