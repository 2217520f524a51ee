// Stand-in for the outside account sign-in SDK (its older interface): the answer to a request.
package com.baidu.sapi2.shell.response;

public class SapiResponse {
    public int errorCode;
    public String errorMsg;
}
