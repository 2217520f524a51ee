// Stand-in for the outside account sign-in SDK: its requests. The signed-in account's profile is
// answered from its session; no sign-in server is there for the rest, so each other request tells
// its caller that the network failed.
package com.baidu.sapi2;

import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.callback.Web2NativeLoginCallback;
import com.baidu.sapi2.result.DynamicPwdLoginResult;
import com.baidu.sapi2.result.GetCaptchaResult;
import com.baidu.sapi2.result.GetDynamicPwdResult;
import com.baidu.sapi2.result.GetTplStokenResult;
import com.baidu.sapi2.result.GetUserInfoResult;
import com.baidu.sapi2.result.SapiResult;
import com.baidu.sapi2.result.SetPortraitResult;
import com.baidu.sapi2.shell.callback.SapiCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SapiAccountService {

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void fail(SapiCallback callback, SapiResult result) {
        if (callback != null) {
            callback.onStart();
            callback.onFailure(result);
            callback.onFinish();
        }
    }

    private static boolean fail(SapiCallBack<?> callBack) {
        if (callBack != null) {
            callBack.onNetworkFailed();
        }
        return false;
    }

    public boolean getDynamicPwd(SapiCallBack<?> callBack, String phoneNum) {
        return fail(callBack);
    }

    public void getDynamicPwd(SapiCallback<?> callback, String phoneNum) {
        fail(callback, new GetDynamicPwdResult());
    }

    public void getDynamicPwd(SapiCallback<?> callback, String phoneNum, String captcha) {
        fail(callback, new GetDynamicPwdResult());
    }

    public boolean dynamicPwdLogin(SapiCallBack<?> callBack, String phoneNum, String password) {
        return fail(callBack);
    }

    public void dynamicPwdLogin(SapiCallback<?> callback, String phoneNum, String password) {
        fail(callback, new DynamicPwdLoginResult());
    }

    public Map<String, String> getTplStoken(SapiCallback<?> callback, String bduss, List<String> tplList) {
        GetTplStokenResult result = new GetTplStokenResult();
        fail(callback, result);
        return new HashMap<String, String>(result.tplStokenMap);
    }

    /** The profile of the signed-in account when bduss is its session's; else a failure. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void getUserInfo(SapiCallback<?> callback, String bduss) {
        SapiAccountManager manager = SapiAccountManager.getInstance();
        if (!manager.isLogin() || !manager.getSession().bduss.equals(bduss)) {
            fail(callback, new GetUserInfoResult());
            return;
        }
        SapiAccount session = manager.getSession();
        GetUserInfoResult result = new GetUserInfoResult();
        result.uid = session.uid;
        result.username = session.username;
        result.displayname = session.displayname;
        if (callback != null) {
            ((SapiCallback) callback).onStart();
            ((SapiCallback) callback).onSuccess(result);
            ((SapiCallback) callback).onFinish();
        }
    }

    public boolean getUserInfo(SapiCallBack<?> callBack, String bduss) {
        return fail(callBack);
    }

    public boolean getPortrait(SapiCallBack<?> callBack, String uid, String bduss, String ptoken) {
        return fail(callBack);
    }

    public void setPortrait(SapiCallback<?> callback, String bduss, byte[] data, String type) {
        fail(callback, new SetPortraitResult());
    }

    public String getCaptchaKey() {
        return null;
    }

    public void getCaptcha(SapiCallback<?> callback) {
        fail(callback, new GetCaptchaResult());
    }

    public void web2NativeLogin(Web2NativeLoginCallback callback) {
        fail(callback, new SapiResult());
    }
}
