/*
 * Shows one tile, an icon plus an HTML-formatted title, for an EnjoyMaterial, and turns taps on it
 * into statistics events and an action dispatch. bindData finds the child views on first use,
 * fills them, and makes the view its own click listener. onClick records a type-click event, logs
 * a click through reportAction and hands the material's action to NearbyActionHandler.
 * reportAction picks a log code from the ViewType given to setType, and it clears firstShow.
 * onTouchEvent always consumes touches and turns those outside the view into cancels.
 */
package com.baidu.baidumaps.nearby.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.nearby.action.NearbyActionHandler;
import com.baidu.baidumaps.nearby.action.NearbyLogger;
import com.baidu.baidumaps.nearby.action.NearbyUtils;
import com.baidu.baidumaps.nearby.enjoy.EnjoyMaterial;
import com.baidu.mapframework.statistics.ThirdStatistics;
import com.baidu.mapframework.widget.AsyncImageView;
import com.baidu.platform.comapi.util.LogUtil2;

import java.util.HashMap;
import java.util.Map;

public class NearbySmallDiamondView extends LinearLayout implements View.OnClickListener {
    public NearbySmallDiamondView(Context context) {
        super(context);
    }

    public NearbySmallDiamondView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NearbySmallDiamondView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NearbySmallDiamondView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Starts true and is cleared by any reportAction call. bindData logs a show only while it is
     * false, so the first bind after creation logs nothing by itself.
     */
    private boolean firstShow = true;
    private AsyncImageView iconView;
    private TextView titleView;
    private EnjoyMaterial diamondData;

    /**
     * The children are looked up by id in this layout. This runs from the first bindData rather
     * than from the constructors.
     */
    private void initViews() {
        iconView = (AsyncImageView) findViewById(R.id.diamond_icon);
        titleView = (TextView) findViewById(R.id.diamond_title);
    }

    @Override
    public void onClick(View v) {
        // Reads diamondData, which bindData sets before it installs this listener.
        Map<String, String> mValue = new HashMap<String, String>();
        mValue.put("type", diamondData.title);
        ThirdStatistics.getInstance().onEvent("around_search_type_click", "around", mValue);
        // reportAction(true) also clears firstShow, so every later bindData logs a show.
        reportAction(true);
        NearbyActionHandler.getInstance().handleAction(diamondData.action);
    }

    public void bindData(EnjoyMaterial hd) {
        if (hd != null) {
            if (iconView == null || titleView == null) {
                initViews();
            }
            // A failure while loading the icon URL is swallowed, so the title and the data still
            // bind.
            try {
                iconView.setImageUrl(hd.iconUrl);
            } catch (Exception e) {
            }
            titleView.setText(Html.fromHtml(hd.title));
            diamondData = hd;
            // Only rebinds after an earlier report log a show. The first bind after creation logs
            // nothing.
            if (firstShow == false) {
                reportAction(false);
            }
            setOnClickListener(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events outside the bounds are rewritten to ACTION_CANCEL before super handles them,
        // which drops the pressed state and any pending click. Returning true keeps later events
        // of the gesture coming here.
        if (NearbyUtils.isTouchInside(this, event)) {
            LogUtil2.log("nearbydev", "In SmallDiamond View get action " + event.getAction());
            super.onTouchEvent(event);
        } else {
            LogUtil2.log("nearbydev", "Out SmallDiamond View get action " + event.getAction());
            event.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(event);
        }
        // 是否停止事件传递
        return true;
    }

    /**
     * A null value falls into the else branch of reportAction and logs with the NearbyMorePG
     * codes.
     */
    private ViewType viewType;

    public void setType(ViewType viewType) {
        this.viewType = viewType;
    }

    /**
     * For example, SMALL_JINGANG with isClick true gives NearbyMainPG.smallJinGangClick, and any
     * other type with isClick false gives NearbyMorePG.serverShow. firstShow is cleared even when
     * diamondData is null and nothing is logged.
     */
    public void reportAction(boolean isClick) {
        firstShow = false;
        String code = "";
        if (viewType == ViewType.SMALL_JINGANG) {
            if (isClick) {
                code = "NearbyMainPG.smallJinGangClick";
            } else {
                code = "NearbyMainPG.smallJinGangShow";
            }
        } else {
            if (isClick) {
                code = "NearbyMorePG.serverClick";
            } else {
                code = "NearbyMorePG.serverShow";
            }
        }
        if (diamondData != null) {
            NearbyLogger.logMaterialClick(code, diamondData.materialId);
        }
    }

    public enum ViewType {
        SMALL_JINGANG,
        ALL_SERVICE
    }
}
