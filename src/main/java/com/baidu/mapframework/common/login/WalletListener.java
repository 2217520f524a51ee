/*
 * Bridges the wallet SDK to the app's account handling. It reports login state, opens the login or
 * web view screens, saves accounts the wallet reports, and returns the current session's
 * credentials with a per-template stoken. A wallet error with code 5003 logs the user out and runs
 * LoginTask, which clears favorite and sync state on a background thread and then opens the login
 * screen. Each screen is started from the stored context with FLAG_ACTIVITY_NEW_TASK.
 */
package com.baidu.mapframework.common.login;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.bubble.MyMapController;
import com.baidu.baidumaps.sync.SyncManager;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.favorite.FavoritePois;
import com.baidu.mapframework.favorite.FavoriteRoutes;
import com.baidu.mapframework.widget.MToast;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.GetTplStokenCallback;
import com.baidu.sapi2.result.GetTplStokenResult;
import com.baidu.sapi2.result.SapiResult;
import com.baidu.sapi2.ui.activity.LoginActivity;
import com.baidu.wallet.api.ILoginBackListener;
import com.baidu.wallet.api.IWalletListener;
import com.baidu.wallet.paysdk.ui.WebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * WalletListener
 */
public class WalletListener implements IWalletListener {

    /**
     * Context given at construction; it is used to start every activity and to read strings, and
     * is not replaced afterwards.
     */
    private Context context;

    public WalletListener(Context context) {
        this.context = context;
    }

    @Override
    public boolean isLogin() {
        return AccountManager2.getInstance().isLogin();
    }

    @Override
    public void login(ILoginBackListener iLoginBackListener) {
        // The wallet's listener is handed to CashierLauncher before the login screen starts; this
        // method does not call it itself.
        CashierLauncher.setLoginBackListener(iLoginBackListener);
        Intent intent = new Intent();
        // Third-party login is switched off for this login entry.
        intent.putExtra("is_third_login_enable", false);
        intent.setClass(context, LoginActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when the starting context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public int getLoginType() {
        return 0;
    }

    @Override
    public void onLoginChanaged(Context context, Map map) {

        if (null != map && map.size() > 0) {
            String bduss = (String) map.get("pass_bduss");
            String displayName = (String) map.get("pass_display_name");
            String uid = (String) map.get("pass_uid");
            // The account is saved only when uid, display name and bduss are all non-empty; a null
            // or empty map, or any missing field, leaves stored state unchanged.
            if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(displayName) && !TextUtils.isEmpty(bduss)) {
                AccountManager2.getInstance().saveAccount(uid, bduss, displayName);
            }

        }
    }

    @Override
    public String getLoginToken() {
        return AccountManager2.getInstance().getUid();
    }

    @Override
    public Map getLoginData(String s) {
        // Returns null when not logged in; otherwise the map holds the session's bduss, uid and
        // display name, a fixed account type of "0", and the stoken for template s.
        if (AccountManager2.getInstance().isLogin()) {
            SapiAccount sapiAccount = SapiAccountManager.getInstance().getSession();
            Map map = new HashMap();
            map.put("pass_bduss", sapiAccount.bduss);
            map.put("pass_account_type", String.valueOf(0));
            map.put("pass_display_name", sapiAccount.displayname);
            map.put("pass_uid", sapiAccount.uid);
            map.put("pass_stoken", getStoken(s));
            return map;
        }
        return null;
    }

    private String getStoken(final String tpl) {
        List<String> tplList = new ArrayList<String>();
        tplList.add(tpl);
        // The callback's handlers do nothing; the result comes from the map that getTplStoken
        // returns, read right after the call.
        Map<String, String> tplStokenMap = SapiAccountManager.getInstance().getAccountService().getTplStoken(new GetTplStokenCallback() {
            @Override
            public void onSuccess(SapiResult sapiResult) {
                handleSuccess((GetTplStokenResult) sapiResult);
            }

            @Override
            public void onFailure(SapiResult sapiResult) {
                handleFailure((GetTplStokenResult) sapiResult);
            }

            public void handleSuccess(GetTplStokenResult result) {
            }

            public void handleFailure(GetTplStokenResult result) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }
        }, AccountManager2.getInstance().getUid(), tplList);

        String stoken = tplStokenMap.get(tpl);
        // A template with no stoken gives an empty string rather than null.
        if (stoken == null) {
            stoken = "";
        }
        return stoken;
    }

    @Override
    public String getLoginStoken(String s) {
        return getStoken(s);
    }

    @Override
    public void startPage(String s) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("jump_url", s);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public boolean realizeStartPage() {
        return false;
    }

    @Override
    public void handlerWalletError(int errorCode) {
        // Code 5003 clears the login and starts LoginTask, -1 shows a login-failure toast, and
        // every other code is ignored.
        if (errorCode == 5003) {
            AccountManager2.getInstance().logout();
            // Logout runs first on the calling thread; the cleanup and the login screen follow
            // asynchronously.
            new LoginTask().execute();
        } else if (errorCode == -1) {
            MToast.show(context, context.getString(R.string.wallet_login_fail));
        }
    }

    /**
     * Runs account cleanup off the main thread, then starts the login screen in onPostExecute,
     * which AsyncTask calls on the main thread after doInBackground returns.
     */
    class LoginTask extends AsyncTask<Void, Void, Void> {

        /* (non-Javadoc)
         * @see android.os.AsyncTask#doInBackground(Params[])
         */
        @Override
        protected Void doInBackground(Void... params) {
            FavoritePois.getPoiInstance().cleanAccountSyncData();
            FavoriteRoutes.getRouteInstance().cleanAccountSyncData();
            //清理账号同步数据
            if (GlobalConfig.getInstance().isFavouriteLayerOn()) {
                // Clears favorites drawn on the map only while that layer is on, after their sync
                // data has been cleared.
                MyMapController.getInstance().refreshOverlayClear(true);
            }
            SyncManager.getInstance().logout();
            return null;
        }

        /* (non-Javadoc)
         * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
         */
        @Override
        protected void onPostExecute(Void result) {
            // The login screen opens only after the cleanup above has finished.
            startLoginActivity(result);
        }

        /**
         * Unlike login(), this intent sets no third-party login extra and registers no back
         * listener.
         */
        protected void startLoginActivity(Void result) {
            Intent intent = new Intent();
            intent.setClass(context, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

    }


}
