/*
 * Turns a list of material records into MaterielModel objects and skips records that report
 * themselves unavailable. Each record's content string is read as JSON. Its optional action,
 * show_res and rule objects become Action, ShowRes and Rule, and ext is kept as raw JSON. The
 * radius, center and time limits come from fields of the record itself. Models are appended to the
 * public models list in input order, so calling parse twice on one instance keeps both batches.
 */
package com.baidu.baidumaps.nearby.bar;

import com.baidu.baidumaps.nearby.action.NearbyUtils;
import com.baidu.baidumaps.nearby.bar.model.MaterielModel;
import com.baidu.baidumaps.nearby.bar.model.MaterielModel.Rule;
import com.baidu.baidumaps.nearby.bar.model.MaterielModel.Rule.DisappearRule;
import com.baidu.baidumaps.nearby.bar.model.MaterielModel.Rule.LocRule;
import com.baidu.baidumaps.nearby.bar.model.MaterielModel.ShowRes;
import com.baidu.baidumaps.nearby.bar.model.NearbyTab.Action;
import com.baidu.baidumaps.nearby.bar.model.NearbyTab.ActionType;
import com.baidu.mapframework.material.model.MaterialModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaterialParser {
    /**
     * Starts empty, so a batch whose records are all unavailable leaves an empty list rather than
     * null.
     */
    public ArrayList<MaterielModel> models = new ArrayList<MaterielModel>();

    public void parse(List<MaterialModel> data) throws Exception {
        for (MaterialModel item : data) {
            if (!item.isAvailable()) {
                continue;
            }

            int materielId = 0;
            try {
                // A non-numeric id leaves materielId at 0. For example "abc" gives 0, so all such
                // items share the MaterielStore counters kept under id 0.
                materielId = Integer.valueOf(item.materialId);
            } catch (Exception e) {
            }

            int priority = item.priority;

            // Invalid JSON throws here and aborts the whole parse, not just this record.
            JSONObject content = new JSONObject(item.content);

            JSONObject actionobj = content.optJSONObject("action");
            Action action = null;
            if (actionobj != null) {
                // Action fields that are missing become empty strings through optString.
                ActionType type = NearbyUtils.parseActionType(actionobj.optString("action_type"));
                String actionKey = actionobj.optString("action_key");
                String actionScheme = actionobj.optString("action_scheme");
                String actionBackup = actionobj.optString("action_backup");
                String actionNonet = actionobj.optString("action_nonet");
                action = new Action(type, actionKey, actionScheme, actionBackup, actionNonet);
            }

            JSONObject showResobj = content.optJSONObject("show_res");
            ShowRes showRes = null;
            if (showResobj != null) {
                String title = showResobj.optString("title");
                String activity = showResobj.optString("activity_content");
                String icon = showResobj.optString("icon");
                showRes = new ShowRes(title, activity, icon);
            }

            JSONObject ruleobj = content.optJSONObject("rule");
            Rule rule = null;
            if (ruleobj != null) {
                DisappearRule disappear = null;
                // getJSONObject throws if disappear is present but not an object, which again
                // fails the whole batch.
                if (ruleobj.has("disappear")) {
                    JSONObject disRuleobj = ruleobj.getJSONObject("disappear");
                    // Scales the period by 1000 so shouldShow can compare it with millisecond
                    // differences; 3600 becomes 3600000. A missing period gives 0.
                    long period = disRuleobj.optLong("period") * 1000l;
                    int clickNum = disRuleobj.optInt("click_num");
                    int showNum = disRuleobj.optInt("show_num");
                    disappear = new DisappearRule(period, clickNum, showNum);
                }

                // Stays empty when show_map_city or city_ids is absent, and then isInCity rejects
                // every city.
                List<Integer> cityIds = new ArrayList<>();
                if (ruleobj.has("show_map_city")) {//投放城市范围限制
                    JSONObject cityIdsObj = ruleobj.getJSONObject("show_map_city");
                    JSONArray array = cityIdsObj.optJSONArray("city_ids");
                    if (array != null) {
                        int len = array.length();
                        for (int i = 0; i < len; ++i) {
                            cityIds.add(array.getInt(i));
                        }
                    }
                }

                // The center coordinates are truncated to int. The rule is built even when
                // geoRadius is not positive, and isInActiveRange then ignores it.
                LocRule locDisappear = new LocRule(item.geoRadius, (int)item.centerLongitude, (int)item.centerLatitude);
                rule = new Rule(item.startTime, item.endTime, disappear, locDisappear, cityIds);
            }

            // ext stays null when the key is absent or is not an object.
            JSONObject ext = content.optJSONObject("ext");
            MaterielModel model = new MaterielModel(materielId, priority, action, showRes,rule, ext);
            models.add(model);
        }
    }

}
