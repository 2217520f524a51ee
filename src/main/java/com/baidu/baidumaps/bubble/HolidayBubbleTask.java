/*
 * Runs in the background to decide whether the home/company bubble may be shown, then on the UI
 * thread asks MapBubbleManager to try showing it only when the decision is true. loadConfig first
 * installs a fixed default BubbleConfig and then reads the materials of the home/company
 * container. A common package replaces that config from URL-decoded JSON. A holiday package's
 * per-year holiday ranges and work days can settle the answer early. Otherwise a
 * weekend-outside-night rule decides.
 */
package com.baidu.baidumaps.bubble;

import android.os.AsyncTask;

import com.baidu.mapframework.material.MaterialCenter;
import com.baidu.mapframework.material.model.MaterialModel;

import java.net.URLDecoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HolidayBubbleTask extends AsyncTask<String, Void, Object> {

    /**
     * Filled by loadConfig from the material container; null when the container has no materials.
     */
    List<MaterialModel> configModels;
    private MaterialModel bubbleModel;
    private MaterialModel holidayModel;

    @Override
    protected Object doInBackground(String... params) {
        return loadConfig(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        // doInBackground hands back loadConfig's Boolean typed as Object, so the cast always
        // holds.
        handleResult((Boolean) result);
    }

    protected Boolean loadConfig(String... params) {

        // 初始化 【气泡配置信息】
        BubbleConfig commonConfigModel = new BubbleConfig();
        // Defaults go in first, so the manager holds a config even when materials are absent or
        // their JSON fails to parse.
        commonConfigModel.closeNum = 30;
        commonConfigModel.openNum = 20;
        commonConfigModel.maxDis = 50000;
        commonConfigModel.minDis = 1000;
        commonConfigModel.moStart = 6;
        commonConfigModel.moEnd = 9;
        commonConfigModel.evStart = 17;
        commonConfigModel.evEnd = 20;
        commonConfigModel.niStart = 22;
        commonConfigModel.niEnd = 5;
        commonConfigModel.guideBubbleOpen = 1;
        commonConfigModel.strongBubbleOpen = 1;
        commonConfigModel.weakBubbleOpen = 1;

        MapBubbleManager.getInstance().setConfig(commonConfigModel);

        configModels = MaterialCenter.getInstance().getMaterialsByContainer(MyMapConstants.HOME_COMPANY_KEY);
        if (configModels == null) {
            // With no materials only the weekday rule applies: on a weekend outside the night
            // period the result is false and no bubble is tried.
            if (TimeUtil.isWeekend() && !TimeUtil.isInNightPeriod()) {
                return false;
            }
            return true;
        } else {
            // If several materials share a packageId, the last one in the list wins.
            for (MaterialModel model : configModels) {
                if (model.packageId.equals(MyMapConstants.HOME_COMPANY_COMMON_KEY)) {
                    bubbleModel = model;
                }
                if (model.packageId.equals(MyMapConstants.HOME_COMPANY_HOLIDAY_KEY)) {
                    holidayModel = model;
                }

            }
            //以下内容是常规配置
            if (bubbleModel != null) {
                try {
                    BubbleConfig model = new BubbleConfig();
                    JSONObject json = new JSONObject(bubbleModel.content);
                    JSONObject show_res = json.getJSONObject("show_res");
                    // activity_content is a URL-encoded JSON string nested in show_res; it is
                    // decoded as UTF-8 before being parsed.
                    JSONObject commonjsonObject = new JSONObject(URLDecoder.decode(show_res.getString("activity_content"), "UTF-8"));

                    model.moStart = commonjsonObject.getInt("mo_st");
                    model.moEnd = commonjsonObject.getInt("mo_ed");
                    model.evStart = commonjsonObject.getInt("ev_st");
                    model.evEnd = commonjsonObject.getInt("ev_ed");
                    model.niStart = commonjsonObject.getInt("ni_st");
                    model.niEnd = commonjsonObject.getInt("ni_ed");
                    model.strongBubbleOpen = commonjsonObject.getInt("strong_bubble_open");
                    model.weakBubbleOpen = commonjsonObject.getInt("weak_bubble_open");
                    model.guideBubbleOpen = commonjsonObject.getInt("guide_bubble_open");
                    model.maxDis = commonjsonObject.getInt("maxdis");
                    model.minDis = commonjsonObject.getInt("mindis");
                    model.openNum = commonjsonObject.getInt("opennum");
                    model.closeNum = commonjsonObject.getInt("closenum");

                    // Reached only when every key is present; one missing or non-integer key
                    // throws into the empty catch and leaves the defaults in place.
                    MapBubbleManager.getInstance().setConfig(model);
                } catch (Exception e) {

                }
            }
            if (holidayModel != null) {
                try {
                    // The date is split on "-": the first part keys the year object in the JSON,
                    // and the second and third parts are compared as integers.
                    String holidayTime = TimeUtil.getTodayDate();
                    String[] days = holidayTime.split("-");
                    JSONObject json = new JSONObject(holidayModel.content);
                    JSONObject show_res = json.getJSONObject("show_res");
                    JSONObject holiContentTotal = new JSONObject(URLDecoder.decode(show_res.getString("activity_content"), "UTF-8"));
                    JSONObject holiContent = holiContentTotal.getJSONObject(days[0]);
                    JSONArray holidayJson = holiContent.getJSONArray("holiday");
                    JSONArray workJson = holiContent.getJSONArray("work");
                    // A missing holiday or work array makes getJSONArray throw, so both checks are
                    // skipped and the weekend rule decides.
                    if (null != holidayJson) {
                        for (int i = 0; i < holidayJson.length(); i++) {
                            String holiday = holidayJson.getString(i);
                            String[] subhoiday = holiday.split("-");
                            // Each entry reads month-firstDay-lastDay inclusive; for example
                            // "10-1-7" matches when the date parts parse to month 10 and any day
                            // from 1 to 7.
                            if (Integer.parseInt(days[1]) == Integer.parseInt(subhoiday[0]) && Integer.parseInt(subhoiday[1]) <= Integer.parseInt(days[2]) && Integer.parseInt(days[2]) <= Integer.parseInt(subhoiday[2])) {
                                // During the night period a holiday match does not end the method;
                                // control continues to the work-day and weekend checks.
                                if (!TimeUtil.isInNightPeriod()) {
                                    return false;
                                }
                            }
                        }
                    }

                    if (null != workJson) {
                        for (int j = 0; j < workJson.length(); j++) {
                            // The target is built from parsed integers, so leading zeros drop:
                            // date parts "05" and "09" give "5-9". Only String entries can be
                            // equal to it.
                            if (workJson.get(j) != null && workJson.get(j).equals(Integer.parseInt(days[1]) + "-" + Integer.parseInt(days[2]))) {
                                // A listed make-up work day returns true even on a weekend.
                                return true;
                            }
                        }
                    }

                } catch (Exception e) {
                }
            }
            // Same fallback as when there are no materials.
            if (TimeUtil.isWeekend() && !TimeUtil.isInNightPeriod()) {
                return false;
            }
            return true;
        }

    }

    protected void handleResult(Boolean result) {
        super.onPostExecute(result);
        // Only a true result leads to tryShowBubble.
        if (!result) {
            return;
        }
        MapBubbleManager.getInstance().tryShowBubble();
    }

}
