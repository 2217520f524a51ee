// Stand-in for the outside account sign-in SDK (its older interface): the signed-in user's profile.
package com.baidu.sapi2.shell.response;

public class GetUserInfoResponse extends SapiResponse {
    public String uid;
    public String username;
    public String displayname;
    public String secureMobile;
    public String secureEmail;
    public String portrait;
    public boolean incompleteUser;
}
