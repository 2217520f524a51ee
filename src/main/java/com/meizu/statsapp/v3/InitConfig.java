/*
 * Holds five on/off options for starting usage statistics, each changed through a setter that
 * returns the same object so calls can be chained. toString renders the options as a JSON object
 * string.
 */
package com.meizu.statsapp.v3;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UsageStats Config Class
 */

public class InitConfig {
    /**
     * Package-private, so code in this package reads the flags directly; the values here are the
     * defaults when no setter is called.
     */
    boolean active = true;
    boolean debug = false;
    boolean reportLocation = true;
    boolean heartBeat = false;
    boolean noBootUp = false;

    public InitConfig setActive(boolean active) {
        this.active = active;
        return this;
    }


    public InitConfig setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public InitConfig setReportLocation(boolean reportLocation) {
        this.reportLocation = reportLocation;
        return this;
    }

    public InitConfig setHeartBeat(boolean heartBeat) {
        this.heartBeat = heartBeat;
        return this;
    }

    public InitConfig setNoBootUp(boolean noBootUp) {
        this.noBootUp = noBootUp;
        return this;
    }

    @Override
    public String toString() {
        JSONObject param = new JSONObject();
        // With fixed non-null keys, put(String, boolean) has no reason to throw, so the catch only
        // prints if that ever changes.
        try {
            param.put("active", active);
            param.put("debug", debug);
            param.put("reportLocation", reportLocation);
            param.put("heartBeat", heartBeat);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param.toString();
    }
}
