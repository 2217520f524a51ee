// Stand-in for the outside wallet SDK's pay-password request data.
package com.baidu.wallet.paysdk.datamodel;

public class PwdRequest {
    public int mFrom;
    public int mRequestType;
    public String mPayPass;

    public String getRequestId() {
        return "PwdRequest";
    }
}
