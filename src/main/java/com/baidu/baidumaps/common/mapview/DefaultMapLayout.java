package com.baidu.baidumaps.common.mapview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.route.util.RouteSettings;
import com.baidu.mapframework.common.mapview.LocationAction;
import com.baidu.mapframework.common.mapview.SimpleMapLayout;
import com.baidu.mapframework.common.mapview.action.MapSearchLayer;
import com.baidu.mapframework.common.mapview.action.RouteTipAction;
import com.baidu.mapframework.util.acd.Stateful;

/**
 * The map layout used by the home map and most pages: the simple layout's zoom, road-condition,
 * location and layer buttons, plus the home map's route tip, "search this area" layer and theme
 * bubble, and show/hide of the button groups.
 */
public class DefaultMapLayout extends SimpleMapLayout {
    /** The home map's route tip; pages with their own tips take it out of the stateful list. */
    protected Stateful rootView;
    private MapFramePage attachedPage;
    private TextView themeBubble;

    public DefaultMapLayout(Context context) {
        super(context);
    }

    public DefaultMapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefaultMapLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initViews(Context context, AttributeSet attrs, int defStyle) {
        super.initViews(context, attrs, defStyle);
        mRouteTipAction = new RouteTipAction(this);
        mMapSearchAction = new MapSearchLayer(this);
        rootView = mRouteTipAction;
        // The location button; route pages switch it off during car navigation.
        mLocationAction = new LocationAction(this);
        mStatefulList.add(mRouteTipAction).add(mMapSearchAction).add(mLocationAction);
    }

    /** Puts the buttons in their default state; called once the page has added the layout. */
    public void init() {
        resetControls();
    }

    public void initLayout() {
        resetControls();
    }

    /** The road-condition layer starts from the last saved switch state. */
    public void initLayers() {
        initRoadConditionLastChangeConfig();
    }

    /** Result pages: the map view is used for a route and the layer popup starts closed. */
    public void a() {
        dismissPopupWindow();
        resetControls();
    }

    /** A page is about to show the layout: popups closed, buttons in their default state. */
    public void prepare() {
        dismissPopupWindow();
        resetControls();
    }

    /** A page that reuses the layout shows the map under it again. */
    public void attachMapView() {
        setVisibility(View.VISIBLE);
        resetControls();
    }

    public void attachPage(MapFramePage page) {
        attachedPage = page;
        enableBtnWhenAtMapFramePage();
    }

    public void detachPage(MapFramePage page) {
        if (attachedPage == page) {
            attachedPage = null;
        }
        dismissPopupWindow();
    }

    public MapFramePage getAttachedPage() {
        return attachedPage;
    }

    public void showRouteConditionTip(String tip, String tipType) {
        if (mRouteTipAction != null) {
            mRouteTipAction.showRouteTip(tip, tipType);
            RouteSettings.getInstance().setRoadConditionTipShowing(mRouteTipAction.isRouteConditionTipShown());
        }
    }

    public void hideRouteConditionTip() {
        if (mRouteTipAction != null) {
            mRouteTipAction.hideRouteConditionTip();
        }
        RouteSettings.getInstance().setRoadConditionTipShowing(false);
    }

    public boolean isTipShowing() {
        return mRouteTipAction != null && mRouteTipAction.isRouteConditionTipShown();
    }

    /** A popup over the map (layer chooser or event detail) is open. */
    public boolean isPanelShowing() {
        return isPopupWindowShowing() || isPoiEventDetailShow();
    }

    /** Shows a short theme text above the map buttons until hidden. */
    public void showThemeBubble(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (themeBubble == null) {
            themeBubble = new TextView(getContext());
            themeBubble.setBackgroundColor(0xE6FFFFFF);
            int pad = (int) (8 * getResources().getDisplayMetrics().density);
            themeBubble.setPadding(pad, pad / 2, pad, pad / 2);
            themeBubble.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideThemeBubble();
                }
            });
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            addView(themeBubble, lp);
        }
        themeBubble.setText(text);
        themeBubble.setVisibility(View.VISIBLE);
    }

    public void hideThemeBubble() {
        if (themeBubble != null) {
            themeBubble.setVisibility(View.GONE);
        }
    }

    public void showStreetButton() {
        enableStreetBtn();
        View street = findViewById(R.id.map_street);
        if (street != null) {
            street.setVisibility(View.VISIBLE);
        }
    }

    /** Buttons shown again without animation, popups closed. */
    public void resetControls() {
        dismissPopupWindow();
        resetMapButtons();
    }

    /** The page changed which buttons it shows; the zoom bar and tips follow. */
    public void updateControls() {
        if (isTipShowing() && findViewById(R.id.ll_map_buttons) != null
                && findViewById(R.id.ll_map_buttons).getVisibility() != View.VISIBLE) {
            hideRouteConditionTip();
        }
    }

    public void refreshControls() {
        updateControls();
        invalidate();
    }

    /** The page hid its map buttons: popups and bubbles that point at them close too. */
    public void onControlsHidden() {
        dismissPopupWindow();
        hideThemeBubble();
    }

    public void onPagePause() {
        dismissPopupWindow();
        dismissUgcPopup();
    }

    public void onPageStop() {
        hideThemeBubble();
    }
}
