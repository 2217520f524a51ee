// Stand-in for the speech SDK's speech decoder (EventManagerDec; the recognition server / local engine).
// It recognises the words of the data the voice detector hands on (the microphone stand-in's
// words) and reports them at the stop; a cancel is acknowledged so the recognition can end.
package com.baidu.speech;

import android.content.Context;

public class EventManagerDec extends EventManagerSubModule {
    public EventManagerDec(Context context, String name) {
        super(name);
    }

    private final StringBuilder heard = new StringBuilder();

    @Override
    public void send(String name, String params, byte[] data, int offset, int length) {
        if ("dec.data".equals(name) && data != null) {
            heard.append(new String(data, offset, length, java.nio.charset.StandardCharsets.UTF_8));
        } else if ("dec.stop".equals(name) && heard.length() > 0) {
            org.json.JSONArray words = new org.json.JSONArray().put(heard.toString());
            try {
                report("finish", new org.json.JSONObject().put("error", 0).put("desc", "Speech Recognize success.")
                        .put("results_recognition", words).toString(), null, 0, 0);
            } catch (org.json.JSONException e) {
                report("finish", "{\"error\":7}", null, 0, 0);
            }
            heard.setLength(0);
        } else if ("dec.cancel".equals(name)) {
            report("cancel-called", "{}", null, 0, 0);
        }
    }
}
