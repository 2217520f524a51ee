package com.baidu.bainuo.component.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {
    private static Toast current;

    public static void show(Context context, String text, int duration) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        cancel();
        current = Toast.makeText(context.getApplicationContext(), text, duration);
        current.show();
    }

    /**
     * 关闭正在显示的提示
     */
    public static void cancel() {
        if (current != null) {
            current.cancel();
            current = null;
        }
    }
}
