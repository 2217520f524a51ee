// Stand-in for the outside account sign-in SDK (its older interface): the user's portrait.
package com.baidu.sapi2.shell.response;

public class GetPortraitResponse extends SapiResponse {
    public String portrait;
    public String portraitSign;
}
