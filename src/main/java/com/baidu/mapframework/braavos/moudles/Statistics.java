/*
 * Records a control-log entry for the addlog action, taken from an object that holds an action
 * name and an optional args object.
 */
package com.baidu.mapframework.braavos.moudles;

import android.text.TextUtils;

import com.baidu.mapframework.braavos.BraavosModule;
import com.baidu.mapframework.braavos.CallbackContext;
import com.baidu.mapframework.statistics.ControlLogStatistics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Statistics extends BraavosModule {
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callback) throws JSONException {
        if ("addlog".equals(action)) {
            // optJSONObject returns null for an empty array or a non-object first element, so both
            // lead to the error reply.
            if (args != null && args.optJSONObject(0) != null) {
                JSONObject jsonObject = args.getJSONObject(0);
                String logAction = jsonObject.optString("action");
                JSONObject logArgs = jsonObject.optJSONObject("args");
                // An empty action name logs nothing but is still answered with success.
                if(!TextUtils.isEmpty(logAction)) {
                    if (logArgs != null) {
                        ControlLogStatistics.getInstance().addLogWithArgs(logAction, logArgs);
                    } else {
                        ControlLogStatistics.getInstance().addLog(logAction);
                    }
                }
                callback.success();
            } else {
                callback.error("null");
            }
            return true;
        }
        return false;
    }
}
