/*
 * Shows up to three candidate car routes as tappable tabs, each with a preference name, time and
 * distance. The selected tab is marked by its background, a blue text colour, a bold time and a
 * visible triangle, and the detail area below shows that route's description or its toll, lights,
 * taxi and congestion items. The expected order is bindViews() after inflation, then refresh() to
 * fill the tabs, names and light-nav state, then setCurrentIndex(i) to select a route and fill its
 * details. refreshNavText() updates the nav button label on its own. Clicks go to CarResultCard
 * listener objects given through the setters, which, like reset(), need bindViews() first.
 */
package com.baidu.baidumaps.route.car.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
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
import com.baidu.baidumaps.route.car.card.CarResultCard;
import com.baidu.baidumaps.route.result.RouteSearchManager;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.baidumaps.route.util.CarRouteUtil;
import com.baidu.mapframework.common.util.StringFormatUtils;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.widget.PageScrollStatus;

import java.text.DecimalFormat;

/**
 * 车路线的底部操作区域
 */
public class RouteCarDetailNewBottomBar extends RelativeLayout {

    /**
     * Changed only by setup() and by setCurrentIndex calls whose index is below the route count.
     */
    private int selectedIndex;

    private Context context;
    private RelativeLayout firstRouteLayout;
    private RelativeLayout secondRouteLayout;
    private RelativeLayout thirdRouteLayout;
    private TextView firstPreferView;
    private TextView secondPreferView;
    private TextView thirdPreferView;
    private TextView firstTimeView;
    private TextView secondTimeView;
    private TextView thirdTimeView;
    private TextView firstDistanceView;
    private TextView secondDistanceView;
    private TextView thirdDistanceView;

    private View oldDetailInfoView;
    private TextView taxiPriceView;
    private TextView redLightView;
    private TextView jamMeterView;
    private TextView crossCostView;
    private TextView routeDescView;

    /**
     * One triangle per tab. After a selection exactly the selected one is VISIBLE, and the others
     * are INVISIBLE so they keep their space; the third is GONE while only two routes exist.
     */
    private ImageView triangleView1;
    private ImageView triangleView2;
    private ImageView triangleView3;

    public boolean initialized = false;

    private LinearLayout navButtonLayout;
    private LinearLayout lightNavLayout;
    private TextView navBtnTextView;

    /**
     * -1 means setSupportRentCar has not been called; updateRentCarState tells negative values
     * apart from 1 and from other values.
     */
    private int rentCarSupport = -1;

    public RouteCarDetailNewBottomBar(Context context) {
        super(context);
    }

    public RouteCarDetailNewBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RouteCarDetailNewBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setup(Context context, int index) {
        this.context = context;
        selectedIndex = index;
    }

    /**
     * Passes null to every listener setter to detach the handlers; the layout fields are used
     * without null checks, so this needs bindViews() first. selectedIndex is left unchanged.
     */
    public void reset(){
        this.context = null;
        setCardFirstTitleClickListener(null);
        setCardSecondTitleClickListener(null);
        setCardThirdTitleClickListener(null);
        setCardNavBtnClickListener(null);
        setCardLightNavClickListaner(null);
        setCardArrowClickListener(null);
    }

    /**
     * The listener itself decides which route a tab click picks; this view only attaches it to the
     * tab layout.
     */
    public void setCardFirstTitleClickListener(CarResultCard.RouteTabClickListener listener){
        firstRouteLayout.setOnClickListener(listener);
    }

    public void setCardSecondTitleClickListener(CarResultCard.RouteTabClickListener listener){
        secondRouteLayout.setOnClickListener(listener);
    }

    public void setCardThirdTitleClickListener(CarResultCard.RouteTabClickListener listener){
        thirdRouteLayout.setOnClickListener(listener);
    }

    public void setCardNavBtnClickListener(CarResultCard.NaviStartClickListener listener){
        navButtonLayout.setOnClickListener(listener);
    }

    public void setCardLightNavClickListaner(CarResultCard.LightNaviClickListener listaner){
        lightNavLayout.setOnClickListener(listaner);
    }

    public void setCardArrowClickListener(CarResultCard.ScrollToggleListener listener){
    }

    /**
     * Indexes at or above the route count are ignored. For example, with two routes
     * setCurrentIndex(2) does nothing, while setCurrentIndex(1) gives the second tab the #f9f9f9
     * background and #3385ff text, gives the other tabs #ffffff and #333333, and shows only the
     * second triangle.
     */
    public void setCurrentIndex(int currentIndex){
        if (currentIndex < CarRouteUtil.getRouteCount()) {
            // update current background
            switch (currentIndex) {
                // Each case passes the selected tab's views first, because setSelectedColor,
                // updatePreferStyle and showTriangle treat their first argument as the selected
                // one.
                case 0:
                    firstRouteLayout.setBackgroundColor(Color.parseColor("#f9f9f9"));
                    secondRouteLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                    thirdRouteLayout.setBackgroundColor(Color.parseColor("#ffffff"));

                    setSelectedColor(firstTimeView, firstDistanceView, firstPreferView);
                    setNormalColor(secondTimeView, secondDistanceView, secondPreferView);
                    setNormalColor(thirdTimeView, thirdDistanceView, thirdPreferView);

                    updatePreferStyle(firstPreferView, secondPreferView, thirdPreferView);
                    showTriangle(triangleView1, triangleView2, triangleView3);
                    break;
                case 1:
                    firstRouteLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                    secondRouteLayout.setBackgroundColor(Color.parseColor("#f9f9f9"));
                    thirdRouteLayout.setBackgroundColor(Color.parseColor("#ffffff"));

                    setSelectedColor(secondTimeView, secondDistanceView, secondPreferView);
                    setNormalColor(firstTimeView, firstDistanceView, firstPreferView);
                    setNormalColor(thirdTimeView, thirdDistanceView, thirdPreferView);

                    updatePreferStyle(secondPreferView, firstPreferView, thirdPreferView);
                    showTriangle(triangleView2, triangleView1, triangleView3);

                    break;
                case 2:
                    firstRouteLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                    secondRouteLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                    thirdRouteLayout.setBackgroundColor(Color.parseColor("#f9f9f9"));

                    setSelectedColor(thirdTimeView, thirdDistanceView, thirdPreferView);
                    setNormalColor(firstTimeView, firstDistanceView, firstPreferView);
                    setNormalColor(secondTimeView, secondDistanceView, secondPreferView);

                    updatePreferStyle(thirdPreferView, firstPreferView, secondPreferView);
                    showTriangle(triangleView3, triangleView1, triangleView2);
                    break;
                default:
                    break;
            }
            // After the switch, only the selected tab's time is bolded, the detail area is rebuilt
            // for this route, and only then is the index stored.
            updateTimeBold(firstTimeView, secondTimeView, thirdTimeView, currentIndex);
            updateRouteDetail(currentIndex);
            selectedIndex = currentIndex;
        }
    }

    public void bindViews(){
        initialized = true;
        bindRouteViews();
        bindDetailViews();
        bindNavViews();
    }

    /**
     * Does not change which tab is highlighted and does not rebuild the detail area;
     * setCurrentIndex does that, and the nav label is updated through refreshNavText.
     */
    public void refresh(){
        updateRoutes();
        updatePreferNames();
        updateRentCarState();
        updateLightNavVisibility();
    }

    /**
     * The text views are looked up inside their own tab layouts, so a missing tab layout causes a
     * NullPointerException here rather than a null field.
     */
    private void bindRouteViews(){
        firstRouteLayout = (RelativeLayout) findViewById(R.id.car_route_first);
        secondRouteLayout = (RelativeLayout) findViewById(R.id.car_route_second);
        thirdRouteLayout = (RelativeLayout) findViewById(R.id.car_route_third);
        firstPreferView = (TextView) firstRouteLayout.findViewById(R.id.car_first_prefer);
        firstTimeView = (TextView) firstRouteLayout.findViewById(R.id.car_first_time);
        firstDistanceView = (TextView) firstRouteLayout.findViewById(R.id.car_first_distance);
        secondPreferView = (TextView) secondRouteLayout.findViewById(R.id.car_second_prefer);
        secondTimeView = (TextView) secondRouteLayout.findViewById(R.id.car_second_time);
        secondDistanceView = (TextView) secondRouteLayout.findViewById(R.id.car_second_distance);
        thirdPreferView = (TextView) thirdRouteLayout.findViewById(R.id.car_third_prefer);
        thirdTimeView = (TextView) thirdRouteLayout.findViewById(R.id.car_third_time);
        thirdDistanceView = (TextView) thirdRouteLayout.findViewById(R.id.car_third_distance);

        navBtnTextView = (TextView) findViewById(R.id.route_nav_btn_text);

        triangleView1 = (ImageView) findViewById(R.id.route_title_trangle1);
        triangleView2 = (ImageView) findViewById(R.id.route_title_trangle2);
        triangleView3 = (ImageView) findViewById(R.id.route_title_trangle3);

    }

    /**
     * Tabs 0 and 1 are always filled, which assumes at least two routes. The third tab is filled
     * only when there are more than two routes and is hidden otherwise.
     */
    public void updateRoutes() {
        updateFirstRoute();
        updateSecondRoute();
        if (CarRouteUtil.getRouteCount() > 2) {
            updateThirdRoute();
        } else {
            hideThirdRoute();
        }
    }


    /**
     * The triangle is set to GONE as well, which keeps it hidden in later showTriangle calls,
     * because they only demote triangles that are currently VISIBLE.
     */
    private void hideThirdRoute() {
        thirdRouteLayout.setVisibility(GONE);
        triangleView3.setVisibility(GONE);
    }

    private void updateFirstRoute() {
        String firstTime = StringFormatUtils.formatTimeString(CarRouteUtil.getDuration(CarRouteUtil.getRouteResult(),0));
        firstTimeView.setText(firstTime);

        int distance = CarRouteUtil.getDistance(CarRouteUtil.getRouteResult(),0);
        String firstDistance = StringFormatUtils.formatDistanceString(distance);
        firstDistanceView.setText(firstDistance);

    }

    private void updateSecondRoute() {
        String secTime = StringFormatUtils.formatTimeString(CarRouteUtil.getDuration(CarRouteUtil.getRouteResult(),1));
        secondTimeView.setText(secTime);

        String secDis = StringFormatUtils.formatDistanceString(CarRouteUtil.getDistance(CarRouteUtil.getRouteResult(),1));
        secondDistanceView.setText(secDis);

    }

    /**
     * Making the layout visible undoes an earlier hideThirdRoute. The triangle starts INVISIBLE so
     * it takes up space but appears only once setCurrentIndex(2) selects this tab.
     */
    private void updateThirdRoute() {
        thirdRouteLayout.setVisibility(VISIBLE);

        String thirdTime = StringFormatUtils.formatTimeString(CarRouteUtil.getDuration(CarRouteUtil.getRouteResult(),2));
        thirdTimeView.setText(thirdTime);

        String thirdDis = StringFormatUtils.formatDistanceString(CarRouteUtil.getDistance(CarRouteUtil.getRouteResult(),2));
        thirdDistanceView.setText(thirdDis);

        triangleView3.setVisibility(INVISIBLE);
    }


    private void bindDetailViews(){
        /*老版本详情信息*/
        oldDetailInfoView = findViewById(R.id.route_detail_info_old);
        taxiPriceView = (TextView) findViewById(R.id.taxi_price);
        redLightView = (TextView) findViewById(R.id.red_light);
        jamMeterView = (TextView) findViewById(R.id.jam_mitter);
        crossCostView = (TextView)findViewById(R.id.cross_cost);
        routeDescView = (TextView) findViewById(R.id.route_desc);
    }

    /**
     * Expects at most three routes, since a larger count throws an ArrayIndexOutOfBoundsException
     * at index 3. Slots for missing routes or empty names stay null, and setPreferText replaces
     * them with fallback labels.
     */
    private void updatePreferNames() {
        String[] preferNames = new String[3];
        int len = CarRouteUtil.getRouteCount();
        for (int i = 0; i < len; i++) {
            if(!TextUtils.isEmpty(CarRouteUtil.getPreferName(i))){
                preferNames[i] = CarRouteUtil.getPreferName(i);
            }
        }
        setPreferText(preferNames);
    }


    /**
     * Returns without changing anything if any tab name view is missing or if the array holds
     * fewer than three entries. Each empty or null name gets an ordinal fallback label, so {"A",
     * null, ""} shows "A" followed by the second and third fallbacks.
     */
    private void setPreferText(String[] preferNames) {
        if(preferNames ==null || firstPreferView == null || secondPreferView == null || thirdPreferView == null){
            return;
        }
        if(preferNames.length < 3){
            return;
        }
        if(!TextUtils.isEmpty(preferNames[0])){
            firstPreferView.setText(preferNames[0]);
        }else{
            firstPreferView.setText("方案一");
        }

        if(!TextUtils.isEmpty(preferNames[1])){
            secondPreferView.setText(preferNames[1]);
        }else{
            secondPreferView.setText("方案二");
        }

        if(!TextUtils.isEmpty(preferNames[2])){
            thirdPreferView.setText(preferNames[2]);
        }else{
            thirdPreferView.setText("方案三");
        }
    }


    /**
     * Gives all three text views of one tab the selected blue; setNormalColor below is its
     * counterpart for unselected tabs.
     */
    private void setSelectedColor(TextView textView, TextView textView2, TextView textView3){
        textView.setTextColor(Color.parseColor("#3385ff"));
        textView2.setTextColor(Color.parseColor("#3385ff"));
        textView3.setTextColor(Color.parseColor("#3385ff"));
    }

    /**
     * Clears bold on all three first, so the previous selection loses its bold; an index outside
     * 0–2 leaves every time normal.
     */
    private void updateTimeBold(TextView textView, TextView textView2, TextView textView3, int index){
        setBoldStyle(textView, false);
        setBoldStyle(textView2, false);
        setBoldStyle(textView3, false);
        if (index == 0) {
            setBoldStyle(textView, true);
        } else if (index == 1) {
            setBoldStyle(textView2, true);
        } else if (index == 2) {
            setBoldStyle(textView3, true);
        }
    }

    /**
     * Skips null views; passing a null typeface with a style derives the bold or normal face from
     * the default typeface.
     */
    private void setBoldStyle(TextView tx, boolean bold) {
        if (tx != null) {
            if (bold) {
                tx.setTypeface(null, Typeface.BOLD);
            } else {
                tx.setTypeface(null, Typeface.NORMAL);
            }
        }
    }

    private void setNormalColor(TextView textView, TextView textView2, TextView textView3){
        textView.setTextColor(Color.parseColor("#333333"));
        textView2.setTextColor(Color.parseColor("#333333"));
        textView3.setTextColor(Color.parseColor("#333333"));
    }

    private void updatePreferStyle(TextView tv1, TextView tv2, TextView tv3){
    }

    /**
     * Shows the first triangle and makes the others INVISIBLE only if they are currently VISIBLE,
     * so a GONE third triangle stays GONE.
     */
    private void showTriangle(ImageView iv1, ImageView iv2, ImageView iv3){
        iv1.setVisibility(VISIBLE);

        if(iv2.getVisibility() ==VISIBLE){
            iv2.setVisibility(INVISIBLE);
        }

        if(iv3.getVisibility() ==VISIBLE){
            iv3.setVisibility(INVISIBLE);
        }
    }


    /**
     * Kept separate from refresh(), so callers must call this themselves whenever the route mode
     * can change.
     */
    public void refreshNavText(){
        updateNavBtnText();
    }


    /**
     * Route mode 1 selects the international start-navigation string; every other mode selects the
     * default one.
     */
    private void updateNavBtnText() {
        if (navBtnTextView != null) {
            if (CarRouteUtil.getRouteMode() == 1) {
                navBtnTextView.setText(R.string.nav_international_start_navi);
            } else {
                navBtnTextView.setText(R.string.nav_start_navi);
            }
        }
    }

    /**
     * The description check comes before the route-result check, so a description can show even
     * when the result is null, while the item row needs a result. Dividers are reset to INVISIBLE
     * rather than GONE, which keeps their space in the row. For example, with a toll of 10, no
     * lights, a fare of 35 and 800 m of congestion: toll shows, divider 2 and the fare follow, len
     * becomes 2, and congestion shows after divider 3.
     */
    public void updateRouteDetail(int index) {
        String desc = CarRouteUtil.getRouteDesc(index);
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

            if (CarRouteUtil.getRouteResult() == null) {
                return;
            }
            String taxiInfo = getTaxiPriceText(index);
            String lightInfo = getTrafficLightsText(index);
            String jamInfo = getCongestionText(index);
            String part4 = getTollText(index);
            int len = 0;
            // Items are added in a fixed order, and len counts the ones shown; it decides both the
            // dividers and whether congestion can appear.
            if(crossCostView!=null){
                crossCostView.setVisibility(GONE);
                if (!TextUtils.isEmpty(part4)) {
                    crossCostView.setText(Html.fromHtml(part4));
                    crossCostView.setVisibility(VISIBLE);
                    len += 1;
                }
            }
            // An item is handled only when both the item and its divider exist; if the divider is
            // missing, the item's earlier visibility stays as it was.
            if (redLightView != null&&findViewById(R.id.divide_line1) != null) {
                redLightView.setVisibility(View.GONE);
                findViewById(R.id.divide_line1).setVisibility(INVISIBLE);
                if (!TextUtils.isEmpty(lightInfo)) {
                    if (len > 0)
                        findViewById(R.id.divide_line1).setVisibility(VISIBLE);
                    redLightView.setText(Html.fromHtml(lightInfo));
                    redLightView.setVisibility(VISIBLE);
                    len++;
                }
            }
            if (taxiPriceView != null&&findViewById(R.id.divide_line2) != null) {
                taxiPriceView.setVisibility(View.GONE);
                findViewById(R.id.divide_line2).setVisibility(INVISIBLE);
                if (!TextUtils.isEmpty(taxiInfo)) {
                    if (len > 0)
                        findViewById(R.id.divide_line2).setVisibility(VISIBLE);
                    taxiPriceView.setText(Html.fromHtml(taxiInfo));
                    taxiPriceView.setVisibility(VISIBLE);
                    len++;
                }
            }
            if (jamMeterView != null&&findViewById(R.id.divide_line3) != null) {
                jamMeterView.setVisibility(View.GONE);
                findViewById(R.id.divide_line3).setVisibility(INVISIBLE);
                // the congestion info is only shown while at most two other items are visible
                if (len <= 2) {
                    if (!TextUtils.isEmpty(jamInfo)) {
                        if (len > 0)
                            findViewById(R.id.divide_line3).setVisibility(VISIBLE);
                        jamMeterView.setText(Html.fromHtml(jamInfo));
                        jamMeterView.setVisibility(VISIBLE);
                    }
                }
            }

        }
    }

    /**
     * Both views are cast to LinearLayout, so the layout must declare them as that type;
     * updateNavMargin also relies on the nav button's parent being a LinearLayout.
     */
    private void bindNavViews() {
        bindNavButton();
        bindLightNav();
    }

    private void bindNavButton() {
        navButtonLayout = (LinearLayout)findViewById(R.id.route_nav_btn);
    }

    private void bindLightNav() {
        lightNavLayout = (LinearLayout) findViewById(R.id.light_nav);
    }

    private void resetPreferState(){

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


    /**
     * Light nav is visible only when it is enabled and not blocked, and the nav button's left
     * margin is adjusted to match.
     */
    private void updateLightNavVisibility() {
        if (CarRouteUtil.isLightNavEnabled() && !CarRouteUtil.isLightNavBlocked()) {
            lightNavLayout.setVisibility(View.VISIBLE);
            updateNavMargin(true);
        } else {
            lightNavLayout.setVisibility(View.GONE);
            updateNavMargin(false);
        }
    }

    /**
     * 8 dip beside a visible light-nav button, 15 dip otherwise, converted to pixels before it is
     * applied as the left margin.
     */
    private void updateNavMargin(boolean isLightShow) {
        int margin = DisplayUtil.dipToPxDefault(isLightShow ? 8 : 15);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)navButtonLayout.getLayoutParams();
        lp.leftMargin = margin;
        navButtonLayout.setLayoutParams(lp);
    }

    /**
     * An empty price gives an empty string, so the caller hides the item; otherwise the coloured
     * price sits between a label and a yuan suffix.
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
     * Zero or negative gives an empty string; above 1000 metres the length is shown in kilometres
     * with "#.00", so 2500 becomes "2.50", and 1000 or less stays in metres.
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
     * The count string is used exactly as CarRouteUtil returns it.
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
     * The toll amount is coloured #3385ff and followed by a yuan suffix; an empty amount hides the
     * toll item.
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

    public void onPageScrollStatus(PageScrollStatus status) {
    }

    /**
     * Takes effect at the next refresh(); any non-negative value makes updateRentCarState skip the
     * cloud-switch and city lookups.
     */
    public void setSupportRentCar(int supportRentCar) {
        this.rentCarSupport = supportRentCar;
    }
}
