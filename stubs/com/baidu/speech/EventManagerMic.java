// Stand-in for the speech SDK's microphone recorder. No recording device is used here: starting
// it answers that the microphone is not there.
package com.baidu.speech;

public class EventManagerMic extends EventManagerSubModule {
    public EventManagerMic() {
        super("mic");
    }

    @Override
    public void send(String name, String params, byte[] data, int offset, int length) {
        if ("mic.start".equals(name)) {
            report("error", "{\"error\":3,\"desc\":\"#3, microphone not available\"}", null, 0, 0);
        } else if ("mic.cancel".equals(name) || "mic.stop".equals(name)) {
            report(name.substring("mic.".length()) + "-called", "{}", null, 0, 0);
        }
    }
}
