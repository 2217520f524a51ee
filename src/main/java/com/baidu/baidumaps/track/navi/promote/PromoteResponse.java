/*
 * Holder for a promotion reply. PromoteBannerController matches reqId against its own request id,
 * treats errorNo 0 as success and 2 as needing login, and sets 1 itself after a failure without a
 * body.
 */
package com.baidu.baidumaps.track.navi.promote;

public class PromoteResponse {
    private int reqId;// 请求Id
    private int errorNo;
    private String errorMsg;
    private String content;

    public int getReqId() {
        return reqId;
    }

    public void setReqId(int reqId) {
        this.reqId = reqId;
    }

    public int getErrorNo() {
        return errorNo;
    }

    public void setErrorNo(int mErrorNo) {
        errorNo = mErrorNo;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String mErrorMsg) {
        errorMsg = mErrorMsg;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String mContent) {
        content = mContent;
    }

}
