/*
 * Fills a car route bottom bar for one route: its total time and distance, and then either an HTML
 * route description or a row of up to four detail items (toll, traffic lights, taxi fare,
 * congestion), plus a start-navigation button and a light-navigation button. All route data comes
 * from static CarRouteUtil lookups on the current route result, keyed by the route index.
 * bindViews() must run after the layout is inflated and before refresh() or either listener
 * setter, because those use the bound views without null checks. setup() stores the index that
 * refresh() later displays, and reset() clears that index and detaches both button listeners.
 */
package com.baidu.baidumaps.route.car.widget;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.component.PoiComponentDispatcher;
import com.baidu.baidumaps.route.car.ArrowListener;
import com.baidu.baidumaps.route.result.RouteSearchManager;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.baidumaps.route.util.CarRouteUtil;
import com.baidu.baidumaps.widget.RoundCornerTextView;
import com.baidu.mapframework.common.util.StringFormatUtils;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.widget.PageScrollStatus;

import java.text.DecimalFormat;

/**
 * 车路线的底部操作区域
 */
public class RouteCarDetailBottomBar extends RelativeLayout {
    /**
     * Held between setup() and reset(), which sets it back to null.
     */
    private Context context = null;
    /**
     * Route index that refresh() passes to updateRouteInfo; setup() sets it and reset() returns it
     * to 0.
     */
    private int selectedIndex;

    private TextView totalTimeView;
    private TextView totalDistanceView;
    private View oldDetailInfoView;
    private TextView taxiPriceView;
    private TextView jamMeterView;
    private TextView redLightView;
    private TextView crossCostView;
    private TextView routeDescView;
    private RoundCornerTextView roundCornerText;
    private ArrowListener cardCallback;

    private TextView navBtnTextView;

    /**
     * Set to true by bindViews() before the views are looked up; nothing in this class sets it
     * back to false.
     */
    public boolean initialized = false;

    private View navButtonView;
    private View lightNavView;
    private ImageView arrowUpIcon;

    /**
     * A value of -1 means setSupportRentCar has not been called; updateRentCarState only tells
     * negative values apart from 1 and from other values.
     */
    private int rentCarSupport = -1;

    public RouteCarDetailBottomBar(Context context) {
        super(context);
    }

    public RouteCarDetailBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RouteCarDetailBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only the context and the index are stored here; nothing is drawn until refresh() runs.
     */
    public void setup(Context context, int index, View.OnClickListener arrowClickListener) {
        this.context = context;
        selectedIndex = index;
    }

    /**
     * The null checks let reset() run safely before bindViews() has looked up the buttons.
     */
    public void reset() {
        context = null;
        selectedIndex = 0;
        if (navButtonView != null) {
            navButtonView.setOnClickListener(null);
        }
        if (lightNavView != null) {
            lightNavView.setOnClickListener(null);
        }
    }

    /**
     * Needs bindViews() first: updateLightNavVisibility uses lightNavView and navButtonView
     * without checking them for null.
     */
    public void refresh() {
        updateRouteInfo(selectedIndex);
        updateRentCarState();
        updateLightNavVisibility();
        updateNavText();
    }

    public void bindViews() {
        initialized = true;
        bindRouteViews();
        bindLightNav();
        bindNavButton();
    }

    /**
     * Each lookup searches this layout's children; a missing id leaves the field null, which
     * updateRouteInfo tolerates for the detail views but not for the time and distance views.
     */
    private void bindRouteViews() {
        arrowUpIcon = (ImageView) findViewById(R.id.icon_arrow_up);
        totalTimeView = (TextView) findViewById(R.id.tv_route_totaltime);
        totalDistanceView = (TextView) findViewById(R.id.tv_route_totaldistance);

        /*老版本详情信息*/
        oldDetailInfoView = findViewById(R.id.route_detail_info_old);
        taxiPriceView = (TextView) findViewById(R.id.taxi_price);
        redLightView = (TextView) findViewById(R.id.red_light);
        jamMeterView = (TextView) findViewById(R.id.jam_mitter);
        crossCostView = (TextView) findViewById(R.id.cross_cost);
        routeDescView = (TextView) findViewById(R.id.route_desc);
        navBtnTextView = (TextView) findViewById(R.id.route_nav_btn_text);
    }

    private void bindNavButton() {
        navButtonView = findViewById(R.id.route_nav_btn);
    }

    /**
     * Needs bindViews() first, otherwise navButtonView is null and this throws a
     * NullPointerException.
     */
    public void setNavClickListener(View.OnClickListener listener) {
        navButtonView.setOnClickListener(listener);
    }

    private void bindLightNav() {
        lightNavView = findViewById(R.id.light_nav);
    }

    /**
     * Light nav is shown only when it is enabled and not blocked, and the nav button's left margin
     * follows that choice so the two buttons sit closer together.
     */
    private void updateLightNavVisibility() {
        if (CarRouteUtil.isLightNavEnabled() && !CarRouteUtil.isLightNavBlocked()) {
            lightNavView.setVisibility(View.VISIBLE);
            updateNavMargin(true);
        } else {
            lightNavView.setVisibility(View.GONE);
            updateNavMargin(false);
        }
    }

    /**
     * 8 dip when light nav is visible, 15 dip when it is not, converted to pixels; the cast
     * requires the nav button's parent to be a LinearLayout, otherwise it throws a
     * ClassCastException.
     */
    private void updateNavMargin(boolean isLightShow) {
        int margin = DisplayUtil.dipToPxDefault(isLightShow ? 8 : 15);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) navButtonView.getLayoutParams();
        lp.leftMargin = margin;
        navButtonView.setLayoutParams(lp);
    }

    /**
     * Route mode 1 selects the international start-navigation string; every other mode selects the
     * default one.
     */
    private void updateNavText() {
        if (navBtnTextView != null) {
            if (CarRouteUtil.getRouteMode() == 1) {
                navBtnTextView.setText(R.string.nav_international_start_navi);
            } else {
                navBtnTextView.setText(R.string.nav_start_navi);
            }
        }
    }

    public void setLightNavClickListener(View.OnClickListener listener) {
        lightNavView.setOnClickListener(listener);
    }

    /**
     * With no value set (negative), the decision falls to the "rentcar" cloud switch and then to a
     * dispatcher flag keyed by the city id as a string, which defaults to false; a value set
     * earlier skips both lookups.
     */
    private void updateRentCarState() {
        CarRouteUtil.getDistance(CarRouteUtil.getRouteResult(), RouteSearchManager.getInstance().getCarFocus());

        if (rentCarSupport < 0) {
            if (ComponentManager.getComponentManager().queryComponentCloudSwitch("rentcar")) {
                PoiComponentDispatcher componentDispatcher = PoiComponentDispatcher.getInstance();
                if (componentDispatcher.getBoolean("" + RouteSearchUtils2.getCityId(), false)) {
                } else {
                }
            }
        } else {
            if (rentCarSupport == 1) {
            } else {
            }
        }
    }

    public void onPageScrollStatus(PageScrollStatus status) {
    }


    /**
     * Returns without touching any view while there is no route result. A non-empty description
     * replaces the old detail block; otherwise the items are laid out in a fixed order (toll,
     * lights, taxi, congestion). len counts the items shown so far, and a divider is shown only
     * when len > 0, so the first visible item never gets a leading divider. For example, with no
     * toll, 12 lights and a 35 fare: lights show without a divider, the fare shows after divider
     * 2, len is 2, and congestion can still show after divider 3.
     */
    private void updateRouteInfo(int pos) {
        if (CarRouteUtil.getRouteResult() == null) {
            return;
        }

        totalTimeView.setVisibility(VISIBLE);
        totalTimeView.setText(StringFormatUtils.formatTimeString(CarRouteUtil.getDuration(CarRouteUtil.getRouteResult(), pos)));

        totalDistanceView.setVisibility(VISIBLE);
        totalDistanceView.setText(StringFormatUtils.formatDistanceString(CarRouteUtil.getDistance(CarRouteUtil.getRouteResult(), pos)));
        String desc = CarRouteUtil.getRouteDesc(pos);

        if (!TextUtils.isEmpty(desc)) {
            if (routeDescView != null) {
                routeDescView.setVisibility(View.VISIBLE);
                routeDescView.setText(Html.fromHtml(desc));
            }
            if (oldDetailInfoView != null) {
                oldDetailInfoView.setVisibility(View.GONE);
            }
        } else {
            if (routeDescView != null) {
                routeDescView.setVisibility(View.GONE);
            }
            if (oldDetailInfoView != null) {
                oldDetailInfoView.setVisibility(View.VISIBLE);
            }
            String taxiInfo = getTaxiPriceText(pos);
            String lightInfo = getTrafficLightsText(pos);
            String jamInfo = getCongestionText(pos);
            String part4 = getTollText(pos);
            int len = 0;
            // Every item is hidden first, so values from a previously shown route do not stay on
            // screen when the new route lacks them.
            if (crossCostView != null) {
                crossCostView.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(part4)) {
                    crossCostView.setText(Html.fromHtml(part4));
                    crossCostView.setVisibility(VISIBLE);
                    len += 1;
                }
            }
            // An item is handled only when both the item and its divider exist; if the divider is
            // missing, the item's visibility is left as it was.
            if (redLightView != null && findViewById(R.id.divide_line1) != null) {
                redLightView.setVisibility(View.GONE);
                findViewById(R.id.divide_line1).setVisibility(GONE);
                if (!TextUtils.isEmpty(lightInfo)) {
                    if (len > 0) {
                        findViewById(R.id.divide_line1).setVisibility(VISIBLE);
                    }
                    redLightView.setText(Html.fromHtml(lightInfo));
                    redLightView.setVisibility(VISIBLE);
                    len += 1;
                }
            }
            if (taxiPriceView != null && findViewById(R.id.divide_line2) != null) {
                taxiPriceView.setVisibility(View.GONE);
                findViewById(R.id.divide_line2).setVisibility(GONE);
                if (!TextUtils.isEmpty(taxiInfo)) {
                    if (len > 0) {
                        findViewById(R.id.divide_line2).setVisibility(VISIBLE);
                    }
                    taxiPriceView.setText(Html.fromHtml(taxiInfo));
                    taxiPriceView.setVisibility(VISIBLE);
                    len += 1;
                }
            }
            if (jamMeterView != null && findViewById(R.id.divide_line3) != null) {
                jamMeterView.setVisibility(View.GONE);
                findViewById(R.id.divide_line3).setVisibility(GONE);
                // the congestion info is only shown while at most two other items are visible
                if (len <= 2) {
                    if (!TextUtils.isEmpty(jamInfo)) {
                        if (len > 0) {
                            findViewById(R.id.divide_line3).setVisibility(VISIBLE);
                        }
                        jamMeterView.setText(Html.fromHtml(jamInfo));
                        jamMeterView.setVisibility(VISIBLE);
                    }
                }
            }

        }
    }

    /**
     * Returns an empty string when there is no price, which makes updateRouteInfo hide the item;
     * otherwise it returns a label, the price coloured #3385ff by getColorText, and a yuan suffix,
     * all rendered as HTML by the caller.
     */
    private String getTaxiPriceText(int pos) {
        String text = "";
        String taxiTotalPrice = CarRouteUtil.getTaxiPrice(pos);
        if (!TextUtils.isEmpty(taxiTotalPrice)) {
            text = "打车费约" + RouteSearchUtils2.getColorText("#3385ff", taxiTotalPrice) + "元";
        }
        return text;
    }

    /**
     * Zero or a negative length yields an empty string. Lengths above 1000 are shown in kilometres
     * with two decimals using "#.00", so 2500 becomes "2.50"; exactly 1000 or less stays in
     * metres, so 1000 is shown as "1000".
     */
    private String getCongestionText(int pos) {
        String text = "";
        int congestionLength = CarRouteUtil.getCongestionLength(pos);
        if (congestionLength > 0) {
            if (congestionLength > 1000) {
                DecimalFormat df = new DecimalFormat("#.00");
                text = "拥堵"
                        + RouteSearchUtils2.getColorText("#3385ff", "" + df.format(congestionLength / 1000.0))
                        + "公里";
            } else {
                text = "拥堵" + RouteSearchUtils2.getColorText("#3385ff", "" + congestionLength)
                        + "米";
            }
        }
        return text;
    }

    /**
     * The light count is shown exactly as the string CarRouteUtil returns, with no parsing.
     */
    private String getTrafficLightsText(int pos) {
        String text = "";
        String trafficLights = CarRouteUtil.getTrafficLights(pos);
        if (!TextUtils.isEmpty(trafficLights)) {
            text = "红绿灯"
                    + RouteSearchUtils2.getColorText("#3385ff", trafficLights) + "个";
        }
        return text;
    }

    /**
     * The toll amount is used as the returned string, coloured and followed by a yuan suffix; an
     * empty amount hides the item.
     */
    private String getTollText(int pos) {
        String text = "";
        String chargingInfo = CarRouteUtil.getTollCharge(pos);
        if (!TextUtils.isEmpty(chargingInfo)) {
            text = "过路费"
                    + RouteSearchUtils2.getColorText("#3385ff", chargingInfo) + "元";
        }
        return text;
    }

    /**
     * Takes effect at the next refresh(); any non-negative value makes updateRentCarState skip the
     * cloud-switch and city lookups.
     */
    public void setSupportRentCar(int supportRentCar) {
        this.rentCarSupport = supportRentCar;
    }
}
