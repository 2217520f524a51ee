package com.baidu.tuan.core.dataservice.mapi;

/**
 * 请求自带的结果解析：从结果中读出服务器时间、日志id与错误信息
 */
public interface MApiResultParser {
    long getTimestamp(MApiRequest req, Object result);

    long getServerLogId(MApiRequest req, Object result);

    long getErrorCode(MApiRequest req, Object result);

    String getErrorMsg(MApiRequest req, Object result);
}
