package com.baidu.speech;

import android.content.Context;

/**
 * Creates speech components by name; only "asr" (speech recognition) exists.
 */
public class EventManagerFactory {
    public static EventManager create(Context context, String name) {
        return create(context, name, null);
    }

    public static EventManager create(Context context, String name, String version) {
        if (context == null || !"asr".equals(name)) {
            return null;
        }
        return new EventManagerAsrWrapper(context.getApplicationContext());
    }
}
