package com.baidu.speech;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * Queues speech events and delivers them one by one on the main thread, so components never call
 * each other re-entrantly.
 */
public class EventManagerMessagePool {
    private static Handler sHandler = null;

    private static synchronized Handler handler() {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        return sHandler;
    }

    public static void offer(final EventManager target, final String name, final String params,
                             final byte[] data, final int offset, final int length) {
        if (target == null) {
            return;
        }
        handler().post(new Runnable() {
            @Override
            public void run() {
                target.send(name, params, data, offset, length);
            }
        });
    }

    public static void offer(EventManager target, String name, JSONObject params,
                             byte[] data, int offset, int length) {
        offer(target, name, params == null ? null : params.toString(), data, offset, length);
    }
}
