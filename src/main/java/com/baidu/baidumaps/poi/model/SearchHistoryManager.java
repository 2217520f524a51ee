/*
 * Lazily creates one instance that fetches POI search history entries from FavoriteHistory's
 * search history.
 */
package com.baidu.baidumaps.poi.model;

import com.baidu.platform.comapi.favorite.FavHistoryInfo;
import com.baidu.platform.comapi.favorite.FavoriteHistory;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryManager {

    private static SearchHistoryManager instance = null;

    private List<FavHistoryInfo> historyList = null;

    private SearchHistoryManager() {

    }

    public static SearchHistoryManager getInstance() {
        if (instance == null) {
            instance = new SearchHistoryManager();
        }
        return instance;
    }

    /**
     * historyList still refers to the list handed out by the previous successful call, so that
     * list is what gets cleared here; on success the field is replaced by the new result. Returns
     * null when maxnum is negative or no search history instance exists.
     */
    public List<FavHistoryInfo> getPoiHistory(String input, int maxnum) {
        if (historyList == null) {
            historyList = new ArrayList<>();
        }
        historyList.clear();
        if (maxnum >= 0 && FavoriteHistory.getSearchHistoryInstance() != null) {
            historyList = FavoriteHistory.getSearchHistoryInstance().getPoiHisKey(input, maxnum);
            return historyList;
        }
        return null;
    }



}
