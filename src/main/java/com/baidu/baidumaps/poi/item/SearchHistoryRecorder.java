/*
 * Saves a selected POI to search history at most once for each enable(). The process-wide
 * singleton holds an armed flag. recordIfEnabled clears the flag before saving, and
 * recordPoiHistory builds the title and region from a PoiStateHolder and clears the flag whatever
 * happens. saveSearchHistory fills a FavHistoryInfo and passes it to the FavoriteHistory
 * search-history store. Callers should call enable before recordPoiHistory or recordIfEnabled, or
 * nothing is saved.
 */
package com.baidu.baidumaps.poi.item;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.baidu.entity.pb.PoiResult;
import com.baidu.platform.comapi.favorite.FavHistoryInfo;
import com.baidu.platform.comapi.favorite.FavoriteHistory;

/**
 * 选中后保存在搜索历史，且只保存一条。
 */
public class SearchHistoryRecorder {

    /**
     * Starts as false, so nothing is recorded until enable is called.
     */
    private boolean enabled = false;

    private SearchHistoryRecorder() {
    }

    /**
     * The instance is created on the first getInstance call, and class initialisation makes that
     * creation thread-safe.
     */
    private static class InstanceHolder {
        private static final SearchHistoryRecorder INSTANCE = new SearchHistoryRecorder();
    }

    public static SearchHistoryRecorder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void enable() {
        enabled = true;
    }

    public void disable() {
        enabled = false;
    }

    public void recordIfEnabled(String title, String subtitle, String uid) {
        if (enabled) {
            // The flag is cleared before saving, so a second call does not record again even if
            // this save throws.
            disable();
            saveSearchHistory(title, subtitle, uid);
        }
    }

    /**
     * 存储Poi点搜索历史。
     */
    public void saveSearchHistory(String title, String subtitle, String uid) {
        // A null or empty title saves nothing.
        if (!TextUtils.isEmpty(title)) {
            FavHistoryInfo historyInfo = new FavHistoryInfo();
            // The time is stored as milliseconds, written as a decimal string.
            historyInfo.addTimesec = System.currentTimeMillis() + "";
            historyInfo.bIsSync = false;
            historyInfo.nActionType = 3;
            historyInfo.nID = 0;
            historyInfo.nVersion = 0;
            historyInfo.strHisValue = title;
            if (!TextUtils.isEmpty(subtitle)) {
                historyInfo.strHisExtraValue = subtitle;
            }
            if (!TextUtils.isEmpty(uid)) {
                historyInfo.fbid = uid;
            }
            // If the history store is unavailable, the entry is dropped without error.
            if (FavoriteHistory.getSearchHistoryInstance() != null) {
                FavoriteHistory.getSearchHistoryInstance()
                        .addSearchHisInfo(title, historyInfo, 3);
            }
        }
    }

    public static void recordPoiHistory(PoiStateHolder poiStateHolder) {
        try {
            // Records only when a detail exists, the holder asks for recording, and the result has
            // an option whose getOpGel is false.
            boolean validPoi = poiStateHolder.poiDetail != null
                    && poiStateHolder.recordHistory
                    && poiStateHolder.poiResult != null
                    && poiStateHolder.poiResult.hasOption()
                    && !poiStateHolder.poiResult.getOption().getOpGel();
            if (validPoi) {
                String regionName = "";
                String renew = "";
                // If contentIndex is outside the contents, the suffix and region stay empty.
                if (poiStateHolder.poiResult.getContentsCount() > poiStateHolder.contentIndex) {
                    PoiResult.Contents model = poiStateHolder.poiResult.getContents(poiStateHolder.contentIndex);
                    // For these POI or view types, the detail's type text is added with its ASCII
                    // parentheses removed. For example, name X with type text (abc) becomes
                    // "X-abc".
                    if (model.getPoiType() == 1
                            || model.getPoiType() == 3
                            || model.getViewType() == 12 || model.getViewType() == 13) {
                        renew = poiStateHolder.poiDetail.poi_type_text != null ? poiStateHolder.poiDetail.poi_type_text : "";
                        renew = renew.replace("(", "");
                        renew = renew.replace(")", "");
                        if (!TextUtils.isEmpty(renew)) {
                            renew = "-" + renew;
                        }
                    }
                    if (model.hasAreaName()) {
                        regionName = model.getAreaName();
                    }
                    // The current city's name is used when the item has no area name.
                    if (TextUtils.isEmpty(regionName)) {
                        regionName = poiStateHolder.poiResult.getCurrentCity().getName();
                    }
                }
                // Html.fromHtml removes tags and decodes entities, so toString yields plain text
                // for the history title.
                Spanned sp = Html.fromHtml(poiStateHolder.poiDetail.name + renew);
                SearchHistoryRecorder.getInstance().recordIfEnabled(sp.toString(),
                        regionName, poiStateHolder.poiDetail.uid);
            }
        } catch (Exception e) {
        }
        // Runs after success, an invalid POI or an exception alike, so the armed state never
        // outlasts this call.
        SearchHistoryRecorder.getInstance().disable();//保证只记录一次搜索历史
    }

}
