/*
 * Carries a user's identity and session fields as public mutable state, with one shared static
 * instance. Instances start with empty strings and false flags. The JSON constructor overwrites
 * fields from known keys, reading the user name from "uName", and collects all other keys into
 * extras. toString writes the same key names back. equals and hashCode cover the same eight fields
 * and ignore isInitialPortrait and extras.
 */
package com.baidu.bainuo.component.config;

import android.text.TextUtils;

import com.baidu.bainuo.component.util.Bridgeable;
import com.baidu.bainuo.component.util.JsonBuilderFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo implements Bridgeable {

    /**
     * Single instance created at class load; because the fields are public, any code holding it
     * can change them for every other holder.
     */
    public static UserInfo instance = new UserInfo();

    public String uid;
    public String userName;
    public String displayName;
    public String mobile;
    public String bduss;
    public String stoken;
    public String portrait;
    public boolean isLogin;
    public boolean isInitialPortrait;

    /**
     * Unrecognised JSON keys with their string values; null until the JSON constructor meets one,
     * and left null by the no-argument constructor.
     */
    public HashMap extras;

    {
        // Runs before every constructor body, so each field starts as an empty string or false
        // rather than null, and the JSON constructor then overwrites only the keys present.
        uid = "";
        userName = "";
        displayName = "";
        mobile = "";
        bduss = "";
        stoken = "";
        portrait = "";
        isLogin = false;
        isInitialPortrait = false;

    }

    public UserInfo() {

    }

    public UserInfo(JSONObject jsonInfo) throws JSONException {
        if (jsonInfo == null) {
            throw new IllegalArgumentException();
        }

        HashMap extras = null;
        Iterator<String> it = jsonInfo.keys();
        while (it.hasNext()) {
            String key = it.next();
            // optString gives the value as text, so a JSON true becomes "true". Unlike CityInfo2,
            // empty values are not skipped and do overwrite the field; for example "mobile":""
            // sets mobile to "".
            String value = jsonInfo.optString(key);
            switch (key) {
                case "uid":
                    this.uid = value;
                    break;
                case "uName":
                    this.userName = value;
                    break;
                case "displayName":
                    this.displayName = value;
                    break;
                case "mobile":
                    this.mobile = value;
                    break;
                case "bduss":
                    this.bduss = value;
                    break;
                case "stoken":
                    this.stoken = value;
                    break;
                case "isLogin":
                    if (TextUtils.isEmpty(value)) {
                        this.isLogin = false;
                    } else {
                        // Boolean.parseBoolean is true only for "true" in any letter case; "1",
                        // "yes" or any other text gives false.
                        this.isLogin = Boolean.parseBoolean(value);
                    }
                    break;
                case "portrait":
                    this.portrait = value;
                    break;
                case "isInitialPortrait":
                    if (TextUtils.isEmpty(value)) {
                        this.isInitialPortrait = false;
                    } else {
                        this.isInitialPortrait = Boolean.parseBoolean(value);
                    }
                    break;
                default:
                    if (extras == null) {
                        extras = new HashMap();
                    }
                    extras.put(key, value);
                    break;
            }
            if (extras != null) {
                // The local extras are merged into the field map, which is created on first use.
                if (this.extras == null) this.extras = new HashMap();
                this.extras.putAll(extras);
            }
        }
    }

    @Override
    public String toString() {
        JsonBuilderFactory.JsonBuilder2 jsonBuilder = JsonBuilderFactory.create();
        jsonBuilder.put("uid", this.uid);
        // Written under "uName", the same key the JSON constructor reads for userName.
        jsonBuilder.put("uName", this.userName);
        jsonBuilder.put("displayName", this.displayName);
        jsonBuilder.put("mobile", this.mobile);
        jsonBuilder.put("bduss", this.bduss);
        jsonBuilder.put("stoken", this.stoken);
        jsonBuilder.put("isLogin", isLogin);
        jsonBuilder.put("portrait", this.portrait);
        jsonBuilder.put("isInitialPortrait", isInitialPortrait);

        // Extras follow the fixed keys.
        if (extras != null && extras.size() != 0) {
            Set<Map.Entry> entrys = extras.entrySet();
            for (Map.Entry entry : entrys) {
                jsonBuilder.put((String) entry.getKey(), entry.getValue());
            }
        }

        return jsonBuilder.build();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses the usual 31-multiplier scheme, with null fields adding 0.
        result = prime * result + ((uid == null) ? 0 : uid.hashCode());
        result = prime * result + ((userName == null) ? 0 : userName.hashCode());
        result = prime * result + ((displayName == null) ? 0 : displayName.hashCode());
        result = prime * result + ((mobile == null) ? 0 : mobile.hashCode());
        result = prime * result + ((bduss == null) ? 0 : bduss.hashCode());
        result = prime * result + ((stoken == null) ? 0 : stoken.hashCode());
        // isLogin adds 0 when true and 1 when false. isInitialPortrait and extras are left out,
        // matching equals.
        result = prime * result + ((isLogin) ? 0 : 1);
        result = prime * result + ((portrait == null) ? 0 : portrait.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        // Requires an exact class match, so a subclass instance never equals a plain UserInfo.
        if (getClass() != obj.getClass()) return false;
        UserInfo other = (UserInfo) obj;
        // Each string field is compared by calling equals on this object's value, and a null value
        // on this side makes the result false.
        if (uid == null || !uid.equals(other.uid))
            return false;
        if (userName == null || !userName.equals(other.userName))
            return false;
        if (displayName == null || !displayName.equals(other.displayName))
            return false;
        if (mobile == null || !mobile.equals(other.mobile))
            return false;
        if (bduss == null || !bduss.equals(other.bduss))
            return false;
        if (stoken == null || !stoken.equals(other.stoken))
            return false;
        if (isLogin != other.isLogin) return false;
        if (portrait == null || !portrait.equals(other.portrait))
            return false;
        return true;
    }

}
