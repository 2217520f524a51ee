/*
 * Records statistics events for named actions, first offering each action to ThirdStatistics and
 * falling back to LogStatisticsManager only when the action isn't fully handled there. A static
 * JSONObject collects arguments from addArg until the next addLog sends them with the action and
 * replaces them with an empty object. addLogWithArgs sends its own JSONObject instead and leaves
 * the pending arguments alone. Callers therefore set their arguments first and then call addLog.
 */
package com.baidu.mapframework.statistics;

import com.baidu.platform.comapi.logstatistics.LogStatisticsManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ControlLogStatistics {

    /**
     * Pending arguments shared by every caller, created by getInstance and replaced after each
     * addLog that reaches the manager.
     */
    private static JSONObject mLog = null;
    private static ControlLogStatistics mControlLogStatics = null;
    private LogStatisticsManager mLogStatics = null;

    public static ControlLogStatistics getInstance() {
        // Both the instance and the argument object are created on first use; mLog is recreated
        // whenever it is null.
        if (mControlLogStatics == null) {
            mControlLogStatics = new ControlLogStatistics();
        }
        if (mLog == null) {
            mLog = new JSONObject();
        }
        return mControlLogStatics;
    }

    private ControlLogStatistics() {
    }

    @Deprecated
    public synchronized void addArg(String key, String value) {
        try {
            mLog.put(key, value);
        } catch (JSONException e) {
        }
    }

    @Deprecated
    public synchronized void addArg(String key, int value) {
        try {
            // Stored as a string, so 5 becomes "5".
            mLog.put(key, Integer.toString(value));
        } catch (Throwable e) {
        }
    }

    public synchronized boolean addLog(final String strAction) {
        // Stays true when ThirdStatistics handled the action; otherwise it becomes the manager's
        // result, or false if there is no manager.
        boolean result = true;
        
        //if successfully, quit this function
        if ( addThirdStatisticsLog(strAction, null) )
        {
            return result;
        }
        
        if (mLogStatics == null) {
            mLogStatics = LogStatisticsManager.getInstance();
        }
        
        result = false;

        if (mLogStatics != null) {
            // With no pending arguments the manager gets null instead of an empty JSON string.
            if (mLog != null && mLog.length() > 0) {
                result = mLogStatics.addLog(
                        1200,
                        1, strAction,
                        mLog.toString());
            } else {
                result = mLogStatics.addLog(1200,
                        1, strAction,
                        null);
            }
            // Arguments are cleared only when the manager exists; otherwise they carry over to the
            // next addLog.
            resetJsonObject();
        }

        return result;
    }
    
    public synchronized boolean addLogWithArgs(final String strAction, JSONObject paramObj) {
        boolean result = true;

        // if successfully, quit this function
        if (addThirdStatisticsLog(strAction, paramObj)) {
            return result;
        }

        if (mLogStatics == null) {
            mLogStatics = LogStatisticsManager.getInstance();
        }

        result = false;

        if (mLogStatics != null) {
            if (paramObj != null && paramObj.length() > 0) {
                result = mLogStatics.addLog(
                        1200,
                        1, strAction,
                        paramObj.toString());
            } else {
                result = mLogStatics.addLog(1200,
                        1, strAction,
                        null);
            }
        }

        return result;
    }
    
    /**
     * 
     * @param strAction
     * @param paramObj
     * @return true if it is a third statics log
     */
    public synchronized boolean addThirdStatisticsLog(final String strAction, JSONObject paramObj) {

        boolean result = false;

        // A null or empty action counts as handled, so nothing is sent to the manager.
        if (strAction == null || (strAction != null && strAction.isEmpty())) {
            result = true;
            return result;
        } else if (strAction.contains("poiAdsCell")) {
            ThirdStatistics.getInstance().onEvent("brand_ads_click", "");
        } else if (strAction.contains("carBannerClick")) {
            ThirdStatistics.getInstance().onEvent("route_banner_click",
                    "routesearch");
        } else if (strAction.contains("carBannerShow")) {
            ThirdStatistics.getInstance().onEvent("route_banner_show",
                    "routesearch");
        }else if (strAction.contains("keyActivityShow")) {
            ThirdStatistics.getInstance().onEvent("map_operate_show",
                    "mapview");
        }else if (strAction.contains("keyActivityClick")) {
            ThirdStatistics.getInstance().onEvent("map_operate_click",
                    "mapview");
        } else if (strAction != null && strAction.startsWith("mzlog_")) {
            String thirdStatisticsEvent;
            String thirdStatisticsPage = "";

            // For "mzlog_route_click" the event is "route_click" and the page is "route"; with no
            // underscore, or with one at index 0 as in "mzlog__x", the page stays empty.
            thirdStatisticsEvent = strAction.substring("mzlog_".length());

            if (thirdStatisticsEvent.contains("_")) {
                int first_ = thirdStatisticsEvent.indexOf("_");
                if (first_ > 0 ) {
                    thirdStatisticsPage = thirdStatisticsEvent.substring(0, first_ );
                }

            }

            Map<String, String> thirdPartyParams = null;
            if (paramObj != null) {
                thirdPartyParams = new HashMap<String, String>();
                Iterator<String> iter = paramObj.keys();
                while (iter.hasNext()) {
                    String k =String.valueOf(iter.next());
                    String v = null;
                    try {
                        // Only string values are kept; a non-string value throws
                        // ClassCastException and is left out.
                        v = (String) paramObj.get(k);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                    }
                    if (v != null) {
                        thirdPartyParams.put(k, v);
                    }
                 }

            }
            ThirdStatistics.getInstance().onEvent(thirdStatisticsEvent,
                    thirdStatisticsPage, thirdPartyParams);
            result = true;
        }

        return result;
    }

    private void resetJsonObject() {
        mLog = null;
        mLog = new JSONObject();
    }
}
