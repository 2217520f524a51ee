// Stand-in for the UI helpers of the outside wallet SDK: toasts, the keyboard, and the activity
// dialogs shown by id.
package com.baidu.wallet.core.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

public class GlobalUtils {

    public static void toast(Context context, CharSequence text) {
        if (context != null && text != null && text.length() > 0) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Shows the activity's dialog with that id; the message is for the activity to show. */
    @SuppressWarnings("deprecation")
    public static void safeShowDialog(Activity activity, int id, String message) {
        if (activity != null && !activity.isFinishing()) {
            try {
                activity.showDialog(id);
            } catch (RuntimeException e) {
                // the activity has no such dialog
            }
        }
    }

    @SuppressWarnings("deprecation")
    public static void safeDismissDialog(Activity activity, int id) {
        if (activity != null) {
            try {
                activity.dismissDialog(id);
            } catch (RuntimeException e) {
                // the dialog was not shown
            }
        }
    }
}
