/*
 * Runs the server checks around phone dynamic-password login and then starts the SAPI
 * dynamic-password login. checkAccount sends the phone number to the checkaccount endpoint. The
 * "no" code in the reply chooses between reporting a conflict, writing the phone back with a
 * token, reporting that a password write is needed, or logging in directly. writePass sends the
 * password for a username and then logs in. All three requests use this object as their
 * MApiRequestHandler. The finish and fail callbacks tell them apart by comparing references, and
 * report to the handler stored by the most recent checkAccount or writePass call.
 */
package com.baidu.tuan.core.accountservice.impl;

import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.shell.callback.SapiCallBack;
import com.baidu.sapi2.shell.response.SapiAccountResponse;
import com.baidu.tuan.core.accountservice.AccountService;
import com.baidu.tuan.core.accountservice.DynamicPwdHandler;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiMsg;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.MApiService;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SapiAccountHelper implements MApiRequestHandler {

    /**
     * These negative codes are passed to DynamicPwdHandler.onFailed. Failures of writePass can
     * instead pass the server's own error number.
     */
    public static final int ERRNO_NETWORK_FAILED = -1;
    public static final int ERRNO_CONFLICT = -2;
    public static final int ERRNO_WRITEPASS = -3;
    public static final int ERRNO_MALFORMED_DATA = -4;

    private final AccountService accountService;
    private final MApiService mapiService;
    private final String domain;

    /**
     * This handler is set only by checkAccount and writePass. Any callback that arrives before
     * either call runs with a null handler and throws NullPointerException.
     */
    private DynamicPwdHandler handler;

    /**
     * The requests are kept so that responses can be matched by identity and so that in-flight
     * requests can be aborted.
     */
    private MApiRequest checkAccountRequest;
    private MApiRequest writeBackRequest;
    private MApiRequest writePassRequest;

    private String phoneNum;
    private String password;

    public SapiAccountHelper(AccountService account, MApiService mapi,
            String nuomiDomain, String phoneNum2, String password2) {
        this.accountService = account;
        this.mapiService = mapi;
        this.domain = nuomiDomain;
        this.phoneNum = phoneNum2;
        this.password = password2;
    }

    /**
     * writeBackRequest is cleared here because writeBack sends only when that field is null.
     */
    public void cancelDynamicPwdLogin() {
        if(writeBackRequest != null) {
            mapiService.abort(writeBackRequest, this, true);
            writeBackRequest = null;
        }
        if(checkAccountRequest != null) {
            mapiService.abort(checkAccountRequest, this, true);
        }
    }

    public void cancelWritePass() {
        if(writePassRequest != null) {
            mapiService.abort(writePassRequest, this, true);
        }
    }

    public DynamicPwdHandler getHandler() {
        return handler;
    }

    /**
     * Any earlier check is aborted before the new one is sent, so only the newest request can
     * match checkAccountRequest in the callbacks.
     */
    public void checkAccount(DynamicPwdHandler handler) {
        this.handler = handler;
        if (checkAccountRequest != null) {
            mapiService.abort(checkAccountRequest, this, true);
        }
        checkAccountRequest = BasicMApiRequest.mapiGet(
                domain + "/naserver/user/checkaccount?", CacheType.DISABLED,
                null, "from", "na", "username", phoneNum, "sms", "1", "logpage", "nopage");
        mapiService.exec(checkAccountRequest, this);
    }

    public void writePass(DynamicPwdHandler handler,String userName) {
        this.handler = handler;
        if (writePassRequest != null) {
            mapiService.abort(writePassRequest, this, true);
        }
        writePassRequest = BasicMApiRequest.mapiGet(
                domain + "/naserver/user/writepass?", CacheType.DISABLED, null,
                "username", userName, "password", password, "phone", phoneNum,"logpage","nopage");
        mapiService.exec(writePassRequest, this);
    }

    /**
     * The request is sent only when no write-back is pending, so a second call before the first
     * finishes is ignored along with its token. The field is cleared again on finish, on failure
     * and on cancel.
     */
    public void writeBack(String token) {
        if (writeBackRequest == null) {
            writeBackRequest = BasicMApiRequest.mapiGet(
                    domain + "/naserver/user/writephoneback?",
                    CacheType.DISABLED, null, "username", phoneNum, "password",
                    password, "token", token,"logpage","nopage");
            mapiService.exec(writeBackRequest, this);
        }
    }

    /**
     * Logs in with the phone number and password given at construction. Every outcome also calls
     * dispatchAccountChanged, so listeners refresh after a failure as well.
     */
    private void doDynamicPwdLogin() {
        SapiAccountManager.getInstance().getAccountService()
                .dynamicPwdLogin(new SapiCallBack<SapiAccountResponse>() {

                    public void onSystemError(int errorCode) {
                        handler.onFailed(errorCode, null);
                        accountService.dispatchAccountChanged();                        
                    }

                    public void onSuccess(SapiAccountResponse resp) {
                        handler.onSuccess();
                        accountService.dispatchAccountChanged();
                    }

                    public void onNetworkFailed() {
                        handler.onFailed(ERRNO_NETWORK_FAILED, null);
                        accountService.dispatchAccountChanged();                        
                    }
                }, phoneNum, password);
    }

    @Override
    public void onRequestStart(MApiRequest req) {
    }

    @Override
    public void onRequestProgress(MApiRequest req, int progress, int total) {
    }

    @Override
    public void onRequestFinish(MApiRequest req, MApiResponse resp) {
        // A body that is not valid JSON leaves resultJson null, and the JSONException is ignored
        // so that this case is reported as ERRNO_MALFORMED_DATA.
        String result = (String) resp.result();
        JSONObject resultJson = null;
        try {
            resultJson = new JSONObject(result);
        } catch (JSONException e) {
        }

        if (resultJson == null) { // 格式错误
            handler.onFailed(ERRNO_MALFORMED_DATA, null);
        } else {
            if (req == checkAccountRequest) {
                JSONObject data = resultJson.optJSONObject("data");
                if (data != null) {
                    // optInt returns 0 when "no" is missing, so {"data":{}} falls into the final
                    // branch and logs in. A reply of {"data":{"no":3,"token":"t"}} sends the
                    // write-back first, and the login starts when that request finishes.
                    int no = data.optInt("no");
                    String token = data.optString("token");
                    if (no == 2) { // 冲突
                        handler.onFailed(ERRNO_CONFLICT, data.toString());
                    } else if (no == 3) {
                        writeBack(token);
                    } else if (no == 4 || no == 5) { // 强制写入场景
                        handler.onFailed(ERRNO_WRITEPASS, data.toString());
                    } else { // 顺序流程
                        doDynamicPwdLogin();
                    }
                } else {
                    handler.onFailed(ERRNO_MALFORMED_DATA, null);
                }
            } else if (req == writeBackRequest) {
                doDynamicPwdLogin();
                writeBackRequest = null; // 这里需要reset,否则下次writeBack不会发请求
            } else if (req == writePassRequest) {
                doDynamicPwdLogin();
            }
        }

    }

    @Override
    public void onRequestFailed(MApiRequest req, MApiResponse resp) {
        // For the account check, server error number -2 is reported as malformed data and every
        // other failure as a network failure. The server message is passed along in both cases.
        if (req == checkAccountRequest) {
            int errorCode = ERRNO_NETWORK_FAILED;
            String errorMessage = null;
            MApiMsg msg = resp.message();
            if (msg != null) {
                errorMessage = msg.getErrorMsg();
            }
            if (msg != null && msg.getErrorNo() == -2L) {
                errorCode = ERRNO_MALFORMED_DATA;
            }
            handler.onFailed(errorCode, errorMessage);
        } else if (req == writeBackRequest) {
            MApiMsg msg = resp.message();
            handler.onFailed(ERRNO_NETWORK_FAILED, msg == null ? null
                    : msg.getErrorMsg());
            // The field is cleared so that a later writeBack sends a new request.
            writeBackRequest = null;
        } else if (req == writePassRequest) {
            MApiMsg msg = resp.message();
            // Unlike the other branches, the server's error number is passed through unchanged;
            // ERRNO_NETWORK_FAILED is used only when the response has no message.
            handler.onFailed(msg == null ? ERRNO_NETWORK_FAILED : msg.getErrorNo(),
                    msg == null ? null : msg.getErrorMsg());
        }
    }
}
