/*
 * Base push message that turns a JSON string into public fields and a valid flag. For the TRANSFER
 * channel the top level carries an "aps" object (alert, badge, sound) plus an "ext" object, and
 * the remaining steps read "ext"; for other channels the top level is read directly. Subclasses
 * override parseExt for their own payload, then parseExtra reads the shared keys from the same
 * object. Any JSONException from these steps leaves valid false.
 */
package com.baidu.baidumaps.push2;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessage {

    public int badge;
    public String alert;
    public String sound;

    public long expireTime;
    public String content;
    /**
     * Stays -1 when the payload has no "mc" key, because parseExtra assigns it only when the key
     * exists.
     */
    public int messageCode = -1;
    public String msgInfo;
    public String messageId; // 消息id

    public String tag;
    public String category;
    public int fromType;
    public PushChannel channel;


    public boolean valid = true;

    public void parse(String message, PushChannel channel) {
        if (TextUtils.isEmpty(message)) {
            valid = false;
        } else {
            this.channel = channel;
            try {
                JSONObject mcontent = new JSONObject(message);
                JSONObject elems = mcontent;
                // Channels are matched by name string. parseAps must read the outer object before
                // elems is narrowed to "ext", and parseExt runs before parseExtra on that same
                // object.
                if (PushChannel.TRANSFER.toString().equals(channel.toString())) {
                    parseAps(mcontent);
                    elems = mcontent.getJSONObject("ext");
                }
                parseExt(elems);
                parseExtra(elems);
                valid = true;
            } catch (JSONException ex) {
                valid = false;
            }
        }
    }

    protected void parseAps(JSONObject ext) throws JSONException {
        JSONObject aps = ext.getJSONObject("aps");
        if (aps != null) {
            alert = aps.getString("alert");
            badge = aps.getInt("badge");
            // sound falls back to an empty string, while a missing alert or badge throws and makes
            // the message invalid.
            sound = aps.optString("sound", "");
        }
    }


    protected void parseExt(JSONObject ext) throws JSONException {}

    protected void parseExtra(JSONObject param) {
        if (param != null) {
            if (!TextUtils.isEmpty(param.toString())) {
                tag = param.optString("t");
                category = param.optString("category");
                fromType = param.optInt("ft");

                expireTime = param.optInt("exp");

                if (param.has("mc")) {
                    messageCode = param.optInt("mc");
                }
                msgInfo = param.optString("mi");
                messageId = param.optString("mid");
            }
        }
    }

    public enum PushChannel {
        TRANSFER("transfer"),
        NOTIFICATION("notification"),
        HWNOTIFICATION("hwnotification"),
        XMNOTIFICATION("xmnotification");

        String channelName;
        PushChannel(String channelName) {
            this.channelName = channelName;
        }

        @Override
        public String toString() {
            return channelName;
        }
    }
}
