package com.baidu.mapframework.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.platform.comapi.AppContextHolder;

/**
 * Short toasts. A new toast replaces the one still showing; calls from other threads are posted
 * to the main thread.
 */
public class MToast {
    private static Toast current;

    private MToast() {
    }

    public static void show(String text) {
        show(AppContextHolder.getContext(), text);
    }

    public static void show(int resId) {
        show(AppContextHolder.getContext(), resId);
    }

    public static void show(Context context, int resId) {
        if (context == null) {
            return;
        }
        show(context, context.getString(resId));
    }

    public static void show(final Context context, final String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(context, text);
                }
            });
            return;
        }
        if (current != null) {
            current.cancel();
        }
        current = Toast.makeText(context.getApplicationContext() != null
                ? context.getApplicationContext() : context, text, Toast.LENGTH_SHORT);
        current.show();
    }

    /**
     * A toast to show later, like Toast.makeText.
     */
    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
