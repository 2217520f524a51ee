// Stand-in for the speech SDK's voice-activity detector (EventManagerVadEmpty). No audio reaches it, so it
// never detects speech; it only acknowledges stop and cancel.
package com.baidu.speech;

public class EventManagerVadEmpty extends EventManagerSubModule {
    public EventManagerVadEmpty(String name) {
        super(name);
    }

    @Override
    public void send(String name, String params, byte[] data, int offset, int length) {
        if ("vad.cancel".equals(name)) {
            report("cancel-called", "{}", null, 0, 0);
        }
    }
}
