// Stand-in for the outside wallet SDK's HCE password window. The window is not there: its handler
// takes the state messages and shows nothing, and no password is ever entered.
package com.baidu.wallet.hce.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.wallet.hce.ui.widget.HCESixNumberPwdView;

public class HcePwdController {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public HcePwdController(Context context, HCESixNumberPwdView.OnPwdEventListener listener) {
    }

    public Handler getHandler() {
        return handler;
    }

    /** Empty: no password was entered. */
    public String getPwd() {
        return "";
    }
}
