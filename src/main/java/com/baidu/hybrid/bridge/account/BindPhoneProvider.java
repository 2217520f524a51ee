/*
 * Lets a logged-in user bind or rebind a phone number from a hybrid page. execute refreshes the
 * account with the stored BDUSS to learn the current phone. It then opens the bind screen from the
 * container activity, in bind mode if there is no phone and rebind mode otherwise. The outcome
 * returns through an activity result listener added to the container. Expired or failed refreshes
 * answer the callback directly with a failure.
 */
package com.baidu.hybrid.bridge.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.bainuo.component.context.ActivityResultListener;
import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.platform.comapi.util.ThreadUtil;
import com.baidu.sapi2.ui.activity.BindWidgetActivity;
import com.baidu.sapi2.utils.enums.BindWidgetAction;

import org.json.JSONObject;

public class BindPhoneProvider extends Service2 {

    /**
     * Tags the bind screen launch; the result listener ignores any other request code.
     */
    private static final int REQUEST_CODE_BIND = 1000;

    @Override
    public boolean isAsync() {
        return true;
    }

    @Override
    public void execute(final HostContext hybridContainer, JSONObject args,
            final ServiceCallback callback, Component comp, String action) {
        // While the container is not loading, execute returns without answering the callback.
        if (!hybridContainer.isLoading()) {
            return;
        }

        if (AccountManager2.getInstance().isLogin()) {
            bindPhoneWithCallback(callback);

            // A new listener is added on every call that passes the login check.
            hybridContainer.addActivityResultListener(new ActivityResultListener() {

                @Override
                public void onActivityResult(final int requestCode, final int resultCode,
                        final Intent data) {
                    // The result is handled in a task posted through ThreadUtil rather than inline
                    // in onActivityResult.
                    ThreadUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            if (requestCode != REQUEST_CODE_BIND) {
                                return;
                            }
                            // Completing the bind gives RESULT_OK and a success; backing out gives
                            // RESULT_CANCELED and a failure, as does a logout during the flow.
                            if (Activity.RESULT_OK == resultCode && AccountManager2.getInstance().isLogin()) {
                                callback.onResult(ServiceResult.success());
                            } else {
                                callback.onResult(ServiceResult.failure());
                            }
                        }
                    });
                }
            });
        } else {
            // Logged-out users fail immediately and no screen opens.
            callback.onResult(ServiceResult.failure());
        }
    }

    private void bindPhoneWithCallback(final ServiceCallback callback) {
        // Captured once and used both to refresh the account and as the bind screen's EXTRA_BDUSS.
        final String bduss = AccountManager2.getInstance().getBduss();
        AccountManager2.getInstance().login(new AccountManager2.LoginCallback2() {

            @Override
            public void onBdussExpired() {
                callback.onResult(ServiceResult.failure());

            }

            @Override
            public void onSuccess(Bundle userInfo) {
                String mobile = userInfo.getString("phone");
                startBindWidget(bduss, mobile, REQUEST_CODE_BIND);
            }

            @Override
            public void onFailure() {
                callback.onResult(ServiceResult.failure());
            }
        }, bduss);
    }

    /**
     * A null or empty phone selects BIND_MOBILE and any other value REBIND_MOBILE; the action goes
     * under both EXTRA_BIND_WIDGET_ACTION and action.
     */
    private void startBindWidget(String bduss, String mobile, int requestCode) {
        Activity hostActivity = TaskManagerFactory.getTaskManager().getContainerActivity();
        if (TextUtils.isEmpty(mobile)) {
            Intent intent = new Intent(hostActivity, BindWidgetActivity.class);

            intent.putExtra("EXTRA_BIND_WIDGET_ACTION",
                    BindWidgetAction.BIND_MOBILE);
            intent.putExtra("EXTRA_BDUSS", bduss);
            intent.putExtra("action", BindWidgetAction.BIND_MOBILE);
            hostActivity.startActivityForResult(intent, requestCode);
        } else {
            Intent intent = new Intent(hostActivity, BindWidgetActivity.class);

            intent.putExtra("EXTRA_BIND_WIDGET_ACTION",
                    BindWidgetAction.REBIND_MOBILE);
            intent.putExtra("EXTRA_BDUSS", bduss);
            intent.putExtra("action", BindWidgetAction.REBIND_MOBILE);
            hostActivity.startActivityForResult(intent, requestCode);
        }
    }
}
