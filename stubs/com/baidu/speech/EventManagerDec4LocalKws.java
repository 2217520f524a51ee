// Stand-in for the speech SDK's speech decoder (EventManagerDec4LocalKws; the recognition server / local engine).
// It recognises nothing; a cancel is acknowledged so the recognition can end.
package com.baidu.speech;

import android.content.Context;

public class EventManagerDec4LocalKws extends EventManagerSubModule {
    public EventManagerDec4LocalKws(Context context, String name) {
        super(name);
    }

    @Override
    public void send(String name, String params, byte[] data, int offset, int length) {
        if ("dec.cancel".equals(name)) {
            report("cancel-called", "{}", null, 0, 0);
        }
    }
}
