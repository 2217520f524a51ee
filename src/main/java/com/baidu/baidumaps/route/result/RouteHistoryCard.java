/*
 * Supplies the title, subtitle, icon and click listener for a history card that switches between
 * walking and riding content based on a stored travel mode. Each getter compares the mode only
 * against the foot constant. Any other value therefore selects the riding content, including the
 * initial empty string and the bike constant. A click logs a statistics event and then opens the
 * track list page with a bundle naming the list type.
 */
package com.baidu.baidumaps.route.result;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.track.page.TrackListPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.AppContextHolder;

public class RouteHistoryCard extends RouteCardItem {
    public class TravelModeConstants {
        public static final String MODE_FOOT = "foot";
        public static final String MODE_BIKE = "bike";
    }

    /**
     * Starts empty, so every getter returns the riding variant until setTravelMode is called with
     * "foot".
     */
    private String travelMode = "";
    public String walkHistoryTitle = "步行历史";
    public String walkHistorySubtitle = "千里之行  积于跬步";
    public int walkHistoryIcon = R.drawable.icon_path_walk;
    /**
     * Each listener is created once per card and delegates to a private handler, so
     * getClickListener returns the same instance on every call for a given mode.
     */
    public View.OnClickListener walkHistoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onWalkHistoryClick();
        }
    };

    public String rideHistoryTitle = "骑行历史";
    public String rideHistorySubtitle = "万里之行  始于单骑";
    public int rideHistoryIcon = R.drawable.icon_path_riding;
    public View.OnClickListener rideHistoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onRideHistoryClick();
        }
    };



    @Override
    public String getTitle() {
        return TextUtils.equals(travelMode, TravelModeConstants.MODE_FOOT) ? walkHistoryTitle : rideHistoryTitle;
    }

    @Override
    public String getDescription() {
        return TextUtils.equals(travelMode, TravelModeConstants.MODE_FOOT) ? walkHistorySubtitle : rideHistorySubtitle;
    }

    @Override
    public int getIconRes() {
        return TextUtils.equals(travelMode, TravelModeConstants.MODE_FOOT) ? walkHistoryIcon : rideHistoryIcon;
    }

    @Override
    public View.OnClickListener getClickListener() {
        return TextUtils.equals(travelMode, TravelModeConstants.MODE_FOOT) ? walkHistoryClickListener : rideHistoryClickListener;
    }

    /**
     * No activation state is kept: the argument is ignored, and isActive always reports false.
     */
    @Override
    public void setActive(boolean b) {

    }

    @Override
    public boolean isActive() {
        return false;
    }

    public void setTravelMode(String travelMode) {
        this.travelMode = travelMode;
    }

    /**
     * Logs the walk-history click, then navigates to the track list page with track_list_type set
     * to "walk". The ride handler below differs only in its log key and the value "ride".
     */
    private void onWalkHistoryClick() {
        ControlLogStatistics.getInstance()
                .addLog("RouteSearchPG.walkHisTraRecordClick");
        Bundle bundle = new Bundle();
        bundle.putString("track_list_type", "walk");
        TaskManagerFactory.getTaskManager().navigateTo(AppContextHolder.getContext(), TrackListPage.class.getName(), bundle);
    }

    private void onRideHistoryClick() {
        ControlLogStatistics.getInstance()
                .addLog("RouteSearchPG.bikeHisTraRecordClick");
        Bundle bundle = new Bundle();
        bundle.putString("track_list_type", "ride");
        TaskManagerFactory.getTaskManager().navigateTo(AppContextHolder.getContext(), TrackListPage.class.getName(), bundle);
    }
}
