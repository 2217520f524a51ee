/*
 * Sends two kinds of click statistics through ControlLogStatistics. Each one carries the last
 * located city code and whether the user counts as local.
 */
package com.baidu.baidumaps.nearby.action;

import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.statistics.ControlLogStatistics;

import org.json.JSONException;
import org.json.JSONObject;

public class NearbyLogger {

    public static void logMaterialClick(String action, String materialId) {
        JSONObject params = new JSONObject();
        try {
            params.put("c", GlobalConfig.getInstance().getLastLocationCityCode());
            params.put("materiel_id", materialId);
            // isLocal is "no" only when NearbyUtils.isRoaming returns true.
            params.put("isLocal", NearbyUtils.isRoaming() ? "no" : "yes");
        } catch (JSONException e) {
        }
        // A JSONException is swallowed, so the log is still sent with whatever keys were put
        // before it.
        ControlLogStatistics.getInstance().addLogWithArgs(action, params);
    }

    public static void logHotWordClick(String word) {
        JSONObject params = new JSONObject();
        try {
            params.put("c", GlobalConfig.getInstance().getLastLocationCityCode());
            params.put("wd", word);
            params.put("isLocal", NearbyUtils.isRoaming() ? "no" : "yes");
        } catch (JSONException e) {
        }
        // The action name is fixed here, whereas logMaterialClick takes it from the caller.
        ControlLogStatistics.getInstance().addLogWithArgs("NearbyMorePG.hotWordClick", params);
    }
}
