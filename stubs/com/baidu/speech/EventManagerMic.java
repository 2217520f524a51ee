// Stand-in for the speech SDK's microphone recorder. No recording device is used here: it "hears"
// the words of the setting speech.input (system property), handed on as the recorded data; with
// none set, starting it answers that the microphone is not there.
package com.baidu.speech;

public class EventManagerMic extends EventManagerSubModule {
    public EventManagerMic() {
        super("mic");
    }

    @Override
    public void send(String name, String params, byte[] data, int offset, int length) {
        String words = System.getProperty("speech.input");
        if ("mic.start".equals(name) && words != null && !words.isEmpty()) {
            byte[] heard = words.getBytes(java.nio.charset.StandardCharsets.UTF_8);
            report("start-called", "{}", null, 0, 0);
            report("data", "{}", heard, 0, heard.length);
            report("stop-called", "{}", null, 0, 0);
        } else if ("mic.start".equals(name)) {
            report("error", "{\"error\":3,\"desc\":\"#3, microphone not available\"}", null, 0, 0);
        } else if ("mic.cancel".equals(name) || "mic.stop".equals(name)) {
            report(name.substring("mic.".length()) + "-called", "{}", null, 0, 0);
        }
    }
}
