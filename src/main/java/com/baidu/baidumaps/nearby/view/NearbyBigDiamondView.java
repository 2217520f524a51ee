/*
 * A home-grid tile that shows an EnjoyMaterial as a title, an icon and an optional activity line,
 * and reacts to taps on it. bind moves the work onto the UI thread and calls updateView, which
 * finds the child views on first use, fills them, stores the material and only then sets the tile
 * as its own click listener. A tap logs statistics and then either runs a POI search with a Bundle
 * from createArgs or passes the material's action to NearbyActionHandler. logStat picks its tag
 * from the type given to setType and clears firstShow, so updateView logs a show only after
 * logStat has run once.
 */
package com.baidu.baidumaps.nearby.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.base.NearbyBarPage;
import com.baidu.baidumaps.nearby.action.NearbyActionHandler;
import com.baidu.baidumaps.nearby.action.NearbyLogger;
import com.baidu.baidumaps.nearby.action.NearbyUtils;
import com.baidu.baidumaps.nearby.enjoy.EnjoyMaterial;
import com.baidu.baidumaps.poi.search.PoiSearchController;
import com.baidu.baidumaps.skinmanager.SkinManager;
import com.baidu.baidumaps.skinmanager.SkinViewHelper;
import com.baidu.idl.util.ThreadUtils;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapInfo;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.statistics.ThirdStatistics;
import com.baidu.mapframework.widget.AsyncImageView;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.ThreadUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 金刚位控件
 * 金刚位由text和网络图片icon组成，并通过activity字段显示该金刚位配置的活动描述
 */
public class NearbyBigDiamondView extends LinearLayout implements View.OnClickListener {
    private TextView titleView;
    private AsyncImageView iconView;
    private TextView activityView;
    /**
     * The material last bound; updateView assigns it before setting the click listener, so onClick
     * never runs with it unset.
     */
    private EnjoyMaterial data;
    /**
     * Cleared by the first logStat call; while true, updateView skips logging a show, so the first
     * bind does not log one.
     */
    private boolean firstShow = true;
    /**
     * Stays null until setType is called, and logStat treats null like ALL_SERVICE because it only
     * tests for BIG_JINGANG.
     */
    private ViewType viewType;
    private PoiSearchController clickHandler = new PoiSearchController();

    public enum ViewType {
        BIG_JINGANG,  // 大金刚
        ALL_SERVICE   // 全部服务
    }

    public NearbyBigDiamondView(Context context) {
        super(context);
    }

    public NearbyBigDiamondView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NearbyBigDiamondView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public NearbyBigDiamondView(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Looks up the children by id, so the layout must already have inflated them; it is called
     * lazily from updateView rather than from the constructors.
     */
    private void initViews() {
        iconView = (AsyncImageView) findViewById(R.id.diamond_icon);
        titleView = (TextView) findViewById(R.id.diamond_title);
        activityView = (TextView) findViewById(R.id.diamond_activity);
    }

    @Override
    public void onClick(View v) {
        // Sends the tile's title as the "type" value of the click event before the tag-based
        // material log in logStat.
        Map<String, String> map = new HashMap<>();
        map.put("type", data.title);
        ThirdStatistics.getInstance().onEvent("around_search_type_click", "around", map);
        logStat(true);
        String title = data.title;
        // Only these four fixed titles start an in-app POI search; any other title, including a
        // null one, goes through the generic action handler.
        if (title != null && ("\u666F\u70B9".equals(title)
                || "\u4F11\u95F2\u5A31\u4E50".equals(title)
                || "\u7F8E\u98DF".equals(title) || "\u9152\u5E97".equals(title))) {
            // The search args must be set on the controller before search runs, because search
            // reads the city and centre from them.
            clickHandler.setSearchArgs(createArgs());
            clickHandler.search(data.title, v, false);
        } else {
            NearbyActionHandler.getInstance().handleAction(data.action);
        }
    }

    /**
     * Chooses the search city and origin flags from the roaming state: when roaming it uses the
     * nearby bar's city, or the map-centre city if that is null, and marks the search as coming
     * from nearby; otherwise it uses the last located city and marks it as coming from "my
     * location".
     */
    private Bundle createArgs() {
        Bundle b = new Bundle();
        MapInfo mapInfo = MapInfoProvider.getMapInfo();
        if (NearbyUtils.isRoaming()) {
            if(NearbyBarPage.getInstance().getCityInfo() != null){
                b.putInt("city_id",NearbyBarPage.getInstance().getCityInfo().mCityCode);
            }else {
                b.putInt("city_id", mapInfo.getMapCenterCity());
            }
            b.putBoolean("is_from_myloc_nearby", false);
            b.putBoolean("is_from_nearby", true);
        } else {
            b.putInt("city_id", GlobalConfig.getInstance().getLastLocationCityCode());
            b.putBoolean("is_from_myloc_nearby", true);
            b.putBoolean("is_from_nearby", false);
        }
        // Centres the search on the device location only when a valid fix exists and the user is
        // not far-roaming; otherwise it uses the map centre in E6 units. The location values are
        // truncated by the int cast.
        if (LocationManager.getInstance().isLocationValid() && !NearbyUtils.isFarRoaming()) {
            LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
            b.putInt("center_pt_x", (int) locData.longitude);
            b.putInt("center_pt_y", (int) locData.latitude);
        } else {
            b.putInt("center_pt_x", mapInfo.getMapCenter().getLongitudeE6());
            b.putInt("center_pt_y", mapInfo.getMapCenter().getLatitudeE6());
        }
        return b;
    }

    /**
     * Safe to call from any thread: off the main thread the update is posted to the UI thread, so
     * the view is filled later, not before bind returns.
     */
    public void bind(final EnjoyMaterial data, final int index) {
        if (ThreadUtils.isMainThread()) {
            updateView(data, index);
        } else {
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateView(data, index);
                }
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that leaves the tile is rewritten as ACTION_CANCEL before default handling, so a
        // press dragged out does not fire a click. Returning true keeps the tile receiving the
        // rest of the gesture either way.
        if (NearbyUtils.isTouchInside(this, event)) {
            LogUtil2.debug("wanghui18", "In BigDiamond View get action " + event.getAction());
            super.onTouchEvent(event);
        } else {
            LogUtil2.debug("wanghui18", "Out BigDiamond View get action " + event.getAction());
            event.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(event);
        }
        return true;
    }

    public void setType(ViewType type) {
        this.viewType = type;
    }

    /**
     * isClick picks the click or show tag for the main page (BIG_JINGANG) or the all-services page
     * (any other type, null included).
     */
    public void logStat(boolean isClick) {
        firstShow = false;
        String tag = null;
        if (viewType == ViewType.BIG_JINGANG) {
            // 大金刚
            tag = isClick ? "NearbyMainPG.bigJinGangClick" : "NearbyMainPG.bigJinGangShow";
        } else {
            // 全部服务
            tag = isClick ? "NearbyMorePG.bigJinGangClick" : "NearbyMorePG.bigJinGangShow";
        }
        // With no material bound nothing is logged, but firstShow has already been cleared.
        if (data != null) {
            NearbyLogger.logMaterialClick(tag, data.materialId);
        }
    }

    /**
     * Any exception from the image view is swallowed, leaving the previous image in place.
     */
    private void loadIcon(String iconUrl) {
        try {
            iconView.setImageUrl(iconUrl);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * A null material returns early, so no fields change and no click listener is set.
     */
    private void updateView(final EnjoyMaterial data,final int index) {
        if (data != null) {
            // The children are looked up here rather than in a constructor because they exist only
            // after inflation.
            if (iconView == null || titleView == null) {
                initViews();
            }
            // With a skin on, positions 0 to 4 use the five skin icons; for index 7, for example,
            // the default branch loads data.iconUrl. Any exception while applying a skin also
            // falls back to the network icon.
            if (SkinManager.getInstance().isSkinEnabled()) {
                try {
                    switch (index) {
                        case 0:
                            SkinViewHelper.setSkinDrawable(iconView,"bmskin_diamond_new_icon_first");
                            break;
                        case 1:
                            SkinViewHelper.setSkinDrawable(iconView,"bmskin_diamond_new_icon_second");
                            break;
                        case 2:
                            SkinViewHelper.setSkinDrawable(iconView,"bmskin_diamond_new_icon_third");
                            break;
                        case 3:
                            SkinViewHelper.setSkinDrawable(iconView,"bmskin_diamond_new_icon_four");
                            break;
                        case 4:
                            SkinViewHelper.setSkinDrawable(iconView,"bmskin_diamond_new_icon_five");
                            break;
                        default:
                            loadIcon(data.iconUrl);
                            break;
                    }
                } catch (Exception e) {
                    loadIcon(data.iconUrl);
                }
            } else {
                loadIcon(data.iconUrl);
            }
            // The title is parsed as HTML, so markup in the material title is rendered, not shown
            // as text.
            titleView.setText(Html.fromHtml(data.title));
            // An empty or null activity hides the line with GONE, so it takes no space in the
            // tile.
            if (!TextUtils.isEmpty(data.activity)) {
                activityView.setText(data.activity);
                activityView.setVisibility(View.VISIBLE);
            } else {
                activityView.setVisibility(View.GONE);
            }
            // Stored before logStat so a show log carries this material's id, not the previous
            // one.
            this.data = data;
            if (!firstShow) {
                logStat(false);
            }
        } else {
            return;
        }
        setOnClickListener(this);
    }

}
