package com.baidu.mecp.business.framework;

/**
 * MECP请求的结果：结果码（0为成功）、说明与数据（JSON对象或文本）
 */
public class MECPResponse {
    private int responseCode;
    private String responseMsg;
    private Object data;

    public MECPResponse() {
    }

    public MECPResponse(int responseCode, String responseMsg) {
        this(responseCode, responseMsg, null);
    }

    public MECPResponse(int responseCode, String responseMsg, Object data) {
        this.responseCode = responseCode;
        this.responseMsg = responseMsg;
        this.data = data;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseMsg() {
        return responseMsg;
    }

    public void setResponseMsg(String responseMsg) {
        this.responseMsg = responseMsg;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "MECPResponse{" + responseCode + ", " + responseMsg + "}";
    }
}
