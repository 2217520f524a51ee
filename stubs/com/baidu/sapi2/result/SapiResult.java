// Stand-in for the outside account sign-in SDK: the outcome of a request. No sign-in server is there, so requests end in failure.
package com.baidu.sapi2.result;

public class SapiResult {
    public static final int ERROR_CODE_NETWORK_UNAVAILABLE = -201;
    public static final String ERROR_MSG_NETWORK_UNAVAILABLE = "network unavailable";

    private int resultCode = ERROR_CODE_NETWORK_UNAVAILABLE;
    private String resultMsg = ERROR_MSG_NETWORK_UNAVAILABLE;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }
}
