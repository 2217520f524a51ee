// Stand-in for the outside account sign-in SDK: the outcome of one kind of request.
package com.baidu.sapi2.result;

public class GetCaptchaResult extends SapiResult {
    public byte[] captchaImage;
}
