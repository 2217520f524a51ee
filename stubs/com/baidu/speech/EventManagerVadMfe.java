// Stand-in for the speech SDK's voice-activity detector (EventManagerVadMfe). The microphone's data
// is one sentence: its first data begins the sentence and is handed on, the stop ends it.
package com.baidu.speech;

import android.content.Context;

public class EventManagerVadMfe extends EventManagerSubModule {
    public EventManagerVadMfe(Context context, String name) {
        super(name);
    }

    private boolean begun;
    private boolean finished;

    @Override
    public void send(String name, String params, byte[] data, int offset, int length) {
        if ("vad.data".equals(name) && data != null && length > 0 && !begun) {
            begun = true;
            report("begin", "{\"sentence-id\":0}", null, 0, 0);
            report("data", "{\"sentence-id\":0}", data, offset, length);
        } else if ("vad.stop".equals(name) && begun && !finished) {
            finished = true;
            report("end", "{\"sentence-id\":0}", null, 0, 0);
            report("finish", "{\"sentence-id\":0}", null, 0, 0);
        }
        if ("vad.cancel".equals(name)) {
            report("cancel-called", "{}", null, 0, 0);
        }
    }
}
