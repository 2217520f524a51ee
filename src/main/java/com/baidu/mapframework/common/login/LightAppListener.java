/*
 * Answers a wallet light-app host's callbacks: the location and share hooks return fixed flags,
 * and syncLoginStatus checks a given bduss against the account service. syncLoginStatus sends a
 * user-info request whose callback resends the same request on failure. On a reply, the callback
 * either logs the account out and tells the wallet, or validates a session and hands the current
 * account's credentials to the listener. The listener hears only about a validated session; an
 * invalid bduss, a failed validation or used-up retries leave it uncalled.
 */
package com.baidu.mapframework.common.login;

import android.app.Activity;
import android.content.Context;

import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.shell.callback.GetUserInfoCallBack;
import com.baidu.sapi2.shell.response.GetUserInfoResponse;
import com.baidu.sapi2.shell.response.SapiResponse;
import com.baidu.sapi2.utils.SapiUtils;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.api.ILoginValidateListener;
import com.baidu.wallet.paysdk.lightapp.ILightAppListener;
import com.baidu.wallet.paysdk.lightapp.LightAppWrapper;

import java.util.HashMap;
import java.util.Map;

public class LightAppListener implements ILightAppListener {
    @Override
    public boolean getCurrentLocation(LightAppWrapper.ILocationCallback iLocationCallback) {
        // Never calls the given callback; the result is a fixed false.
        return false;
    }

    @Override
    public boolean showShare() {
        return false;
    }

    @Override
    public boolean callShare(Activity activity, Map map) {
        // Returns true without reading the activity or the map.
        return true;
    }

    @Override
    public boolean shouldSyncToNative() {
        return true;
    }

    @Override
    public void syncLoginStatus(final Context context, final String bduss, final ILoginValidateListener listener) {
        GetUserInfoCallBack getUserInfoCallBack = new GetUserInfoCallBack() {
            // Counts failures from both system errors and network failures, so the two kinds share
            // one limit.
            private int retryCount = 0;

            @Override
            public void onSuccess(SapiResponse sapiResponse) {
                handleUserInfo((GetUserInfoResponse) sapiResponse);
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSystemError(int errorCode) {
                // Trace: the first and second failures raise the count to 1 and 2 and resend the
                // request with this same callback; the third reaches 3 and stops, so at most three
                // requests go out per sync.
                retryCount++;
                if (retryCount < 3) {
                    SapiAccountManager.getInstance().getAccountService().getUserInfo(this, bduss);
                }
            }

            @Override
            public void onBdussInvalid() {

            }

            @Override
            public void onNetworkFailed() {
                retryCount++;
                if (retryCount < 3) {
                    SapiAccountManager.getInstance().getAccountService().getUserInfo(this, bduss);
                }
            }

            public void handleUserInfo(GetUserInfoResponse getUserInfoResponse) {
                // An incomplete user clears the local login and tells the wallet there is no login
                // by passing a null map.
                if (getUserInfoResponse.incompleteUser) {
                    AccountManager2.getInstance().logout();
                    BaiduWallet.getInstance().onLoginChange(context, null);
                } else {
                    SapiAccount session = new SapiAccount();
                    session.bduss = bduss;
                    session.uid = getUserInfoResponse.uid;
                    session.displayname = getUserInfoResponse.displayname;
                    session.username = getUserInfoResponse.username;

                    // The session is built from the bduss passed in plus the fetched uid and
                    // names; if validation fails, nothing further happens.
                    boolean validate = SapiAccountManager.getInstance().validate(session);
                    if (validate) {
                        // The map is filled from the account manager's stored account, not from
                        // the session validated above.
                        SapiAccount sapiAccount = AccountManager2.getInstance().getSapiAccount();
                        Map<String, String> map = new HashMap<>();

                        map.put("pass_display_name", sapiAccount.displayname);
                        map.put("pass_bduss", sapiAccount.bduss);
                        map.put("pass_uid", sapiAccount.uid);
                        map.put("pass_user_name", sapiAccount.username);
                        map.put("pass_ptoken", AccountManager2.getInstance().getPtoken());
                        map.put("pass_stoken", AccountManager2.getInstance().getStoken());

                        // The listener is told before the web login runs for the same bduss.
                        listener.onValidateSuccess(map);
                        SapiUtils.webLogin(context, bduss);
                    }

                }
            }
        };

        // Sends the first request; later retries reuse this callback object and its counter.
        SapiAccountManager.getInstance().getAccountService().getUserInfo(getUserInfoCallBack, bduss);
    }
}
