/*
 * Shared base for the account services. It holds the error codes they report, a handle on the
 * process-wide SessionManager, and buildUserJson, which turns the cached account into the JSON
 * that success results carry. Subclasses override call or execute, and LoginWaitProvider and
 * WatchAccountProvider also override isAsync to return false.
 */
package com.baidu.bainuo.component.module.account;

import com.baidu.bainuo.component.module.account.session.AccountSession;
import com.baidu.bainuo.component.module.account.session.LoginCallback2;
import com.baidu.bainuo.component.module.account.session.SessionManager;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.tuan.core.util.Log;

import java.util.Map;

/**
 * Base provider for account, cotains some common methods.<br/>
 *
 */
public class BaseAccountProvider extends Service2 {
    /** login failed */
    protected static final int ERROR_LOGIN_FAILED = 1001;
    /** watch account more than once */
    protected static final int ERROR_ALREADY_WATCHING = 1002;
    /** not login */
    protected static final int ERROR_NOT_LOGGED_IN = 1003;
    /** bduss invalid */
    protected static final int ERROR_BDUSS_INVALID = 1004;
    /** network failed */
    protected static final int ERROR_NETWORK = 1005;
    /** the error that's not category above */
    protected static final int ERROR_OTHER = 1006;

    protected static final String TAG = BaseAccountProvider.class.getSimpleName();

    /**
     * The same singleton is used by every provider, so login state and the user cache are shared
     * among them.
     */
    protected final AccountSession accountManager = SessionManager.getInstance();

    /**
     * Pending login callback; only LoginWaitProvider sets it, cancelling any earlier one first.
     */
    protected LoginCallback2 loginListener;

    protected Map params;

    @Override
    public boolean isAsync() {
        return true;
    }

    /**
     * Get user info json
     */
    protected String buildUserJson() {
        JsonUtils.JsonBuilder2 builder = JsonUtils.create();
        try {
            // When logged out the result is {"isLogin":false}.
            if (accountManager.isLogin2()) {
                builder.put("uid", accountManager.getCachedAccountInfo().uid);
                builder.put("uName", accountManager.getCachedAccountInfo().userName);
                builder.put("displayName", accountManager.getCachedAccountInfo().displayName);
                builder.put("mobile", accountManager.getCachedAccountInfo().mobile);
                builder.put("bduss", accountManager.getCachedAccountInfo().bduss);
                builder.put("isLogin", true);
            } else {
                builder.put("isLogin", false);
            }
        } catch (NullPointerException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return builder.build();
    }
}
