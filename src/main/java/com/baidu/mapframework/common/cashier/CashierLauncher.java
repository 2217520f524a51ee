package com.baidu.mapframework.common.cashier;

import android.app.Activity;
import android.app.Application;

import com.baidu.wallet.api.ILoginBackListener;

/**
 * Links the wallet's cashier to the app's sign-in: when the cashier asks the user to sign in, the
 * sign-in pages report back here and the waiting listener is told.
 */
public class CashierLauncher {
    private static Application application;
    private static ILoginBackListener loginBackListener;
    private static Object launcher;

    private CashierLauncher() {
    }

    public static void init(Application app) {
        application = app;
    }

    /**
     * The listener told of the next sign-in result.
     */
    public static void setLoginBackListener(ILoginBackListener listener) {
        loginBackListener = listener;
    }

    /**
     * The object that started the sign-in for the cashier; null clears it.
     */
    public static void setLauncher(Object obj) {
        launcher = obj;
    }

    /**
     * Result of the sign-in page: Activity.RESULT_OK is success. The listener is told once.
     */
    public static void onLoginResult(int code, String msg) {
        ILoginBackListener listener = loginBackListener;
        loginBackListener = null;
        if (listener == null) {
            return;
        }
        if (code == Activity.RESULT_OK) {
            listener.onSuccess(code, msg);
        } else {
            listener.onFail(code, msg);
        }
    }
}
