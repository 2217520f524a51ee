// Stand-in for the outside account sign-in SDK: the outcome of a request for the signed-in user's profile.
package com.baidu.sapi2.result;

public class GetUserInfoResult extends SapiResult {
    public String uid;
    public String username;
    public String displayname;
    public String portrait;
    public String portraitHttps;
    public String portraitSign;
    public String secureMobile;
    public String secureEmail;
}
