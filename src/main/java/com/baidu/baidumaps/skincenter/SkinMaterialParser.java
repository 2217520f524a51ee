/*
 * Turns a list of material models into four public lists, for map themes, layer tips, map tools
 * and theme groups, chosen by each available model's packageId. Themes, tools and groups share one
 * format: the content is JSON whose show_res object holds an activity_content string. That string
 * is passed through RouteSearchUtils2.decodeUrl, parsed again as JSON and mapped by parseSkinModel
 * or parseThemeGroup. Layer tips take show_res.title directly. A JSONException skips only the
 * model that raised it, and results are appended to lists that are never cleared here.
 */
package com.baidu.baidumaps.skincenter;

import android.text.TextUtils;

import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.baidumaps.slidebar.model.GroupInfo;
import com.baidu.baidumaps.slidebar.model.SlideBarModel;
import com.baidu.baidumaps.slidebar.model.TipInfo;
import com.baidu.mapframework.material.model.MaterialModel;
import com.baidu.platform.comapi.util.LogUtil2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SkinMaterialParser {

    /**
     * Each parseModels call appends, so parsing twice with one instance duplicates entries.
     */
    public ArrayList<SlideBarModel> themeModels = new ArrayList<>();
    public ArrayList<TipInfo> layerTips = new ArrayList<>();
    public ArrayList<SlideBarModel> toolModels = new ArrayList<>();
    public ArrayList<GroupInfo> themeGroups = new ArrayList<>();

    public void parseModels(List<MaterialModel> modelList) {

        // Models that are unavailable or have any other packageId are ignored.
        for (MaterialModel model : modelList) {
            if (model.isAvailable()) {
                if ("maptheme".equals(model.packageId)) {
                    String skinContent = model.content;
                    // Logs each theme's raw content at error level under the SkinDataCache tag.
                    LogUtil2.e("SkinDataCache", skinContent);

                    try {
                        JSONObject object = new JSONObject(skinContent);
                        // getJSONObject throws when show_res is absent or not an object, so such a
                        // model reaches the catch below rather than the null check.
                        JSONObject showResObj = object.getJSONObject("show_res");
                        if (showResObj != null) {
                            String activityContent = showResObj.optString("activity_content");
                            activityContent = RouteSearchUtils2.decodeUrl(activityContent);
                            // The decoded text must itself be a JSON object; if it does not parse,
                            // the theme is skipped.
                            JSONObject o = new JSONObject(activityContent);
                            SlideBarModel skinModel = parseSkinModel(o);
                            themeModels.add(skinModel);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("layer_remind_tip".equals(model.packageId)) {

                    try {
                        String layerTipsContent = model.content;
                        JSONObject object = new JSONObject(layerTipsContent);
                        JSONObject showResObject = object.getJSONObject("show_res");
                        if (showResObject != null) {
                            String tipTitle = showResObject.optString("title");
                            TipInfo skinTip = new TipInfo();
                            skinTip.tipText = tipTitle;
                            // The tip type comes from the model's materialId, not from the JSON.
                            skinTip.tipType = Integer.valueOf(model.materialId);
                            // Tips with a missing or empty title are dropped.
                            if (!TextUtils.isEmpty(skinTip.tipText)) {
                                layerTips.add(skinTip);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("maptool".equals(model.packageId)) {

                    String skinContent = model.content;

                    try {
                        JSONObject object = new JSONObject(skinContent);
                        JSONObject showResObj = object.getJSONObject("show_res");
                        if (showResObj != null) {
                            String activityContent = showResObj.optString("activity_content");
                            activityContent = RouteSearchUtils2.decodeUrl(activityContent);
                            JSONObject o = new JSONObject(activityContent);
                            SlideBarModel skinModel = parseSkinModel(o);
                            // Tools use the same decoding and field mapping as themes but go into
                            // toolModels.
                            toolModels.add(skinModel);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("themegroups".equals(model.packageId)) {

                    String skinContent = model.content;

                    try {
                        JSONObject object = new JSONObject(skinContent);
                        JSONObject showResObj = object.getJSONObject("show_res");
                        if (showResObj != null) {
                            String activityContent = showResObj.optString("activity_content");
                            activityContent = RouteSearchUtils2.decodeUrl(activityContent);
                            JSONObject o = new JSONObject(activityContent);
                            GroupInfo skinModel = parseThemeGroup(o);
                            themeGroups.add(skinModel);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private GroupInfo parseThemeGroup(JSONObject showRes) {
        GroupInfo model = new GroupInfo();
        // A missing pkgId or name becomes an empty string through optString.
        model.setGroupId(showRes.optString("pkgId"));
        model.setGroupName(showRes.optString("name"));
        return model;
    }

    /**
     * Absent keys take the optInt, optString and optBoolean defaults of 0, empty string and false,
     * except effectType, which defaults to -1, and invalid, which defaults to true. Example:
     * {"themeId":5,"invalid":false} gives materialId 5, empty text fields, redNode 0, effectType
     * -1, displayPosition 0 and version 0. Without the invalid key the same model would be marked
     * invalid, and SkinCenterPage keeps only models whose isInvalid is false.
     */
    private SlideBarModel parseSkinModel(JSONObject showRes) {
        SlideBarModel skinModel = new SlideBarModel();
        skinModel.setMaterialId(showRes.optInt("themeId"));
        skinModel.setSkinName(showRes.optString("originTitle"));
        skinModel.setZipUrl(showRes.optString("zipUrl"));
        skinModel.setIconUrl(showRes.optString("iconUrl"));
        skinModel.setBigImage(showRes.optString("bigImgUrl"));
        skinModel.setSubSize(showRes.optString("size"));
        // The red-note flag is stored as 1 or 0.
        skinModel.setRedNode(showRes.optBoolean("isShowRedNote") ? 1 : 0);
        skinModel.setLevel(showRes.optInt("level"));
        skinModel.setDisplayPosition(showRes.optInt("displayPosition"));
        skinModel.setStyleMode(showRes.optInt("modeId"));
        skinModel.setOperationType(showRes.optString("operationType"));
        skinModel.setBrowserUrl(showRes.optString("browserUrl"));
        skinModel.setEffectType(showRes.optInt("effectType", -1));
        skinModel.setModeUrl(showRes.optString("modeUrl"));
        skinModel.setInvalid(showRes.optBoolean("invalid", true));
        skinModel.setSkinVersion(showRes.optInt("version", 0));
        return skinModel;
    }

}
