// Stand-in for the outside account sign-in SDK (its older interface): the account a sign-in answers with.
package com.baidu.sapi2.shell.response;

public class SapiAccountResponse extends SapiResponse {
    public String uid;
    public String bduss;
    public String ptoken;
    public String displayname;
    public String username;
}
