package com.baidu.platform.comapi.msgcenter;

/**
 * Called on the main thread. token is null except for result 1.
 */
public interface MsgCenterListener {

    /**
     * 消息中心token错误/失效
     *
     * @param token 请求到的token，仅在 error 为 1 时有值
     * @param error 0：没有可用的token；1：请求到可用的token；2：联网失败；
     */
    void onMsgCenterResult(String token, int error);
}
