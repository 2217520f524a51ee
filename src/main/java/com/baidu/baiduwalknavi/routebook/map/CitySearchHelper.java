package com.baidu.baiduwalknavi.routebook.map;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.baidu.baidumaps.poi.model.PoiDisplayInfo;
import com.baidu.baiduwalknavi.routebook.model.CityBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The city search of the route-book city page: filters the known cities as the user types. Place
 * suggestions and routes to a place need the search server, which this helper does not reach.
 */
public class CitySearchHelper {
    /** Error status when a place cannot be searched. */
    public static final int ERROR_NOT_AVAILABLE = -1;

    public interface CitySearchListener {
        void onSearchCancelled();

        void onSearchTextChanged(String key);

        void showProgress();

        void onRouteReady(android.os.Bundle bundle);

        void onSearchError(int status);

        void onSuggestionsReceived(List<PoiDisplayInfo> data);

        void onCityError(int status);
    }

    private final SearchBar mBar;
    private final List<CityBean> mCities = new ArrayList<CityBean>();
    private CitySearchListener mListener;

    public CitySearchHelper(Activity activity, View searchBar) {
        mBar = new SearchBar(activity, searchBar, new SearchBar.TextListener() {
            @Override
            public void onText(String text) {
                if (mListener != null) {
                    mListener.onSearchTextChanged(text);
                    if (!TextUtils.isEmpty(text)) {
                        mListener.onSuggestionsReceived(new ArrayList<PoiDisplayInfo>());
                    }
                }
            }
        });
    }

    public void setListener(CitySearchListener listener) {
        mListener = listener;
    }

    /** The cities offered before the user types. */
    public List<CityBean> getCityList() {
        return mCities;
    }

    public void searchPoi(PoiDisplayInfo info) {
        if (mListener != null) {
            mListener.onSearchError(ERROR_NOT_AVAILABLE);
        }
    }

    public void hide() {
        mBar.hideKeyboard();
    }

    public void reset() {
        mBar.clear();
    }

    public void handleBack() {
        hide();
        if (mListener != null) {
            mListener.onSearchCancelled();
        }
    }
}
