/*
 * Renders the trip assistant's list as an expandable list. Each group header is a zero-height
 * blank view, so only the child cards show. Each child is a MLTripGroupData, and its gtype string
 * picks the card: city weather, local weather, flight, train, or trip. A trip becomes either the
 * single cached "going" card with a live route map or a normal card. setTripGroups swaps in the
 * data and refreshes, setHomePage supplies the page that receives menu and share requests, and
 * tripInfos holds suggestions the user dismissed so they are filtered out on rebind. The going
 * card's map fills in asynchronously: showTripOnMap registers routeMapListener with the
 * LightMapRouteSearch singleton, and the callback posts the render onto the card view and then
 * unregisters itself. Taps open URLs or web pages, log ControlLogStatistics events named by
 * getPageName, and route through a few shared helpers.
 */
package com.baidu.baidumaps.ugc.travelassistant.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.lightmap.LightMapManager;
import com.baidu.baidumaps.common.lightmap.LightMapRouteSearch;
import com.baidu.baidumaps.common.lightmap.LightMapState;
import com.baidu.baidumaps.common.lightmap.LightMapView;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.entry.ActivityEntry;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUrlHandler;
import com.baidu.baidumaps.route.search.ResultDataCache;
import com.baidu.baidumaps.route.util.BusRouteResultHelper;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.baidumaps.route.util.RouteSettings;
import com.baidu.baidumaps.ugc.travelassistant.cache.TripLabel;
import com.baidu.baidumaps.ugc.travelassistant.util.TravelUtils;
import com.baidu.baidumaps.ugc.travelassistant.view.TripAssistantListPage;
import com.baidu.baidumaps.ugc.travelassistant.view.addtrip.TripAddPage;
import com.baidu.cloudsdk.common.image.ImageLoadListener;
import com.baidu.cloudsdk.common.image.ImageLoader;
import com.baidu.entity.pb.Bus;
import com.baidu.entity.pb.TaResponse;
import com.baidu.entity.pb.TaResponse.BaseTitleContent;
import com.baidu.entity.pb.TaResponse.MLTrip;
import com.baidu.entity.pb.TaResponse.MLTripCitySep;
import com.baidu.entity.pb.TaResponse.MLTripFlightInfo;
import com.baidu.entity.pb.TaResponse.MLTripGroup;
import com.baidu.entity.pb.TaResponse.MLTripGroupData;
import com.baidu.entity.pb.TaResponse.MLTripSugInfo;
import com.baidu.entity.pb.TaResponse.MLTripTrainInfo;
import com.baidu.entity.pb.TaResponse.MLWeahterSep;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.Point;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Groups map one-to-one to the MLTripGroup entries in tripGroups and children to their data
 * entries. Each card type keeps its view lookups in a holder stored as the view tag, and an
 * instanceof check on that tag decides whether a recycled view can be reused. setHomePage must run
 * before any tap that reaches the page, because homePageRef starts out null.
 */
public class TripCardAdapter2 extends BaseExpandableListAdapter {
    /**
     * Trip type codes held as longs. Within this class only TYPE_ONE is compared against
     * getTripType(). It selects the bus rendering and local route search for the going card; any
     * other value takes the car path.
     */
    public static final long TYPE_ZERO = 0;
    public static final long TYPE_ONE = 1;
    public static final long TYPE_TWO = 2;
    public static final long TYPE_THREE = 3;
    public static final long TYPE_FOUR = 4;
    public static final long DEFAULT_TYPE = TYPE_ONE;
    public static final long NO_TYPE = TYPE_ZERO;

    public static final int DEFAULT_INDEX = 1;
    public Context context;
    /**
     * Held weakly so the adapter does not keep the page alive. It stays null until setHomePage
     * runs. sendBundleToHomePage, openTripEditor and the going card's route clicks all call get()
     * on it and do nothing once the page is gone.
     */
    private WeakReference<TripAssistantListPage> homePageRef;

    /**
     * The three formatters are shared instances reused by formatDate, formatTime and
     * formatDateTime. Each of those multiplies its seconds argument by 1000 before building a
     * Date, and formats in the device's default locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("MM月dd日HH:mm", Locale.getDefault());
    /**
     * Backing data for every count and lookup below. setTripGroups stores the caller's list by
     * reference without copying it. The list must never be null, because getGroupCount calls
     * size() on it directly.
     */
    public List<MLTripGroup> tripGroups = new ArrayList<>();
    // 进行中行程卡片的布局
    private View goingCardView;
    /**
     * Trip whose card is cached in goingCardView. bindGoingCard compares it by object identity, so
     * a freshly parsed MLTrip instance forces the card to be rebuilt even when it describes the
     * same trip.
     */
    private MLTrip goingTrip;
    /**
     * Last search parameters built by showTripOnMap. They are kept so the error overlay's retry
     * tap can reissue the same search through showRouteOnMap without rebuilding them.
     */
    private RouteSearchParam routeParam;
    private LayoutInflater inflater;
    /**
     * Position of the first child with gtype "trip" in group 0, or 0 when there is none;
     * updateTripIndex recomputes it on every setTripGroups.
     */
    private int tripIndex;
    // 用于过滤已删除推荐的记录
    private List<TripLabel> tripInfos = new ArrayList<>();

    /**
     * One callback instance shared by every route search this adapter starts. Success and failure
     * both unregister it, so it handles at most one result per registration. showTripOnMap and
     * showRouteOnMap add it again before each search.
     */
    private LightMapRouteSearch.RouteSearchCallback routeMapListener = new LightMapRouteSearch.RouteSearchCallback() {
        @Override
        public void onSuccess(LightMapState dataBean) {
            // If no going card exists yet, the result is dropped, and the callback also stays
            // registered because the removal below sits inside this check.
            if (goingCardView != null) {
                // View.post runs the render on the UI thread's message queue after the card view
                // is ready. It reads goingTrip when it runs, not when the result arrived.
                goingCardView.post(new Runnable() {
                    @Override
                    public void run() {
                        // These settings live on the LightMapManager singleton and apply to
                        // whichever render call comes next, so they are set again on every result.
                        LightMapManager.getInstance().setMultipleRender(true);
                        LightMapManager.getInstance().setTrafficEnabled(false);
                        // A type-one trip is drawn as a bus route, with its bus line summary shown
                        // in the subtitle. Any other type is drawn as a car route using the ITS
                        // data of the result.
                        if (goingTrip.getTripType() == TYPE_ONE) {
                            TextView busTextView = (TextView) goingCardView.findViewById(R.id.trip_des_subtitle);
                            CharSequence busStr = "";
                            // Any exception while reading the cached bus result is swallowed.
                            // busStr then stays empty, so the subtitle is hidden rather than
                            // crashing the render.
                            try {
                                busStr = getBusRouteDescription();
                            } catch (Exception e) {
                            }
                            if (TextUtils.isEmpty(busStr)) {
                                busTextView.setVisibility(View.GONE);
                            } else {
                                // Prefixes the summary from getBusRouteDescription. For example, a
                                // summary of "A/C>E" is shown as "公交线路: A/C>E" and made visible,
                                // because a recycled state may have hidden it.
                                busTextView.setText("公交线路: " + busStr);
                                busTextView.setVisibility(View.VISIBLE);
                            }
                            LightMapManager.getInstance().setStyleMode(3);
                            LightMapManager.getInstance().renderBusMap((LightMapView) goingCardView.findViewById(R.id.route_map_view),
                                    dataBean.getMapStatus(), dataBean.getBusData());
                        } else {
                            LightMapManager.getInstance().setStyleMode(2);
                            LightMapManager.getInstance().renderCarMap((LightMapView) goingCardView.findViewById(R.id.route_map_view),
                                    dataBean.getMapStatus(), dataBean.getItsData());
                        }
                    }
                });
                // Unregisters at once, before the posted render has run. The posted Runnable
                // already holds everything it needs from dataBean.
                LightMapRouteSearch.getInstance().removeCallback(routeMapListener);
            }
        }

        @Override
        public void onFailure(int error) {
            // Failure always unregisters, even when no card exists to show the error on.
            LightMapRouteSearch.getInstance().removeCallback(routeMapListener);
            if (goingCardView != null) {
                goingCardView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the error overlay inside the map area. Tapping it hides the
                        // overlay and repeats the search with the saved routeParam. That retry
                        // goes through showRouteOnMap, which asks for a 150dp map height instead
                        // of the 120dp used by the first search.
                        final View errorRouteMap = goingCardView.findViewById(R.id.route_map_error);
                        errorRouteMap.setVisibility(View.VISIBLE);
                        errorRouteMap.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                errorRouteMap.setVisibility(View.GONE);
                                showRouteOnMap(routeParam);
                            }
                        });
                    }
                });
            }
        }
    };

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the MLTripGroupData at that position, or null when either index is out of range;
        // see getChildData.
        return getChildData(groupPosition, childPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the group's list of data entries rather than the MLTripGroup itself, or null for
        // an out-of-range group.
        return getGroupDataList(groupPosition);
    }


    public TripCardAdapter2() {
        // Uses the application context, so every card is inflated with application theming and a
        // null parent. Width and height then come from the list's default layout params.
        inflater = LayoutInflater.from(AppContextHolder.getContext());
    }


    /**
     * 清空tripInfos
     */
    public void clearTripInfos() {
        // Only the filter is emptied. No refresh is triggered, so cards already on screen keep
        // their current recommendation until they are bound again.
        if (tripInfos != null) {
            tripInfos.clear();
        }
    }

    /**
     * 填充过滤sug数据的集合
     */
    public void addTripInfo(TripLabel data) {
        // The list is rebuilt lazily if it was ever nulled. Duplicates are accepted, since
        // isTripSugRemoved only checks whether a match exists.
        if (tripInfos == null) {
            tripInfos = new ArrayList<TripLabel>();
        }
        tripInfos.add(data);
    }

    /**
     * 设置行程数据并刷新
     */
    public void setTripGroups(List<MLTripGroup> data) {
        // The trip index is recomputed before notifyDataSetChanged, so any rebind the refresh
        // triggers already sees an index that matches the new data.
        tripGroups = data;
        updateTripIndex();
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return tripGroups.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // Out-of-range group positions report zero children instead of throwing.
        return tripGroups.size() > i ? tripGroups.get(i).getDataCount() : 0;
    }

    public List<MLTripGroupData> getGroupDataList(int i) {
        return tripGroups.size() > i ? tripGroups.get(i).getDataList() : null;
    }

    public MLTripGroupData getChildData(int i, int i1) {
        // Nested ternary that returns null when either position is out of range. For example, with
        // 2 groups, i = 2 gives null; with a group of 3 entries, i1 = 3 gives null.
        return tripGroups.size() > i ? tripGroups.get(i).getDataCount() > i1 ? tripGroups.get(i).getData(i1) : null : null;
    }

    @Override
    public long getGroupId(int i) {
        // Ids are just positions, which is why hasStableIds reports false below.
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }


    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        // Every in-range group gets a fresh blank view of zero height, so groups take no space and
        // the list looks like a flat run of cards. An out-of-range position returns null.
        return (i >= tripGroups.size())
                ? null
                : createEmptyView();
    }

    /**
     * 查找第一组中第一条行程的位置
     */
    private void updateTripIndex() {
        // Only group 0 is scanned, and the search stops at the first match. For example, gtypes
        // [weather, loc_sep, trip, trip] give 2. With no trip entries the index stays 0, the same
        // value as a trip in the first slot.
        tripIndex = 0;
        if (!tripGroups.isEmpty()) {
            for (int i = 0; i < tripGroups.get(0).getDataCount(); i++) {
                if ("trip".equals(tripGroups.get(0).getData(i).getGtype())) {
                    this.tripIndex = i;
                    break;
                }
            }
        }
    }

    private String formatDate(long seconds) {
        // The input is Unix seconds. The comparison is between formatted date strings, so it
        // matches the same calendar day in the default time zone, not a 24-hour window.
        String date = dateFormat.format(new Date(seconds * 1000));
        String today = dateFormat.format(new Date(System.currentTimeMillis()));
        if (TextUtils.equals(today, date)) {
            // For example, a timestamp on the current day formats as the year-month-day string
            // followed by " (今日)"; any other day gets no suffix.
            date += " (今日)";
        }
        return date;

    }

    private String formatTime(long seconds) {
        // Hour and minute in 24-hour form, for example seconds for 08:05 local time give "08:05".
        return timeFormat.format(new Date(seconds * 1000));

    }

    private String formatDateTime(long seconds) {
        // Month, day, hour and minute, used for arrival times that may fall on another day than
        // the departure.
        return dateTimeFormat.format(new Date(seconds * 1000));

    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean b, View convertView, ViewGroup viewGroup) {
        View view = null;
        // Positions outside the data return null rather than a view, mirroring the range checks in
        // getChildrenCount.
        if (groupPosition < tripGroups.size() && childPosition < tripGroups.get(groupPosition).getDataCount()) {
            MLTripGroupData data = tripGroups.get(groupPosition).getData(childPosition);

            // The gtype decides the card. Only this first comparison calls equals on the value
            // itself, so it needs a non-null gtype. The later ones call equals on the literal.
            if (data.getGtype().equals("loc_sep")) {
                view = bindCityWeatherCard(data.getSep(), groupPosition, childPosition, convertView);
            } else if (data.getGtype().equals("trip")) {
                // A flag of 1 sends the trip to the single cached going card, which ignores
                // convertView. Any other value gets a recyclable normal card.
                if (data.getTrip().getIsShowRouteMap() == 1) {
                    view = bindGoingCard(data, groupPosition, childPosition);
                } else {
                    view = bindNormalTripCard(data, groupPosition, childPosition, convertView);
                }
            } else if ("weather".equals(data.getGtype())) {
                view = bindLocalWeatherCard(data.getWeather(), groupPosition, childPosition, convertView);
            } else if ("flight".equals(data.getGtype())) {
                view = bindAirlineCard(data, groupPosition, childPosition, convertView);
            } else if ("train".equals(data.getGtype())) {
                view = bindTrainCard(data, groupPosition, childPosition, convertView);
            } else {
                // Unrecognized gtypes become zero-height blank views, so they occupy no space in
                // the list.
                view = createEmptyView();
            }
        }

        return view;
    }

    /**
     * 创建空白View
     */
    protected android.view.View createEmptyView() {
        // A new transparent view on every call, not recycled. AbsListView.LayoutParams are used
        // because the view is added directly as a list row, and the height of 0 hides it.
        android.view.View view = new android.view.View(AppContextHolder.getContext());
        view.setBackgroundColor(TravelUtils.getColorById(R.color.transparent));
        android.widget.AbsListView.LayoutParams lp = new android.widget.AbsListView.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, 0);
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * Reuses the holder only when convertView was built by this method, which the
     * WeatherCardHolder tag shows. Otherwise it inflates the city weather layout. The holder
     * allocated on the first line is simply replaced in the reuse case.
     */
    protected android.view.View bindCityWeatherCard(final MLTripCitySep data, int groupPosition, final int childPosition, android.view.View convertView) {
        WeatherCardHolder holder = new WeatherCardHolder();
        if (convertView != null && convertView.getTag() instanceof WeatherCardHolder) {
            holder = (WeatherCardHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.ta_city_weather_card, null);
            holder.weatherContainer = (android.widget.LinearLayout) convertView.findViewById(R.id.weather_container);
            holder.text = (android.widget.TextView) convertView.findViewById(R.id.ta_weather_city);
            holder.temperature = (android.widget.TextView) convertView.findViewById(R.id.ta_weather_temperature);
            holder.pm25 = (android.widget.TextView) convertView.findViewById(R.id.ta_weather_pm25);
            holder.weatherText = (android.widget.TextView) convertView.findViewById(R.id.ta_weather_text);
            holder.cityWeatherLayout = (android.widget.LinearLayout) convertView.findViewById(R.id.city_weather_layout);
            holder.cityWeatherTitle = (android.widget.TextView) convertView.findViewById(R.id.city_weather_title);
            holder.cityWeatherContent = (android.widget.TextView) convertView.findViewById(R.id.city_weather_content);
            convertView.setTag(holder);
        }
        // A recycled view may still show the previous card's bad-weather block or click handler.
        // These resets hide the block, and bindWeatherExtCard turns it back on only for entries
        // that carry text.
        holder.cityWeatherLayout.setVisibility(View.GONE);
        holder.cityWeatherTitle.setVisibility(View.GONE);
        holder.cityWeatherContent.setVisibility(View.GONE);
        holder.cityWeatherLayout.setOnClickListener(null);
        // Fields absent from the data leave the view's current text untouched rather than clearing
        // it.
        if (data.hasText()) {
            holder.text.setText(data.getText());
        }
        if (data.hasRemoteWeather()) {
            if (data.getRemoteWeather().hasTempRange()) {
                holder.temperature.setText(data.getRemoteWeather().getTempRange());
            }
            if (data.getRemoteWeather().hasPm25()) {
                holder.pm25.setText(data.getRemoteWeather().getPm25());
            }
            if (data.getRemoteWeather().hasWeather()) {
                holder.weatherText.setText(data.getRemoteWeather().getWeather());
            }
        }
        // 天气点击
        holder.weatherContainer.setOnClickListener(null);

        //天气Url
        if (data.getRemoteWeather().hasJumpUrl() == true) {
            // The listener is attached only when a jump URL field exists. The click re-checks that
            // it is non-empty before opening it as a web page through openWebShell.
            holder.weatherContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    if (data.getRemoteWeather().hasJumpUrl() && !TextUtils.isEmpty(data.getRemoteWeather().getJumpUrl())) {
                        openWebPage(data.getRemoteWeather().getJumpUrl());
                    }
                }
            });
        }
        // Each extra card is bound in order. Several bad-weather entries write into the same title
        // and content views, so the last one with text wins.
        if (data.getRemoteWeather().getExtCardList().size() > 0) {
            for (int i = 0; i < data.getRemoteWeather().getExtCardCount(); i++) {
                final BaseTitleContent titleContent = data.getRemoteWeather().getExtCard(i);
                bindWeatherExtCard(titleContent, holder);
            }
        }
        convertView.setTag(holder);
        return convertView;
    }

    private void bindWeatherExtCard(final BaseTitleContent titleContent, WeatherCardHolder holder) {
        // Only "badweather" and "carlimit" entries are acted on; other types and null entries are
        // ignored.
        if (titleContent != null && titleContent.hasType() == true && !TextUtils.isEmpty(titleContent.getType()) && titleContent.getType().equals("badweather") == true) {
            if (titleContent.hasTitle() && !TextUtils.isEmpty(titleContent.getTitle())) {
                Spanned cityweathertitle = Html.fromHtml(titleContent.getTitle());
                // isShown is false right after the GONE reset in the caller. The first title or
                // content that appears therefore makes the layout visible and logs weatherRemote.
                if (!holder.cityWeatherLayout.isShown()) {
                    holder.cityWeatherLayout.setVisibility(View.VISIBLE);
                    ControlLogStatistics.getInstance().addLog("TripHelperListPG.weatherRemote");
                }
                holder.cityWeatherTitle.setVisibility(View.VISIBLE);
                holder.cityWeatherTitle.setText(cityweathertitle);
            }
            if (titleContent.hasContent() && !TextUtils.isEmpty(titleContent.getContent())) {
                Spanned cityweathercontenttwo = Html.fromHtml(titleContent.getContent());
                if (!holder.cityWeatherLayout.isShown()) {
                    holder.cityWeatherLayout.setVisibility(View.VISIBLE);
                    ControlLogStatistics.getInstance().addLog("TripHelperListPG.weatherRemote");
                }
                holder.cityWeatherContent.setVisibility(View.VISIBLE);
                holder.cityWeatherContent.setText(cityweathercontenttwo);
            }
            // The click handler is added only when some text made the block visible and the entry
            // carries a non-empty URL; it logs the click and opens the URL.
            if (holder.cityWeatherLayout.getVisibility() == View.VISIBLE && titleContent.hasUrl() && !TextUtils.isEmpty(titleContent.getUrl())) {
                holder.cityWeatherLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ControlLogStatistics.getInstance().addLog("TripHelperListPG.weatherRemoteClick");
                        openUrl(titleContent.getUrl());
                    }
                });
            }
        } else if ((titleContent != null && titleContent.hasType() == true) && (titleContent.getType().equals("carlimit") == true)) {
            if (titleContent.hasContent() && !TextUtils.isEmpty(titleContent.getContent())) {
                String citylimicontent = titleContent.getContent();
                // 该卡片布局未绑定限行视图
                if (holder.limitContent != null) {
                    holder.limitContent.setText(citylimicontent);
                }
            }
        }
    }

    /**
     * Binds the local weather card with a reused or newly inflated LocalWeatherHolder. The text
     * fields are filled first. Then each extra card (bad weather, driving limit) is bound, the
     * dividers are placed and the container's click is wired.
     */
    protected android.view.View bindLocalWeatherCard(final MLWeahterSep weatherSep, int groupPosition, int childPosition, android.view.View convertView) {
        LocalWeatherHolder holder;
        if (convertView != null && convertView.getTag() instanceof LocalWeatherHolder) {
            holder = (LocalWeatherHolder) convertView.getTag();
        } else {
            holder = new LocalWeatherHolder();
            convertView = inflater.inflate(R.layout.ta_local_weather_card, null);
            holder.temperature = (android.widget.TextView) convertView.findViewById(R.id.ta_weather_tempture);
            holder.weatherDesc = (android.widget.TextView) convertView.findViewById(R.id.weather_des);
            holder.locationDesc = (android.widget.TextView) convertView.findViewById(R.id.location_des);
            holder.weatherIcon = (ImageView) convertView.findViewById(R.id.weather_icon);
            holder.weatherContainer = (android.widget.LinearLayout) convertView.findViewById(R.id.weather_container);
            holder.limitGoTip = (android.widget.TextView) convertView.findViewById(R.id.limit_go_tip);
            holder.limitGoContent = (android.widget.TextView) convertView.findViewById(R.id.limit_go_content);
            holder.weatherAlarmTip = (android.widget.TextView) convertView.findViewById(R.id.weather_alarm_tip);
            holder.weatherAlarmContent = (android.widget.TextView) convertView.findViewById(R.id.weather_alarm_content);
            holder.limitLayout = (android.widget.LinearLayout) convertView.findViewById(R.id.limit_layout);
            holder.weatherLayout = (android.widget.LinearLayout) convertView.findViewById(R.id.weather_layout);
            holder.weatherLimitDivide = convertView.findViewById(R.id.weather_limit_divide);
            holder.topDivide = convertView.findViewById(R.id.top_divide);
            holder.middleDivide = convertView.findViewById(R.id.middle_divide);
            holder.bottomDivide = convertView.findViewById(R.id.bottom_divide);
            convertView.setTag(holder);
        }
        // The view may be recycled. Both ext blocks, the divider under the weather line, the top
        // and bottom dividers and all click listeners are reset before binding.
        holder.weatherLimitDivide.setVisibility(View.GONE);
        holder.topDivide.setVisibility(View.GONE);
        holder.bottomDivide.setVisibility(View.GONE);
        holder.limitLayout.setVisibility(View.GONE);
        holder.weatherLayout.setVisibility(View.GONE);
        holder.weatherLayout.setOnClickListener(null);
        holder.limitLayout.setOnClickListener(null);
        holder.weatherContainer.setOnClickListener(null);

        // The icon loads asynchronously through loadImage and appears once the bitmap arrives; an
        // absent or empty icon URL leaves the current image.
        if (weatherSep.hasIcon() && !TextUtils.isEmpty(weatherSep.getIcon())) {
            loadImage(weatherSep.getIcon(), holder.weatherIcon);
        }
        if (weatherSep.hasText() && !TextUtils.isEmpty(weatherSep.getText())) {
            holder.temperature.setText(weatherSep.getText());
        }
        // Builds the location line from the optional city and location fields. For example, city
        // "A" and location "B" give "A B". Only location "B" gives "B", only city "A" gives "A "
        // with a trailing space, and neither gives an empty line.
        String locDes = "";
        if (weatherSep.hasCity() && !TextUtils.isEmpty(weatherSep.getCity())) {
            locDes += weatherSep.getCity() + " ";
        }
        if (weatherSep.hasLoc()) {
            locDes += weatherSep.getLoc();
        }
        holder.locationDesc.setText(locDes);
        if (weatherSep.hasWeather()) {
            holder.weatherDesc.setText(weatherSep.getWeather());
        }
        // Any extra card shows the divider under the weather line. Each entry is then handed to
        // bindLocalWeatherExtCard, which shows its own block.
        if (weatherSep.getExtCardList().size() > 0) {
            holder.weatherLimitDivide.setVisibility(View.VISIBLE);
            for (int i = 0; i < weatherSep.getExtCardCount(); i++) {
                final BaseTitleContent titleContent = weatherSep.getExtCard(i);
                bindLocalWeatherExtCard(titleContent, holder);
            }
        } else {
            holder.weatherLimitDivide.setVisibility(View.GONE);
            holder.limitLayout.setVisibility(View.GONE);
            holder.weatherLayout.setVisibility(View.GONE);
        }

        // The middle divider appears only with exactly two extra cards, for example one
        // bad-weather and one driving-limit entry. It stays hidden with one or three.
        if (weatherSep.getExtCardList().size() == 2) {
            holder.middleDivide.setVisibility(View.VISIBLE);
        } else {
            holder.middleDivide.setVisibility(View.GONE);
        }

        // A jump URL field makes the whole container tappable. The tap always logs weatherClick
        // but opens the page only when the URL is non-empty.
        if (weatherSep.hasJumpUrl()) {
            holder.weatherContainer.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(android.view.View clickedView) {
                    ControlLogStatistics.getInstance().addLog("TripHelperListPG.weatherClick");
                    if (weatherSep.hasJumpUrl() && !TextUtils.isEmpty(weatherSep.getJumpUrl())) {
                        openWebPage(weatherSep.getJumpUrl());
                    }
                }
            });
        }
        convertView.setTag(holder);
        // Logged on every bind, so scrolling a card back into view logs weatherShow again.
        ControlLogStatistics.getInstance().addLog("TripHelperListPG.weatherShow");
        return convertView;
    }

    /**
     * Two independent checks on the entry's type. An entry can match at most one of them, because
     * its type string cannot equal both values.
     */
    private void bindLocalWeatherExtCard(final BaseTitleContent titleContentlocal, LocalWeatherHolder holder) {
        if (titleContentlocal.hasType() && !TextUtils.isEmpty(titleContentlocal.getType()) && titleContentlocal.getType().equals("badweather")) {
            // The first bad-weather entry reveals its block together with the top and bottom
            // dividers and logs weatherWarning. Later entries find the block shown and skip the
            // log.
            if (!holder.weatherLayout.isShown()) {
                holder.weatherLayout.setVisibility(View.VISIBLE);
                holder.topDivide.setVisibility(View.VISIBLE);
                holder.bottomDivide.setVisibility(View.VISIBLE);
                ControlLogStatistics.getInstance().addLog("TripHelperListPG.weatherWarning");
            }
            if (titleContentlocal.hasTitle() && !TextUtils.isEmpty(titleContentlocal.getTitle())) {
                Spanned weathertitle = Html.fromHtml(titleContentlocal.getTitle());
                holder.weatherAlarmTip.setText(weathertitle);
            }
            if (titleContentlocal.hasContent() && !TextUtils.isEmpty(titleContentlocal.getContent())) {
                Spanned weathercontent = Html.fromHtml(titleContentlocal.getContent());
                holder.weatherAlarmContent.setText(weathercontent);

            }
            // The click handler needs the block visible and a non-empty URL; it logs
            // badWeatherClick and opens the URL through the open-API handler.
            if (holder.weatherLayout.getVisibility() == View.VISIBLE && titleContentlocal.hasUrl() && !TextUtils.isEmpty(titleContentlocal.getUrl())) {
                holder.weatherLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ControlLogStatistics.getInstance().addLog("TripHelperListPG.badWeatherClick");
                        openUrl(titleContentlocal.getUrl());
                    }
                });
            }
        }

        if (titleContentlocal.hasType() && !TextUtils.isEmpty(titleContentlocal.getType()) && titleContentlocal.getType().equals("carlimit")) {
            // Same pattern for the driving-limit block: the first matching entry shows it along
            // with the top and bottom dividers and logs weatherLimit.
            if (!holder.limitLayout.isShown()) {
                holder.limitLayout.setVisibility(View.VISIBLE);
                holder.topDivide.setVisibility(View.VISIBLE);
                holder.bottomDivide.setVisibility(View.VISIBLE);
                ControlLogStatistics.getInstance().addLog("TripHelperListPG.weatherLimit");
            }
            if (titleContentlocal.hasTitle() && !TextUtils.isEmpty(titleContentlocal.getTitle())) {
                Spanned limititle = Html.fromHtml(titleContentlocal.getTitle());
                holder.limitGoTip.setText(limititle);
            }
            if (titleContentlocal.hasContent() && !TextUtils.isEmpty(titleContentlocal.getContent())) {
                Spanned limitcontent = Html.fromHtml(titleContentlocal.getContent());
                holder.limitGoContent.setText(limitcontent);
            }
            // Unlike the bad-weather block, this click opens the URL without logging an event.
            if (holder.limitLayout.getVisibility() == View.VISIBLE && titleContentlocal.hasUrl() && !TextUtils.isEmpty(titleContentlocal.getUrl())) {
                holder.limitLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        openUrl(titleContentlocal.getUrl());
                    }
                });
            }
        }
    }

    /**
     * Binds a trip without a live map. It handles the optional nearby recommendation first, then
     * the header, remark, start and end points and traffic row. Every click listener is either
     * cleared or replaced, so a recycled view carries no handler from an earlier trip.
     */
    protected android.view.View bindNormalTripCard(final MLTripGroupData data, int groupPosition, int childPosition, android.view.View convertView) {
        final MLTrip mlTrip = data.getTrip();

        // Logged on every bind with the trip type as its argument.
        ControlLogStatistics.getInstance().addLogWithArgs("TripHelperListPG.tripShow", TravelUtils.createJsonArg("type", mlTrip.getTripType()));

        NormalCardHolder holder;
        if (convertView != null && convertView.getTag() instanceof NormalCardHolder) {
            holder = (NormalCardHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.ta_list_normalcard_new, null);
            holder = new NormalCardHolder();

            holder.titleIcon = (ImageView) convertView.findViewById(R.id.trip_card_icon);
            holder.title = (TextView) convertView.findViewById(R.id.trip_card_title);
            holder.time = (TextView) convertView.findViewById(R.id.trip_card_time);

            holder.remark = (TextView) convertView.findViewById(R.id.trip_remark);
            holder.startInfo = (LinearLayout) convertView.findViewById(R.id.trip_start_info);
            holder.startTitle = (TextView) convertView.findViewById(R.id.trip_des_start_title);
            holder.startTime = (TextView) convertView.findViewById(R.id.trip_des_start_time);
            holder.typeIcon = (ImageView) convertView.findViewById(R.id.trip_type_icon);
            holder.subtitle = (TextView) convertView.findViewById(R.id.trip_des_subtitle);
            holder.trafficInfo = (RelativeLayout) convertView.findViewById(R.id.trip_traffic_info);
            holder.seeDetailText = (TextView) convertView.findViewById(R.id.trip_see_detail_text);

            holder.endInfo = (LinearLayout) convertView.findViewById(R.id.trip_end_info);
            holder.endTitle = (TextView) convertView.findViewById(R.id.trip_des_end_title);
            holder.endTime = (TextView) convertView.findViewById(R.id.trip_des_end_time);

            holder.moreButton = (LinearLayout) convertView.findViewById(R.id.trip_card_more_button);
            //获取附近推荐View
            holder.leadTitle = (TextView) convertView.findViewById(R.id.travel_remake_lead_title);
            holder.distance = (TextView) convertView.findViewById(R.id.travel_remake_distance);
            holder.name = (TextView) convertView.findViewById(R.id.travel_remake_name);
            holder.takeTime = (TextView) convertView.findViewById(R.id.travel_remake_take_time);
            holder.tag = (TextView) convertView.findViewById(R.id.travel_remake_tag);
            holder.addButton = (ImageView) convertView.findViewById(R.id.travel_remake_add);
            holder.noLikeButton = (ImageView) convertView.findViewById(R.id.recommend_no_like);
            holder.nearbyRemakeLayout = (RelativeLayout) convertView.findViewById(R.id.travel_nearby_remake_layout);
            holder.shopNearby = (LinearLayout) convertView.findViewById(R.id.trip_shop_nearby);
            holder.recommendLayout = (LinearLayout) convertView.findViewById(R.id.ta_list_recommend);
            convertView.setTag(holder);
        }
        // Recycled views may still hold the last trip's recommendation. Its listeners are cleared
        // and its optional fields and whole block are hidden before the current suggestion is
        // considered.
        holder.nearbyRemakeLayout.setOnClickListener(null);
        holder.shopNearby.setOnClickListener(null);
        holder.addButton.setOnClickListener(null);
        holder.distance.setVisibility(View.GONE);
        holder.takeTime.setVisibility(View.GONE);
        holder.tag.setVisibility(View.GONE);
        holder.recommendLayout.setVisibility(View.GONE);

        // Only the first suggestion card is used, even when the trip carries several.
        if (mlTrip.getSugCardList() != null && mlTrip.getSugCardList().size() > 0) {
            int posTemp = 0;
            if (mlTrip.getSugCard(posTemp) != null) {
                final MLTripSugInfo mlTripSugInfo = mlTrip.getSugCard(posTemp);
                //判断该推荐是否已被删除
                boolean isSugDelete = false;
                // A suggestion counts as dismissed only when both the trip id and the suggested
                // point are present and that pair is in tripInfos. A suggestion without a point is
                // never filtered.
                if (mlTrip.hasTripId() && mlTripSugInfo != null) {
                    if (mlTripSugInfo.hasPoint() && mlTripSugInfo.getPoint() != null) {
                        isSugDelete = isTripSugRemoved(mlTrip.getTripId(), mlTripSugInfo.getPoint().getUid());
                    }
                }
                // A suggestion that was not dismissed shows the block and logs NearbyShow with its
                // flag. Each optional field becomes visible only when it has text.
                if (mlTripSugInfo != null && !isSugDelete) {
                    final String poiType = mlTripSugInfo.getSugFlag();
                    ControlLogStatistics.getInstance().addLogWithArgs("TripHelperListPG.NearbyShow", TravelUtils.createJsonArg("type", (Object) poiType));
                    holder.recommendLayout.setVisibility(View.VISIBLE);
                    if (mlTripSugInfo.hasLeadTitle() && !TextUtils.isEmpty(mlTripSugInfo.getLeadTitle())) {
                        holder.leadTitle.setText(mlTripSugInfo.getLeadTitle());
                    }
                    if (mlTripSugInfo.hasDistance() && !TextUtils.isEmpty(mlTripSugInfo.getDistance())) {
                        holder.distance.setText(mlTripSugInfo.getDistance());
                        holder.distance.setVisibility(View.VISIBLE);
                    }
                    if (mlTripSugInfo.hasPoint() && mlTripSugInfo.getPoint().hasName() && !TextUtils.isEmpty(mlTripSugInfo.getPoint().getName())) {
                        holder.name.setText(mlTripSugInfo.getPoint().getName());
                        // Tapping add opens TripAddPage with "type" set to "add". The end_uid,
                        // end_name, end_loc and sug_flag keys are included only when their values
                        // are non-empty, so the page receives just what the suggestion provides.
                        holder.addButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ControlLogStatistics.getInstance().addLogWithArgs("TripHelperListPG.NearbyAdd", TravelUtils.createJsonArg("type", (Object) poiType));
                                Bundle arguments = new Bundle();
                                arguments.putString("type", "add");
                                if (mlTripSugInfo.hasPoint() && mlTripSugInfo.getPoint().hasUid() && !TextUtils.isEmpty(mlTripSugInfo.getPoint().getUid())) {
                                    arguments.putString("end_uid", mlTripSugInfo.getPoint().getUid());
                                }
                                if (mlTripSugInfo.hasPoint() && mlTripSugInfo.getPoint().hasName() && !TextUtils.isEmpty(mlTripSugInfo.getPoint().getName())) {
                                    arguments.putString("end_name", mlTripSugInfo.getPoint().getName());
                                }
                                if (mlTripSugInfo.hasPoint() && mlTripSugInfo.getPoint().hasLoc() && !TextUtils.isEmpty(mlTripSugInfo.getPoint().getLoc())) {
                                    arguments.putString("end_loc", mlTripSugInfo.getPoint().getLoc());
                                }
                                if (!TextUtils.isEmpty(poiType)) {
                                    arguments.putString("sug_flag", poiType);
                                }
                                TaskManagerFactory.getTaskManager().navigateTo(TaskManagerFactory.getTaskManager().getContainerActivity(), TripAddPage.class.getName(), arguments);
                            }
                        });
                    }
                    if (mlTripSugInfo.hasTakeTime() && !TextUtils.isEmpty(mlTripSugInfo.getTakeTime())) {
                        holder.takeTime.setText(mlTripSugInfo.getTakeTime());
                        holder.takeTime.setVisibility(View.VISIBLE);
                    }
                    if (mlTripSugInfo.hasTag() && !TextUtils.isEmpty(mlTripSugInfo.getTag())) {
                        holder.tag.setText(mlTripSugInfo.getTag());
                        holder.tag.setVisibility(View.VISIBLE);
                    }
                    if (mlTripSugInfo.hasJumpUrl() && !TextUtils.isEmpty(mlTripSugInfo.getJumpUrl())) {
                        holder.shopNearby.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ControlLogStatistics.getInstance().addLogWithArgs("TripHelperListPG.NearbyClick", TravelUtils.createJsonArg("type", (Object) poiType));
                                openUrl(mlTripSugInfo.getJumpUrl());
                            }
                        });
                    }
                    // A final copy of the holder so the anonymous listener can reach the
                    // recommendation layout.
                    final NormalCardHolder normalHolder = holder;
                    holder.noLikeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ControlLogStatistics.getInstance().addLogWithArgs("TripHelperListPG.NearbyDelete", TravelUtils.createJsonArg("type", (Object) poiType));
                            // The block is hidden right away, before the page answers. The
                            // dismissal then goes to the page's startShare as a bundle with optype
                            // "1". Fields the trip or suggestion lacks are sent as empty strings
                            // rather than left out.
                            normalHolder.recommendLayout.setVisibility(View.GONE);
                            String tripId = "";
                            String tripPointUid = "";
                            String sugPointUid = "";
                            String tripPointLoc = "";
                            if (mlTrip.hasTripId()) {
                                tripId = mlTrip.getTripId();
                            }
                            if (mlTrip.hasEndPoint() && mlTrip.getEndPoint() != null) {
                                tripPointUid = mlTrip.getEndPoint().getUid();
                                tripPointLoc = mlTrip.getEndPoint().getLoc();
                            }
                            if (mlTripSugInfo.hasPoint() && mlTripSugInfo.getPoint() != null) {
                                sugPointUid = mlTripSugInfo.getPoint().getUid();
                            }
                            Bundle arguments = new Bundle();
                            arguments.putString("optype", "1");
                            arguments.putString("trip_point_uid", tripPointUid);
                            arguments.putString("trip_point_loc", tripPointLoc);
                            arguments.putString("sug_point_uid", sugPointUid);
                            arguments.putString("trip_id", tripId);
                            arguments.putString("sug_flag", poiType);
                            sendBundleToHomePage(arguments);
                        }
                    });
                    // A non-empty more-URL makes the recommendation header open that URL after
                    // logging NearbyMore.
                    if (mlTripSugInfo.hasMoreUrl() && !TextUtils.isEmpty(mlTripSugInfo.getMoreUrl())) {
                        holder.nearbyRemakeLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ControlLogStatistics.getInstance().addLog("TripHelperListPG.NearbyMore");
                                openUrl(mlTripSugInfo.getMoreUrl());
                            }
                        });
                    }
                }
            }
        }

        // A remote title icon is loaded when one is given; otherwise the bundled icon and
        // background are used.
        if (mlTrip.hasTitleUrl() && !TextUtils.isEmpty(mlTrip.getTitleUrl())) {
            loadImage(mlTrip.getTitleUrl(), holder.titleIcon);
        } else {
            holder.titleIcon.setBackgroundResource(R.drawable.travel_assistant_title_icon_bg);
            holder.titleIcon.setImageResource(R.drawable.trip_title_icon);

        }
        // With no title, the card reads "去" followed by the end point's name, so this fallback
        // relies on an end point being present.
        if (mlTrip.hasTitle() && !TextUtils.isEmpty(mlTrip.getTitle())) {
            holder.title.setText(mlTrip.getTitle());
        } else {
            String endAddress = mlTrip.getEndPoint().getName();
            holder.title.setText("去" + endAddress);
        }
        if (mlTrip.hasTripTimeContent() && !TextUtils.isEmpty(mlTrip.getTripTimeContent())) {
            holder.time.setText(mlTrip.getTripTimeContent());
        }

        // The remark is hidden by default and shown with a "备注: " prefix only when it has text.
        // The listener is set either way, but a hidden view cannot be tapped.
        holder.remark.setVisibility(View.GONE);
        if (mlTrip.hasRemark() && !TextUtils.isEmpty(mlTrip.getRemark())) {
            holder.remark.setText("备注: " + mlTrip.getRemark());
            holder.remark.setVisibility(View.VISIBLE);
            ControlLogStatistics.getInstance().addLogWithArgs("TripHelperListPG.remarkShow", TravelUtils.createJsonArg("type", mlTrip.getTripType()));
        }
        holder.remark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ControlLogStatistics.getInstance().addLogWithArgs("TripHelperListPG.remarkClick", TravelUtils.createJsonArg("type", mlTrip.getTripType()));
                showRemarkDialog(mlTrip.getRemark());
            }
        });
        // A start title from the server takes precedence; without one, the start point's own name
        // is shown.
        if (mlTrip.hasStartPointTitle()) {
            holder.startTitle.setText(mlTrip.getStartPointTitle());
        } else {
            holder.startTitle.setText(mlTrip.getStartPoint().getName());
        }
        if (mlTrip.hasTripStarttimeContent()) {
            holder.startTime.setText(mlTrip.getTripStarttimeContent());
        }

        if (mlTrip.hasTripNewIconUrl() && !TextUtils.isEmpty(mlTrip.getTripNewIconUrl())) {
            loadImage(mlTrip.getTripNewIconUrl(), holder.typeIcon);
        } else {
            holder.typeIcon.setImageResource(R.drawable.ta_taxi_icon);
        }

        if (mlTrip.hasEventTripTitle() && !TextUtils.isEmpty(mlTrip.getEventTripTitle())) {
            holder.subtitle.setText(mlTrip.getEventTripTitle());
        }
        if (mlTrip.hasJumpContent() && !TextUtils.isEmpty(mlTrip.getJumpContent())) {
            holder.seeDetailText.setText(mlTrip.getJumpContent());
        }
        if (mlTrip.hasEndPointTitle()) {
            holder.endTitle.setText(mlTrip.getEndPointTitle());
        } else {
            holder.endTitle.setText(mlTrip.getEndPoint().getName());
        }

        if (mlTrip.hasTripEndtimeContent() && !TextUtils.isEmpty(mlTrip.getTripEndtimeContent())) {
            holder.endTime.setText(mlTrip.getTripEndtimeContent());
        }
        // The more button hands the tapped view and trip to openTripEditor, which asks the page to
        // show its menu anchored there.
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTripEditor(view, mlTrip);
            }
        });

        // The start row is tappable only when the start point has a detail URL. In this class
        // getPageName returns "TripHelperListPG", so the history branch applies only where that
        // method is overridden.
        holder.startInfo.setOnClickListener(null);
        if (mlTrip.hasStartPoint() && mlTrip.getStartPoint().hasDetailUrl()) {
            holder.startInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //列表页面，行程开始的poi点击
                    if ("TripHelperListPG".equals(getPageName())) {
                        JSONObject args = new JSONObject();
                        try {
                            args.put("id", mlTrip.getTripId());
                        } catch (JSONException e) {
                        }
                        ControlLogStatistics.getInstance().addLogWithArgs("TripHelperListPG.poi", args);
                        ControlLogStatistics.getInstance().addLogWithArgs("TripHelperListPG.setOut", TravelUtils.createJsonArg("type", mlTrip.getTripType()));
                    }
                    //历史页面，行程开始的poi点击
                    if ("TripHelperHistoryPG".equals(getPageName())) {
                        logHistoryCardClick(data);
                        ControlLogStatistics.getInstance().addLogWithArgs("TripHelperHistoryPG.setOut", TravelUtils.createJsonArg("type", mlTrip.getTripType()));
                    }
                    openUrl(mlTrip.getStartPoint().getDetailUrl());
                }
            });
        }

        // Same arrangement for the end row, with arrive events in place of setOut.
        holder.endInfo.setOnClickListener(null);
        if (mlTrip.hasEndPoint() && mlTrip.getEndPoint().hasDetailUrl()) {
            holder.endInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //列表页面，行程终点的poi点击
                    if ("TripHelperListPG".equals(getPageName())) {

                        JSONObject args = new JSONObject();
                        try {
                            args.put("id", mlTrip.getTripId());
                        } catch (JSONException e) {
                        }
                        ControlLogStatistics.getInstance().addLogWithArgs("TripHelperListPG.poi", args);
                        ControlLogStatistics.getInstance().addLogWithArgs("TripHelperListPG.arrive", TravelUtils.createJsonArg("type", mlTrip.getTripType()));
                    }
                    //历史页面，行程终点的poi点击
                    if ("TripHelperHistoryPG".equals(getPageName())) {
                        logHistoryCardClick(data);
                        ControlLogStatistics.getInstance().addLogWithArgs("TripHelperHistoryPG.arrive", TravelUtils.createJsonArg("type", mlTrip.getTripType()));
                    }
                    openUrl(mlTrip.getEndPoint().getDetailUrl());
                }
            });
        }

        // The traffic row opens the trip's jump URL and logs a "see" event; without a URL its old
        // listener is simply cleared.
        holder.trafficInfo.setOnClickListener(null);
        if (mlTrip.hasJumpUrl() && !TextUtils.isEmpty(mlTrip.getJumpUrl())) {
            holder.trafficInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ControlLogStatistics.getInstance().addLogWithArgs("TripHelperListPG.see", TravelUtils.createJsonArg("type", mlTrip.getTripType()));
                    openUrl(mlTrip.getJumpUrl());
                }
            });
        }
        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Linear scan for an entry whose label equals the trip id and whose detail equals the
     * suggestion uid. For example, an entry with label "t1" and detail "u9" filters suggestion u9
     * on trip t1 but not on trip t2. Null entries and null fields never match.
     */
    private boolean isTripSugRemoved(String tripid, String sugUid) {
        if (tripInfos != null) {
            int k = tripInfos.size();
            for (int i = 0; i < k; i++) {
                TripLabel info = null;
                if (tripInfos.get(i) != null) {
                    info = tripInfos.get(i);
                    if (info != null && info.label != null && info.label.equals(tripid) && info.detail != null && info.detail.equals(sugUid)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    protected void sendBundleToHomePage(Bundle bundle) {
        // Does nothing once the page has been collected or when there is no bundle.
        TripAssistantListPage homePage = homePageRef.get();
        if (homePage != null && bundle != null) {
            homePage.startShare(bundle);
        }
    }

    protected void openTripEditor(android.view.View v, MLTrip mlTrip) {
        // The mainEdit log and the menu both need a live page; with none the tap is ignored.
        TripAssistantListPage homePage = homePageRef.get();
        if (homePage != null) {
            ControlLogStatistics.getInstance().addLogWithArgs("TripHelperListPG.mainEdit", TravelUtils.createJsonArg("type", mlTrip.getTripType()));
            homePage.showMoreMenu(v, mlTrip);
        }
    }

    protected void openTripDetail(MLTrip mlTrip) {
        // Both this and openWebPage go through openWebShell, which ignores empty URLs.
        openWebShell(mlTrip.getDetailUrl());
    }

    protected void openWebPage(String url) {
        openWebShell(url);
    }

    /**
     * Binds a train trip from the trip fields and the optional train info. Start and end rows
     * share their first icon's jump URL with the map buttons beside them. The remark, more button
     * and card container are wired last.
     */
    protected android.view.View bindTrainCard(final MLTripGroupData data, int groupPosition, int childPosition, android.view.View convertView) {
        final MLTrip mlTrip = data.getTrip();
        ControlLogStatistics.getInstance().addLogWithArgs("TripHelperListPG.tripShow", TravelUtils.createJsonArg("type", mlTrip.getTripType()));
        TrainCardHolder holder;
        if (convertView != null && convertView.getTag() instanceof TrainCardHolder) {
            holder = (TrainCardHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.ta_list_train_card_new, null);
            holder = new TrainCardHolder();

            //标签2
            holder.remark = (android.widget.TextView) convertView.findViewById(R.id.travel_remake);
            holder.remarkContainer = (android.widget.LinearLayout) convertView.findViewById(R.id.travel_remake_container);
            //标签1
            holder.travelTheme = (android.widget.TextView) convertView.findViewById(R.id.travel_theme);
            holder.titleIcon = (android.widget.ImageView) convertView.findViewById(R.id.trip_title_icon);
            holder.timeContent = (android.widget.TextView) convertView.findViewById(R.id.trip_time_content);
            //起终点
            holder.startAirAddr = (android.widget.TextView) convertView.findViewById(R.id.start_air_add);
            holder.endAirAddr = (android.widget.TextView) convertView.findViewById(R.id.end_air_add);

            //时间
            holder.startContent = (android.widget.TextView) convertView.findViewById(R.id.trip_start_content);
            holder.endContent = (android.widget.TextView) convertView.findViewById(R.id.trip_end_content);

            //时间
            holder.startAirTime = (android.widget.TextView) convertView.findViewById(R.id.start_air_time);
            holder.endAirTime = (android.widget.TextView) convertView.findViewById(R.id.end_air_time);

            //车厢、座位号、车次、车型
            holder.carriage = (android.widget.TextView) convertView.findViewById(R.id.wandian_des);
            holder.seatNo = (android.widget.TextView) convertView.findViewById(R.id.table2_content);
            holder.trainType = (android.widget.TextView) convertView.findViewById(R.id.table3_content);
            holder.trainNo = (android.widget.TextView) convertView.findViewById(R.id.event_trip_title);

            //总耗时
            holder.costTime = (android.widget.TextView) convertView.findViewById(R.id.trip_cost_time);
            //底部跳转链接
            holder.jumpContent = (android.widget.TextView) convertView.findViewById(R.id.jump_content);
            //图标
            holder.airlineIcon = (android.widget.ImageView) convertView.findViewById(R.id.airline_icon);
            //编辑按钮
            holder.editButton = (android.widget.ImageView) convertView.findViewById(R.id.ta_edit_btn);
            holder.moreButton = (android.widget.LinearLayout) convertView.findViewById(R.id.trip_card_more_button);
            //点击放大卡片
            holder.cardContainer = (android.widget.LinearLayout) convertView.findViewById(R.id.card_container);
            //详情的点击与图标点击控件
            holder.startMapBtn = (android.widget.LinearLayout) convertView.findViewById(R.id.start_map_btn);
            holder.endMapBtn = (android.widget.LinearLayout) convertView.findViewById(R.id.end_map_btn);

            holder.startMapIcon = (android.widget.ImageView) convertView.findViewById(R.id.start_map_icon);
            holder.startMapIconDes = (android.widget.TextView) convertView.findViewById(R.id.start_map_icon_des);
            holder.endMapIcon = (android.widget.ImageView) convertView.findViewById(R.id.end_map_icon);
            holder.endMapIconDes = (android.widget.TextView) convertView.findViewById(R.id.end_map_icon_des);
            //分段点击事件
            holder.startTrainAddr = (android.widget.RelativeLayout) convertView.findViewById(R.id.start_train_addr);
            holder.endTrainAddr = (android.widget.RelativeLayout) convertView.findViewById(R.id.end_train_addr);

            convertView.setTag(holder);
        }
        //加载图片
        if (mlTrip.hasTitleUrl() && !TextUtils.isEmpty(mlTrip.getTitleUrl())) {
            loadImage(mlTrip.getTitleUrl(), holder.titleIcon);
        } else {
            holder.titleIcon.setBackgroundResource(R.drawable.travel_assistant_title_icon_bg);
            holder.titleIcon.setImageResource(R.drawable.trip_title_icon);

        }
        if (mlTrip.hasTitle() && !TextUtils.isEmpty(mlTrip.getTitle())) {
            holder.travelTheme.setText(mlTrip.getTitle());
        }
        if (mlTrip.hasStartPointTitle() && !TextUtils.isEmpty(mlTrip.getStartPointTitle())) {
            holder.startAirAddr.setText(mlTrip.getStartPointTitle());
        }
        if (mlTrip.hasEndPointTitle() && !TextUtils.isEmpty(mlTrip.getEndPointTitle())) {
            holder.endAirAddr.setText(mlTrip.getEndPointTitle());
        }
        if (mlTrip.hasTripStarttimeContent() && !TextUtils.isEmpty(mlTrip.getTripStarttimeContent())) {
            holder.startContent.setText(mlTrip.getTripStarttimeContent());
        }
        if (mlTrip.hasTripEndtimeContent() && !TextUtils.isEmpty(mlTrip.getTripEndtimeContent())) {
            holder.endContent.setText(mlTrip.getTripEndtimeContent());
        }
        if (mlTrip.hasTripTimeContent() && !TextUtils.isEmpty(mlTrip.getTripTimeContent())) {
            holder.timeContent.setText(mlTrip.getTripTimeContent());
        }
        MLTripTrainInfo trainInfo = null;
        if (mlTrip.hasTrainInfo()) {
            trainInfo = mlTrip.getTrainInfo();
        }
        if (trainInfo != null) {
            if (trainInfo.hasDepTimeStr() && !TextUtils.isEmpty(trainInfo.getDepTimeStr())) {
                holder.startAirTime.setText(trainInfo.getDepTimeStr());
            }
            if (trainInfo.hasArrTimeStr() && !TextUtils.isEmpty(trainInfo.getArrTimeStr())) {
                holder.endAirTime.setText(trainInfo.getArrTimeStr());
            }
            if (trainInfo.hasTrainNo() && !TextUtils.isEmpty(trainInfo.getTrainNo())) {
                holder.trainNo.setText(trainInfo.getTrainNo());
            }
            if (trainInfo.hasTrainType() && !TextUtils.isEmpty(trainInfo.getTrainType())) {
                holder.trainType.setText(trainInfo.getTrainType());
            }
            if (trainInfo.hasRailwayCarriage() && !TextUtils.isEmpty(trainInfo.getRailwayCarriage())) {
                holder.carriage.setText(trainInfo.getRailwayCarriage());
            }
            if (trainInfo.hasTrainSeatNo() && !TextUtils.isEmpty(trainInfo.getTrainSeatNo())) {
                holder.seatNo.setText(trainInfo.getTrainSeatNo());
            }

        }
        if (mlTrip.hasCostTime() && !TextUtils.isEmpty(mlTrip.getCostTime())) {
            holder.costTime.setText(mlTrip.getCostTime());
        }
        if (mlTrip.hasJumpContent() && !TextUtils.isEmpty(mlTrip.getJumpContent())) {
            holder.jumpContent.setText(mlTrip.getJumpContent());
        }
        // The train card always shows the bundled train icon here, regardless of the data.
        holder.airlineIcon.setImageResource(R.drawable.ta_train_new);

        //图标
        holder.startMapBtn.setVisibility(View.GONE);
        holder.startMapBtn.setOnClickListener(null);
        holder.endMapBtn.setVisibility(View.GONE);
        holder.endMapBtn.setOnClickListener(null);
        holder.startTrainAddr.setOnClickListener(null);
        holder.endTrainAddr.setOnClickListener(null);

        // The first icon of the start point drives both the map button and the tap on the start
        // address row. Both open the same jump URL but log different events. A start point with no
        // icons leaves both inactive.
        if (mlTrip.getStartPoint().getIconCount() >= 1) {
            holder.startMapBtn.setVisibility(View.VISIBLE);
            final TaResponse.MLTripCardIconInfo iconinfots = mlTrip.getStartPoint().getIcon(0);
            if (iconinfots.hasShowButtonTitle() && !TextUtils.isEmpty(iconinfots.getShowButtonTitle())) {
                holder.startMapIconDes.setText(iconinfots.getShowButtonTitle());
            }
            if (iconinfots.hasShowUrl()) {
                loadImage(iconinfots.getShowUrl(), holder.startMapIcon);
            }
            if (iconinfots.hasJumpUrl()) {
                holder.startMapBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //列表
                        if ("TripHelperListPG".equals(getPageName())) {
                            // The trainMap argument is 0 for the start button and 1 for the end
                            // button.
                            ControlLogStatistics.getInstance().addLogWithArgs("TripHelperListPG.trainMap", TravelUtils.createJsonArg("type", 0));
                        }
                        //历史
                        if ("TripHelperHistoryPG".equals(getPageName())) {
                            logHistoryTripClick(data);
                        }

                        openUrl(iconinfots.getJumpUrl());
                    }
                });
                holder.startTrainAddr.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if ("TripHelperListPG".equals(getPageName())) {
                            ControlLogStatistics.getInstance().addLogWithArgs("TripHelperListPG.setOut", TravelUtils.createJsonArg("type", mlTrip.getTripType()));
                        }
                        if ("TripHelperHistoryPG".equals(getPageName())) {
                            ControlLogStatistics.getInstance().addLogWithArgs("TripHelperHistoryPG.setOut", TravelUtils.createJsonArg("type", mlTrip.getTripType()));
                        }
                        openUrl(iconinfots.getJumpUrl());
                    }
                });
            }
        }
        // The end point mirrors the start. Its map button logs the list page's trainMap event
        // whatever getPageName returns.
        if (mlTrip.getEndPoint().getIconCount() >= 1) {
            holder.endMapBtn.setVisibility(View.VISIBLE);
            final TaResponse.MLTripCardIconInfo iconinfote = mlTrip.getEndPoint().getIcon(0);
            if (iconinfote.hasShowButtonTitle()) {
                holder.endMapIconDes.setText(iconinfote.getShowButtonTitle());
            }
            if (iconinfote.hasShowUrl()) {
                loadImage(iconinfote.getShowUrl(), holder.endMapIcon);
            }
            if (iconinfote.hasJumpUrl()) {
                holder.endMapBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ControlLogStatistics.getInstance().addLogWithArgs("TripHelperListPG.trainMap", TravelUtils.createJsonArg("type", 1));
                        openUrl(iconinfote.getJumpUrl());
                    }
                });
                holder.endTrainAddr.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if ("TripHelperListPG".equals(getPageName())) {
                            ControlLogStatistics.getInstance().addLogWithArgs("TripHelperListPG.arrive", TravelUtils.createJsonArg("type", mlTrip.getTripType()));
                        }
                        if ("TripHelperHistoryPG".equals(getPageName())) {
                            ControlLogStatistics.getInstance().addLogWithArgs("TripHelperHistoryPG.arrive", TravelUtils.createJsonArg("type", mlTrip.getTripType()));
                        }
                        openUrl(iconinfote.getJumpUrl());
                    }
                });
            }
        }

        // The remark block stays hidden unless the trip has a remark. Its text takes a full-width
        // colon prefix, unlike the normal card's.
        holder.remarkContainer.setVisibility(View.GONE);
        if (mlTrip.hasRemark() && !TextUtils.isEmpty(mlTrip.getRemark())) {
            holder.remark.setText("备注：" + mlTrip.getRemark());
            holder.remark.setVisibility(View.VISIBLE);
            holder.remarkContainer.setVisibility(View.VISIBLE);
            ControlLogStatistics.getInstance().addLogWithArgs("TripHelperListPG.remarkShow", TravelUtils.createJsonArg("type", mlTrip.getTripType()));
        }
        holder.remarkContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                ControlLogStatistics.getInstance().addLogWithArgs("TripHelperListPG.remarkClick", TravelUtils.createJsonArg("type", mlTrip.getTripType()));
                showRemarkDialog(mlTrip.getRemark());
            }
        });

        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTripEditor(v, mlTrip);
            }
        });

        // The card body opens the trip's detail page only when a non-empty detail URL exists;
        // otherwise any previous handler is just removed.
        holder.cardContainer.setOnClickListener(null);
        if (mlTrip.hasDetailUrl() && !TextUtils.isEmpty(mlTrip.getDetailUrl())) {
            holder.cardContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("TripHelperListPG".equals(getPageName())) {
                        ControlLogStatistics.getInstance().addLog("TripHelperListPG.trainClick");
                    }

                    if ("TripHelperHistoryPG".equals(getPageName())) {
                        logHistoryCardClick(data);
                    }
                    openTripDetail(mlTrip);
                }
            });
        }
        convertView.setTag(holder);
        // trainShow is logged on each bind, after tripShow was logged at the top.
        ControlLogStatistics.getInstance().addLog("TripHelperListPG.trainShow");
        return convertView;
    }

    /**
     * Binds a flight trip. The structure follows the train card, but flight info supplies the
     * times, check-in counter, gate and status. A second start-point icon turns into a check-in
     * button.
     */
    protected android.view.View bindAirlineCard(final MLTripGroupData data, int groupPosition, int childPosition, android.view.View convertView) {

        final MLTrip mlTrip = data.getTrip();
        ControlLogStatistics.getInstance().addLogWithArgs("TripHelperListPG.tripShow", TravelUtils.createJsonArg("type", mlTrip.getTripType()));
        AirlineCardHolder holder;
        if (convertView != null && convertView.getTag() instanceof AirlineCardHolder) {
            holder = (AirlineCardHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.ta_list_airline_card_new, null);
            holder = new AirlineCardHolder();
            //标签2
            holder.remark = (android.widget.TextView) convertView.findViewById(R.id.travel_remake);
            //起终点与时间
            holder.startAirAddr = (android.widget.TextView) convertView.findViewById(R.id.start_air_add);
            holder.startAirTime = (android.widget.TextView) convertView.findViewById(R.id.start_air_time);
            holder.endAirAddr = (android.widget.TextView) convertView.findViewById(R.id.end_air_add);
            holder.endAirTime = (android.widget.TextView) convertView.findViewById(R.id.end_air_time);
            holder.checkinTable = (android.widget.TextView) convertView.findViewById(R.id.table2_content);
            holder.boardGate = (android.widget.TextView) convertView.findViewById(R.id.table3_content);
            holder.remarkContainer = (android.widget.LinearLayout) convertView.findViewById(R.id.travel_remake_container);
            holder.checkinBtn = (android.widget.LinearLayout) convertView.findViewById(R.id.zhiji_btn);
            //编辑按钮
            holder.editButton = (android.widget.ImageView) convertView.findViewById(R.id.ta_edit_btn);
            holder.moreButton = (android.widget.LinearLayout) convertView.findViewById(R.id.trip_card_more_button);
            //图标与Des
            holder.startMapBtn = (android.widget.LinearLayout) convertView.findViewById(R.id.start_map_btn);
            holder.endMapBtn = (android.widget.LinearLayout) convertView.findViewById(R.id.end_map_btn);
            holder.startMapIcon = (android.widget.ImageView) convertView.findViewById(R.id.start_map_icon);
            holder.startMapIconDes = (android.widget.TextView) convertView.findViewById(R.id.start_map_icon_des);
            holder.endMapIcon = (android.widget.ImageView) convertView.findViewById(R.id.end_map_icon);
            holder.endMapIconDes = (android.widget.TextView) convertView.findViewById(R.id.end_map_icon_des);
            //值机按钮
            holder.checkinIcon = (android.widget.ImageView) convertView.findViewById(R.id.zhiji_icon);
            holder.checkinIconDes = (android.widget.TextView) convertView.findViewById(R.id.zhiji_icon_des);
            //航空图标
            holder.airlineIcon = (android.widget.ImageView) convertView.findViewById(R.id.airline_icon);
            holder.flightState = (android.widget.TextView) convertView.findViewById(R.id.wandian_des);
            // Captures the layout's original status colors once, at inflation. They are restored
            // on every bind, so a delay color set for one flight does not carry over to the next
            // flight bound into this view.
            holder.flightStateColors = holder.flightState.getTextColors();

            //点击放大卡片
            holder.cardContainer = (android.widget.LinearLayout) convertView.findViewById(R.id.card_container);

            //标签1
            holder.travelTheme = (android.widget.TextView) convertView.findViewById(R.id.travel_theme);
            holder.titleIcon = (android.widget.ImageView) convertView.findViewById(R.id.trip_title_icon);
            holder.timeContent = (android.widget.TextView) convertView.findViewById(R.id.trip_time_content);
            //日期
            holder.startContent = (android.widget.TextView) convertView.findViewById(R.id.trip_start_content);
            holder.endContent = (android.widget.TextView) convertView.findViewById(R.id.trip_end_content);
            //时间
            holder.costTime = (android.widget.TextView) convertView.findViewById(R.id.trip_cost_time);

            holder.eventTitle = (android.widget.TextView) convertView.findViewById(R.id.event_trip_title);
            holder.jumpContent = (android.widget.TextView) convertView.findViewById(R.id.jump_content);

            holder.startAirlineAddr = (android.widget.RelativeLayout) convertView.findViewById(R.id.start_airline_addr);
            holder.endAirlineAddr = (android.widget.RelativeLayout) convertView.findViewById(R.id.end_airline_addr);
            convertView.setTag(holder);
        }

        if (mlTrip.hasTitleUrl() && !TextUtils.isEmpty(mlTrip.getTitleUrl())) {
            loadImage(mlTrip.getTitleUrl(), holder.titleIcon);
        } else {
            holder.titleIcon.setBackgroundResource(R.drawable.travel_assistant_title_icon_bg);
            holder.titleIcon.setImageResource(R.drawable.trip_title_icon);
        }

        if (mlTrip.hasTitle() && !TextUtils.isEmpty(mlTrip.getTitle())) {
            holder.travelTheme.setText(mlTrip.getTitle());
        }
        if (mlTrip.hasTripTimeContent() && !TextUtils.isEmpty(mlTrip.getTripTimeContent())) {
            holder.timeContent.setText(mlTrip.getTripTimeContent());
        }

        if (mlTrip.hasTripStarttimeContent() && !TextUtils.isEmpty(mlTrip.getTripStarttimeContent())) {
            holder.startContent.setText(mlTrip.getTripStarttimeContent());
        }
        if (mlTrip.hasTripEndtimeContent() && !TextUtils.isEmpty(mlTrip.getTripEndtimeContent())) {
            holder.endContent.setText(mlTrip.getTripEndtimeContent());
        }
        if (mlTrip.hasCostTime() && !TextUtils.isEmpty(mlTrip.getCostTime())) {
            holder.costTime.setText(mlTrip.getCostTime());
        }

        if (mlTrip.hasEventTripTitle() && !TextUtils.isEmpty(mlTrip.getEventTripTitle())) {
            holder.eventTitle.setText(mlTrip.getEventTripTitle());
        }
        if (mlTrip.hasJumpContent() && !TextUtils.isEmpty(mlTrip.getJumpContent())) {
            holder.jumpContent.setText(mlTrip.getJumpContent());
        }
        if (mlTrip.hasStartPointTitle() && !TextUtils.isEmpty(mlTrip.getStartPointTitle())) {
            holder.startAirAddr.setText(mlTrip.getStartPointTitle());
        }
        if (mlTrip.hasEndPointTitle() && !TextUtils.isEmpty(mlTrip.getEndPointTitle())) {
            holder.endAirAddr.setText(mlTrip.getEndPointTitle());
        }

        MLTripFlightInfo flightInfo = null;
        if (mlTrip.hasFlightInfo()) {
            flightInfo = mlTrip.getFlightInfo();
        }
        if (flightInfo != null) {
            if (flightInfo.hasDepartTimeStr()) {
                holder.startAirTime.setText(flightInfo.getDepartTimeStr());
            }
            if (flightInfo.hasArrivalTimeStr()) {
                holder.endAirTime.setText(flightInfo.getArrivalTimeStr());
            }
            // Check-in counter and gate are set to empty when missing, which clears text left by
            // an earlier flight.
            if (flightInfo.hasCheckinTable()) {
                holder.checkinTable.setText(flightInfo.getCheckinTable());
            } else {
                holder.checkinTable.setText("");
            }
            if (flightInfo.hasBoardGate()) {
                holder.boardGate.setText(flightInfo.getBoardGate());
            } else {
                holder.boardGate.setText("");
            }
            // Status starts hidden with its original colors. When status exists, the normal
            // airline icon is set and then replaced by the delay icon and a fixed color if the
            // delay flag is non-zero.
            holder.flightState.setVisibility(View.GONE);
            holder.flightState.setTextColor(holder.flightStateColors);

            if (flightInfo.hasFlightState()) {
                holder.flightState.setVisibility(View.VISIBLE);
                holder.flightState.setText(flightInfo.getFlightState());
                holder.airlineIcon.setImageResource(R.drawable.ta_airline);

                if (flightInfo.hasIsDelay() && flightInfo.getIsDelay() != 0) {
                    holder.airlineIcon.setImageResource(R.drawable.ta_airline_yanwu_icon);
                    holder.flightState.setTextColor(0xfff83030);
                }
            }
        }
        //设置地图与状态时间
        holder.startMapBtn.setVisibility(View.GONE);
        holder.startMapBtn.setOnClickListener(null);
        holder.endMapBtn.setVisibility(View.GONE);
        holder.endMapBtn.setOnClickListener(null);
        holder.startAirlineAddr.setOnClickListener(null);
        holder.endAirlineAddr.setOnClickListener(null);
        // The check-in button is reset together with the map buttons. It reappears only when the
        // start point has a second icon.
        holder.checkinBtn.setVisibility(View.GONE);
        holder.checkinBtn.setOnClickListener(null);
        //地图与图标
        if (mlTrip.getStartPoint().getIconCount() >= 1) {
            holder.startMapBtn.setVisibility(View.VISIBLE);
            final TaResponse.MLTripCardIconInfo iconinfoz = mlTrip.getStartPoint().getIcon(0);

            if (iconinfoz.hasShowButtonTitle()) {
                holder.startMapIconDes.setText(iconinfoz.getShowButtonTitle());
            }
            if (iconinfoz.hasShowUrl()) {
                loadImage(iconinfoz.getShowUrl(), holder.startMapIcon);
            }
            // The start point's icons are read by position: index 0 is the map button and index 1
            // the check-in button. With one icon, check-in stays hidden; with two, it shows and
            // logs checkinShow.
            if (mlTrip.getStartPoint().getIconCount() >= 2) {
                holder.checkinBtn.setVisibility(View.VISIBLE);
                ControlLogStatistics.getInstance().addLog("TripHelperListPG.checkinShow");
                //值机按钮信息
                final TaResponse.MLTripCardIconInfo iconinfof = mlTrip.getStartPoint().getIcon(1);
                if (iconinfof.hasShowButtonTitle()) {
                    holder.checkinIconDes.setText(iconinfof.getShowButtonTitle());
                }
                if (iconinfof.hasShowUrl()) {
                    loadImage(iconinfof.getShowUrl(), holder.checkinIcon);
                }
                if (iconinfof.hasJumpUrl()) {
                    holder.checkinBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ControlLogStatistics.getInstance().addLog("TripHelperListPG.checkinClick");
                            openUrl(iconinfof.getJumpUrl());
                        }
                    });
                }
            } else {
                holder.checkinBtn.setVisibility(View.GONE);
            }
            // The start icon's jump URL serves both the map button (flyMap, type 0) and the start
            // address row (setOut).
            if (iconinfoz.hasJumpUrl()) {
                holder.startMapBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if ("TripHelperListPG".equals(getPageName())) {
                            ControlLogStatistics.getInstance().addLogWithArgs("TripHelperListPG.flyMap", TravelUtils.createJsonArg("type", 0));
                        }
                        if ("TripHelperHistoryPG".equals(getPageName())) {
                            logHistoryTripClick(data);
                        }
                        openUrl(iconinfoz.getJumpUrl());
                    }
                });
                holder.startAirlineAddr.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if ("TripHelperListPG".equals(getPageName())) {
                            ControlLogStatistics.getInstance().addLogWithArgs("TripHelperListPG.setOut", TravelUtils.createJsonArg("type", mlTrip.getTripType()));
                        }
                        if ("TripHelperHistoryPG".equals(getPageName())) {
                            ControlLogStatistics.getInstance().addLogWithArgs("TripHelperHistoryPG.setOut", TravelUtils.createJsonArg("type", mlTrip.getTripType()));
                        }
                        openUrl(iconinfoz.getJumpUrl());
                    }
                });
            }
        }
        // The end side mirrors this with flyMap type 1 and arrive events. It has no check-in
        // button.
        if (mlTrip.getEndPoint().getIconCount() >= 1) {
            holder.endMapBtn.setVisibility(View.VISIBLE);
            final TaResponse.MLTripCardIconInfo iconinfoe = mlTrip.getEndPoint().getIcon(0);
            if (iconinfoe.hasShowButtonTitle()) {
                holder.endMapIconDes.setText(iconinfoe.getShowButtonTitle());
            }
            if (iconinfoe.hasShowUrl()) {
                loadImage(iconinfoe.getShowUrl(), holder.endMapIcon);
            }
            if (iconinfoe.hasJumpUrl()) {
                holder.endMapBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ControlLogStatistics.getInstance().addLogWithArgs("TripHelperListPG.flyMap", TravelUtils.createJsonArg("type", 1));
                        openUrl(iconinfoe.getJumpUrl());
                    }
                });
                holder.endAirlineAddr.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if ("TripHelperListPG".equals(getPageName())) {
                            ControlLogStatistics.getInstance().addLogWithArgs("TripHelperListPG.arrive", TravelUtils.createJsonArg("type", mlTrip.getTripType()));
                        }
                        if ("TripHelperHistoryPG".equals(getPageName())) {
                            ControlLogStatistics.getInstance().addLogWithArgs("TripHelperHistoryPG.arrive", TravelUtils.createJsonArg("type", mlTrip.getTripType()));
                        }

                        openUrl(iconinfoe.getJumpUrl());
                    }
                });
            }
        }

        holder.remarkContainer.setVisibility(View.GONE);
        if (mlTrip.hasRemark() && !TextUtils.isEmpty(mlTrip.getRemark())) {
            holder.remark.setText("备注:" + mlTrip.getRemark());
            holder.remark.setVisibility(View.VISIBLE);
            holder.remarkContainer.setVisibility(View.VISIBLE);
            ControlLogStatistics.getInstance().addLogWithArgs("TripHelperListPG.remarkShow", TravelUtils.createJsonArg("type", mlTrip.getTripType()));
        }
        holder.remarkContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ControlLogStatistics.getInstance().addLogWithArgs("TripHelperListPG.remarkClick", TravelUtils.createJsonArg("type", mlTrip.getTripType()));
                showRemarkDialog(mlTrip.getRemark());
            }
        });

        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTripEditor(v, mlTrip);
            }
        });
        holder.cardContainer.setOnClickListener(null);
        // Unlike the train card, only the presence of the detail URL is checked here. An empty
        // value still gets a listener, but openWebShell then does nothing.
        if (mlTrip.hasDetailUrl()) {
            holder.cardContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //行程单详情点击
                    if ("TripHelperListPG".equals(getPageName())) {
                        ControlLogStatistics.getInstance().addLog("TripHelperListPG.flyClick");
                    }

                    //历史
                    if ("TripHelperHistoryPG".equals(getPageName())) {
                        logHistoryCardClick(data);
                    }
                    openTripDetail(mlTrip);
                }
            });
        }
        convertView.setTag(holder);
        // flyShow is logged on each bind alongside the tripShow logged at the top.
        ControlLogStatistics.getInstance().addLog("TripHelperListPG.flyShow");
        return convertView;
    }

    /**
     * Returns the one cached going card. It is built and wired only when none exists or the trip
     * object changed, so repeated binds of the same trip return the same view untouched.
     * convertView is never consulted.
     */
    private android.view.View bindGoingCard(final MLTripGroupData data, int groupPosition, int childPosition) {
        final MLTrip mlTrip = data.getTrip();
        if (goingCardView == null || mlTrip != goingTrip) {
            // tripShow is logged only on rebuild, not on each bind as for the other card types.
            ControlLogStatistics.getInstance().addLogWithArgs("TripHelperListPG.tripShow", TravelUtils.createJsonArg("type", mlTrip.getTripType()));
            goingCardView = inflater.inflate(R.layout.ta_list_card_going, null);
            goingTrip = mlTrip;

            final TextView cardTime = (TextView) goingCardView.findViewById(R.id.trip_card_time);
            TextView tripTitle = (TextView) goingCardView.findViewById(R.id.trip_card_title);
            final View tripMoreBt = goingCardView.findViewById(R.id.trip_card_more_button);
            ImageView tripCardIcon = (ImageView) goingCardView.findViewById(R.id.trip_card_icon);

            final LinearLayout startAddressLayout = (LinearLayout) goingCardView.findViewById(R.id.trip_start_info);
            TextView startAddress = (TextView) goingCardView.findViewById(R.id.trip_start_address);
            TextView startTime = (TextView) goingCardView.findViewById(R.id.trip_start_time);
            TextView seeDetailText = (TextView) goingCardView.findViewById(R.id.trip_des_subtitle);
            RelativeLayout getGoingLayout = (RelativeLayout) goingCardView.findViewById(R.id.traffic_detail);
            LinearLayout endAddressLayout = (LinearLayout) goingCardView.findViewById(R.id.trip_end_info);
            TextView endAddress = (TextView) goingCardView.findViewById(R.id.trip_end_address);
            TextView endTime = (TextView) goingCardView.findViewById(R.id.trip_end_time);
            final TextView remarkView = (TextView) goingCardView.findViewById(R.id.trip_remark);
            View goNowView = goingCardView.findViewById(R.id.jump_layout);
            ImageView icon = (ImageView) goingCardView.findViewById(R.id.trip_type_icon);
            if (mlTrip.hasTitleUrl() && !TextUtils.isEmpty(mlTrip.getTitleUrl())) {
                loadImage(mlTrip.getTitleUrl(), tripCardIcon);
            } else {
                tripCardIcon.setBackgroundResource(R.drawable.travel_assistant_title_icon_bg);
                tripCardIcon.setImageResource(R.drawable.trip_title_icon);

            }
            // This card checks presence alone for the time content, so an empty string is set as
            // is.
            if (mlTrip.hasTripTimeContent()) {
                cardTime.setText(mlTrip.getTripTimeContent());
            }
            if (mlTrip.hasTitle() && !TextUtils.isEmpty(mlTrip.getTitle())) {
                tripTitle.setText(mlTrip.getTitle());
            } else {
                tripTitle.setText("去" + mlTrip.getEndPoint().getName());
            }
            if (mlTrip.hasStartPointTitle()) {
                startAddress.setText(mlTrip.getStartPointTitle());
            } else {
                startAddress.setText(mlTrip.getStartPoint().getName());
            }
            if (mlTrip.hasTripStarttimeContent() && !TextUtils.isEmpty(mlTrip.getTripStarttimeContent())) {
                startTime.setText(mlTrip.getTripStarttimeContent());
            }
            if (mlTrip.hasTripNewIconUrl() && !TextUtils.isEmpty(mlTrip.getTripNewIconUrl())) {
                loadImage(mlTrip.getTripNewIconUrl(), icon);
            } else {
                icon.setImageResource(R.drawable.ta_taxi_icon);
            }
            if (mlTrip.hasEventTripTitle() && !TextUtils.isEmpty(mlTrip.getEventTripTitle())) {
                seeDetailText.setText(mlTrip.getEventTripTitle());
            }
            if (mlTrip.hasEndPointTitle()) {
                endAddress.setText(mlTrip.getEndPointTitle());
            } else {
                endAddress.setText(mlTrip.getEndPoint().getName());
            }
            if (mlTrip.hasTripEndtimeContent() && !TextUtils.isEmpty(mlTrip.getTripEndtimeContent())) {
                endTime.setText(mlTrip.getTripEndtimeContent());
            }
            tripMoreBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openTripEditor(view, mlTrip);
                }
            });
            remarkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    ControlLogStatistics.getInstance().addLogWithArgs("TripHelperListPG.remarkClick", TravelUtils.createJsonArg("type", mlTrip.getTripType()));
                    showRemarkDialog(mlTrip.getRemark());
                }
            });

            // Starts the asynchronous route search. The map, and for bus trips the subtitle, are
            // filled in later by routeMapListener on this same view.
            showTripOnMap(mlTrip);
            // A fresh inflation starts with the remark visible, so only the empty case needs
            // hiding here. The text gets a full-width colon prefix.
            if (!TextUtils.isEmpty(mlTrip.getRemark())) {
                remarkView.setText("备注：" + mlTrip.getRemark());
                ControlLogStatistics.getInstance().addLogWithArgs("TripHelperListPG.remarkShow", TravelUtils.createJsonArg("type", mlTrip.getTripType()));
            } else {
                remarkView.setVisibility(View.GONE);
            }
            // The route URL comes from the trip's icon info. When it is empty, the go-now and
            // traffic taps still log their events but open nothing.
            String routeUrl = "";
            if (mlTrip.getIconInfo() != null) {
                routeUrl = mlTrip.getIconInfo().getJumpUrl();
            }
            final String tempRouteUrl = routeUrl;
            // The go-now button and the traffic detail row behave identically. Both need a live
            // page, log the Route, go and see events, and open the URL through the page's own
            // activity.
            goNowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TripAssistantListPage homePage = homePageRef.get();
                    if (homePage != null) {
                        ControlLogStatistics.getInstance().addLogWithArgs("TripHelperListPG.Route", TravelUtils.createJsonArg("type", mlTrip.getTripType()));
                        ControlLogStatistics.getInstance().addLogWithArgs("TripHelperListPG.go", TravelUtils.createJsonArg("type", mlTrip.getTripType()));
                        ControlLogStatistics.getInstance().addLogWithArgs("TripHelperListPG.see", TravelUtils.createJsonArg("type", mlTrip.getTripType()));
                        if (!TextUtils.isEmpty(tempRouteUrl)) {
                            OpenApiUrlHandler parser = new OpenApiUrlHandler(new ActivityEntry(homePage.getActivity()));
                            parser.handleUrl(tempRouteUrl);
                        }
                    }
                }
            });

            getGoingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TripAssistantListPage homePage = homePageRef.get();
                    if (homePage != null) {
                        ControlLogStatistics.getInstance().addLogWithArgs("TripHelperListPG.Route", TravelUtils.createJsonArg("type", mlTrip.getTripType()));
                        ControlLogStatistics.getInstance().addLogWithArgs("TripHelperListPG.go", TravelUtils.createJsonArg("type", mlTrip.getTripType()));
                        ControlLogStatistics.getInstance().addLogWithArgs("TripHelperListPG.see", TravelUtils.createJsonArg("type", mlTrip.getTripType()));
                        if (!TextUtils.isEmpty(tempRouteUrl)) {
                            OpenApiUrlHandler parser = new OpenApiUrlHandler(new ActivityEntry(homePage.getActivity()));
                            parser.handleUrl(tempRouteUrl);
                        }
                    }
                }
            });


            // The start and end address rows follow the normal card's pattern. Here the history
            // branch logs the list page's setOut and arrive events.
            startAddressLayout.setOnClickListener(null);
            if (mlTrip.hasStartPoint() && mlTrip.getStartPoint().hasDetailUrl()) {
                startAddressLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //列表页面，行程开始的poi点击
                        if ("TripHelperListPG".equals(getPageName())) {
                            JSONObject args = new JSONObject();
                            try {
                                args.put("id", mlTrip.getTripId());
                            } catch (JSONException e) {
                            }
                            ControlLogStatistics.getInstance().addLogWithArgs("TripHelperListPG.poi", args);
                            ControlLogStatistics.getInstance().addLogWithArgs("TripHelperListPG.setOut", TravelUtils.createJsonArg("type", mlTrip.getTripType()));
                        }
                        //历史页面，行程开始的poi点击
                        if ("TripHelperHistoryPG".equals(getPageName())) {
                            logHistoryCardClick(data);
                            ControlLogStatistics.getInstance().addLogWithArgs("TripHelperListPG.setOut", TravelUtils.createJsonArg("type", mlTrip.getTripType()));
                        }
                        openUrl(mlTrip.getStartPoint().getDetailUrl());
                    }
                });
            }

            endAddressLayout.setOnClickListener(null);
            if (mlTrip.hasEndPoint() && mlTrip.getEndPoint().hasDetailUrl()) {
                endAddressLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //列表页面，行程终点的poi点击
                        if ("TripHelperListPG".equals(getPageName())) {
                            JSONObject args = new JSONObject();
                            try {
                                args.put("id", mlTrip.getTripId());
                            } catch (JSONException e) {
                            }
                            ControlLogStatistics.getInstance().addLogWithArgs("TripHelperListPG.poi", args);
                            ControlLogStatistics.getInstance().addLogWithArgs("TripHelperListPG.arrive", TravelUtils.createJsonArg("type", mlTrip.getTripType()));
                        }
                        //历史页面，行程终点的poi点击
                        if ("TripHelperHistoryPG".equals(getPageName())) {
                            logHistoryCardClick(data);
                            ControlLogStatistics.getInstance().addLogWithArgs("TripHelperListPG.arrive", TravelUtils.createJsonArg("type", mlTrip.getTripType()));
                        }
                        openUrl(mlTrip.getEndPoint().getDetailUrl());
                    }
                });
            }
        }
        return goingCardView;
    }

    private String getTripCardTitle(MLTrip trip) {
        // Returns an empty string both for a null trip and for a trip without a card title.
        return (trip == null) ? "" : trip.hasTripCardTitle() ? trip.getTripCardTitle() : "";
    }

    private String formatTripTimeText(MLTrip trip) {
        // With route info and both times non-zero, a time type of 1 gives a form such as "08:00出发
        // - 约" plus a MM月dd日HH:mm arrival and "到达". Other time types put the "约" before the
        // departure instead. Without that data it shows only the departure with " 出发" (type 1) or
        // the arrival with " 到达".
        if (trip.hasRouteInfo() && trip.getStartTime() != 0 && trip.getArrivalTime() != 0) {
            return trip.getTimeType() == 1 ? formatTime(trip.getStartTime()) + "出发 - 约" + formatDateTime(trip.getArrivalTime()) + "到达"
                    : "约" + formatTime(trip.getStartTime()) + "出发 - " + formatDateTime(trip.getArrivalTime()) + "到达";
        } else {
            return trip.getTimeType() == 1 ? formatTime(trip.getStartTime()) + " 出发" : formatTime(trip.getArrivalTime()) + " 到达";
        }
    }

    /**
     * 待出行卡片
     */
    class GoingCardHolder {
        View rootView;
        TextView cardTime;
        TextView tripTitle;
        View moreButton;
        RelativeLayout trafficLayout;
        TextView startAddress;
        TextView startTime;
        TextView endAddress;
        View jumpLayout;
        View endAddressLayout;
        TextView endTime;
        TextView remarkView;
        TextView seeDetailText;
    }

    /**
     * 一般行程卡片
     */
    class NormalCardHolder {

        ImageView titleIcon;
        TextView title;
        TextView time;

        TextView remark;
        LinearLayout startInfo;
        TextView startTitle;
        TextView startTime;
        ImageView typeIcon;
        TextView subtitle;
        TextView seeDetailText;
        RelativeLayout trafficInfo;
        LinearLayout endInfo;
        TextView endTitle;
        TextView endTime;
        LinearLayout moreButton;
        //附近推荐
        RelativeLayout nearbyRemakeLayout;
        LinearLayout shopNearby;
        LinearLayout recommendLayout;
        TextView leadTitle;
        TextView distance;
        TextView name;
        TextView takeTime;
        TextView tag;
        ImageView addButton;
        ImageView noLikeButton;
        //编辑按钮
        ImageView editButton;


    }


    /**
     * 机票
     */
    class AirlineCardHolder {
        RelativeLayout startAirlineAddr;
        RelativeLayout endAirlineAddr;
        TextView remark;
        LinearLayout remarkContainer;
        ImageView editButton;
        LinearLayout moreButton;
        //标签1
        TextView travelTheme;
        ImageView titleIcon;
        TextView timeContent;
        //时间、城市、地标
        TextView startContent;
        TextView endContent;
        TextView startAirAddr;
        TextView endAirAddr;
        TextView startAirTime;
        TextView endAirTime;
        TextView checkinTable;
        TextView boardGate;
        //底部放大卡片
        LinearLayout cardContainer;

        LinearLayout checkinBtn;
        LinearLayout startMapBtn;
        LinearLayout endMapBtn;
        ImageView startMapIcon;
        TextView startMapIconDes;
        ImageView endMapIcon;
        TextView endMapIconDes;
        ImageView checkinIcon;
        TextView checkinIconDes;
        ImageView airlineIcon;
        TextView flightState;
        android.content.res.ColorStateList flightStateColors;
        TextView costTime;
        //跳转提示语
        TextView eventTitle;
        TextView jumpContent;
    }

    /**
     * 火车
     */

    class TrainCardHolder {
        RelativeLayout startTrainAddr;
        RelativeLayout endTrainAddr;
        //标签2
        TextView remark;
        LinearLayout remarkContainer;
        View divider;
        //编辑按钮
        ImageView editButton;
        LinearLayout moreButton;

        //标签1
        TextView travelTheme;
        ImageView titleIcon;
        TextView timeContent;

        TextView startAirTime;
        TextView endAirTime;

        TextView startAirAddr;
        TextView endAirAddr;
        TextView startContent;
        TextView endContent;

        TextView trainNo;
        TextView trainType;
        TextView carriage;
        TextView seatNo;

        TextView costTime;
        TextView jumpContent;

        ImageView airlineIcon;
        //底部放大卡片
        LinearLayout cardContainer;

        LinearLayout startMapBtn;
        LinearLayout endMapBtn;

        ImageView startMapIcon;
        TextView startMapIconDes;
        ImageView endMapIcon;
        TextView endMapIconDes;


    }

    /**
     * View lookups for the local weather card, including the bad-weather and driving-limit blocks
     * and the four dividers the bind step toggles.
     */
    class LocalWeatherHolder {

        //城市、天气
        TextView temperature;
        TextView weatherDesc;
        TextView locationDesc;
        ImageView weatherIcon;
        LinearLayout weatherContainer;

        //车辆限号
        TextView limitGoTip;
        TextView limitGoContent;

        TextView weatherAlarmTip;
        TextView weatherAlarmContent;
        LinearLayout limitLayout;
        LinearLayout weatherLayout;
        View weatherLimitDivide;
        View topDivide;
        View middleDivide;
        View bottomDivide;

    }


    /**
     * View lookups for the city weather card. limitContent is never filled in by the inflation
     * code, so the driving-limit branch of bindWeatherExtCard leaves it untouched.
     */
    class WeatherCardHolder {

        //城市、天气
        TextView temperature;
        TextView pm25;
        TextView text;
        TextView weatherText;
        ImageView icon;
        LinearLayout weatherContainer;
        //限行内容
        TextView limitContent;


        TextView cityWeatherTitle;
        TextView cityWeatherContent;
        LinearLayout cityWeatherLayout;
    }

    /**
     * 设置当前baidupage
     */
    public void setHomePage(TripAssistantListPage page) {
        // Replaces any earlier page with a new weak reference. Calls that use the page read it at
        // tap time, not at bind time.
        this.homePageRef = new WeakReference<TripAssistantListPage>(page);
    }

    /**
     * 显示单条行程顶部地图区域
     */
    private void showTripOnMap(MLTrip trip) {
        // Any failure while building parameters or starting the search is swallowed, for example a
        // malformed location string. Because the callback is added after the parameters are built,
        // a build failure leaves it unregistered.
        try {
            routeParam = buildRouteParam(trip);
            LightMapRouteSearch.getInstance().addCallback(routeMapListener);
            if (trip.getTripType() == TYPE_ONE) {
                // Type-one trips use the local search and others the normal one. Both request a
                // map height of 120dp converted to pixels.
                LightMapRouteSearch.getInstance().searchRouteLocal(routeParam,
                        DisplayUtil.dipToPx(120, AppContextHolder.getContext()));
            } else {
                LightMapRouteSearch.getInstance().searchRoute(routeParam,
                        DisplayUtil.dipToPx(120, AppContextHolder.getContext()));
            }
        } catch (Exception e) {
        }

    }

    /**
     * Retry path from the error overlay. It re-registers the callback and searches with the saved
     * parameters, with the type taken from goingTrip and a map height of 150dp.
     */
    private void showRouteOnMap(RouteSearchParam routeSearchParam) {
        LightMapRouteSearch.getInstance().addCallback(routeMapListener);
        if (goingTrip.getTripType() == TYPE_ONE) {
            LightMapRouteSearch.getInstance().searchRouteLocal(routeSearchParam,
                    DisplayUtil.dipToPx(150, AppContextHolder.getContext()));
        } else {
            LightMapRouteSearch.getInstance().searchRoute(routeSearchParam,
                    DisplayUtil.dipToPx(150, AppContextHolder.getContext()));
        }

    }

    private RouteSearchParam buildRouteParam(MLTrip mlTrip) {
        RouteSearchParam routeSearchParam = new RouteSearchParam();
        // The car strategy follows the user's avoid-motorway setting: 2 when set, 0 otherwise.
        if (RouteSettings.getInstance().isNotMotorway()) {
            routeSearchParam.mCarStrategy = 2;
        } else {
            routeSearchParam.mCarStrategy = 0;
        }
        routeSearchParam.sugLog = new HashMap<String, Object>();
        routeSearchParam.sugLog.put("prefer", 1);
        // A start point of type "cloc" routes from the device's current location. Otherwise the
        // stored "x,y" string is parsed. For example, " 12.5,34.0 " is trimmed and split into x =
        // 12.5 and y = 34.0. A string without a comma or with a non-number throws.
        if ("cloc".equals(mlTrip.getStartPoint().getPointType())) {
            RouteSearchUtils2.setStartToMyLocation("我的位置", routeSearchParam);
        } else {
            String test = mlTrip.getStartPoint().getLoc().trim();
            String[] locArr = test.split(",");
            double x = Double.valueOf(locArr[0]);
            double y = Double.valueOf(locArr[1]);
            Point pt = new Point(x, y);
            routeSearchParam.mStartNode.keyword = mlTrip.getStartPoint().getName();
            routeSearchParam.mStartNode.pt = pt;
            routeSearchParam.mStartNode.type = 1;
        }
        // The end point is always parsed from its location string, whatever its point type.
        String test = mlTrip.getEndPoint().getLoc().trim();
        String[] locArr = test.split(",");
        double x = Double.valueOf(locArr[0]);
        double y = Double.valueOf(locArr[1]);
        Point pt = new Point(x, y);
        routeSearchParam.mEndNode.keyword = mlTrip.getEndPoint().getName();
        routeSearchParam.mEndNode.pt = pt;
        routeSearchParam.mEndNode.type = 1;
        return routeSearchParam;
    }

    /**
     * Reads the first route's first leg from the shared ResultDataCache bus result. Each step
     * group whose first step has a vehicle yields one segment, and segments are joined with ">". A
     * segment is the first vehicle's name plus up to two alternatives, the ones with the longest
     * durations. For example, A, then B 10 min, C 25 min, D 15 min gives "A/C/D".
     */
    private CharSequence getBusRouteDescription() {
        int i, l;
        Bus.Routes.Legs legs = ResultDataCache.getInstance().busResult.getRoutes(0).getLegs(0);
        Bus.Routes.Legs.Steps steps;
        StringBuilder sbTitle = new StringBuilder();
        int stepsCount = legs.getStepsCount();
        for (i = 0; i < stepsCount; i++) {
            steps = legs.getSteps(i);
            if (steps.getStep(0).getVehicle() != null) {
                StringBuilder stepName = new StringBuilder();
                stepName.setLength(0);

                String firstBackupName = "";
                int firstBackupTime = -1;
                String secondBackupName = "";
                int secondBackupTime = -1;

                int stepCount = steps.getStepCount();
                for (l = 0; l < stepCount; ++l) {
                    Bus.Routes.Legs.Steps.Step step = steps.getStep(l);
                    if (stepName.length() == 0) {
                        stepName.append(step.getVehicle().getName());
                    } else {
                        // Duration in minutes from the vehicle's start and end times. A value
                        // equal to either current best does not displace it, so ties keep the
                        // earlier line.
                        int time = BusRouteResultHelper.calcDurationMinutes(step.getVehicle().getStartTime(),
                                step.getVehicle().getEndTime());
                        // A new longest pushes the old longest down to second. For example, B at
                        // 10 and then C at 25 leave C first and B second.
                        if (time > firstBackupTime) {
                            secondBackupName = firstBackupName;
                            secondBackupTime = firstBackupTime;

                            firstBackupName = step.getVehicle().getName();
                            firstBackupTime = time;
                        } else if (time > secondBackupTime && time < firstBackupTime) {
                            secondBackupName = step.getVehicle().getName();
                            secondBackupTime = time;
                        }
                    }
                }
                // Alternatives that never got filled stay empty and are left out, so a
                // single-vehicle group is just its first name.
                if (firstBackupName != null && firstBackupName.trim().length() > 0) {
                    stepName.append("/").append(firstBackupName);
                }
                if (secondBackupName != null && secondBackupName.trim().length() > 0) {
                    stepName.append("/").append(secondBackupName);
                }

                // The separator goes only between segments, never before the first.
                if (!TextUtils.isEmpty(sbTitle)) {
                    sbTitle.append(">");
                }

                sbTitle.append(stepName);
            }
        }
        return sbTitle;
    }

    protected void openUrl(String url) {
        // Empty URLs are ignored. Others go to the open-API URL handler bound to the task
        // manager's current container activity.
        if (!TextUtils.isEmpty(url)) {
            OpenApiUrlHandler parser = new OpenApiUrlHandler(new ActivityEntry(TaskManagerFactory.getTaskManager().getContainerActivity()));
            parser.handleUrl(url.toString());
        }
    }

    private void openWebShell(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Sets bit 1 in the web shell flag and opens WebShellPage with the URL. Empty URLs do
            // nothing.
            int flag = 0;
            flag = flag | 1;

            Bundle bundle = new Bundle();
            bundle.putString("webview_url", url);
            bundle.putInt("webshell_flag_key", flag);
            TaskManagerFactory.getTaskManager().navigateTo(TaskManagerFactory.getTaskManager().getContainerActivity(), WebShellPage.class.getName(), bundle);
        }
    }

    /**
     * Shows the remark in a dialog with a single confirm button on the container activity. It logs
     * remarkClick itself, so a remark tap logs that event twice: once with the trip type and once
     * plain.
     */
    private void showRemarkDialog(String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(TaskManagerFactory.getTaskManager().getContainerActivity());
        builder.setTitle("备注");
        builder.setMessage(content);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        ControlLogStatistics.getInstance().addLog("TripHelperListPG.remarkClick");
    }

    protected void loadImage(String url, final ImageView imageView) {
        // Returns early for an empty URL or a missing view. Otherwise the image loads
        // asynchronously, and the callback sets it only when the bitmap is non-null and not
        // recycled.
        if (TextUtils.isEmpty(url) || imageView == null) {
            return;
        }
        ImageLoader.getInstance().load(AppContextHolder.getContext(), Uri.parse(url), new ImageLoadListener.ImageCallback() {
            @Override
            public void onComplete(Bitmap bitmap) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    imageView.setImageDrawable(new BitmapDrawable(AppContextHolder.getContext().getResources(), bitmap));
                }
            }
        });
    }

    /**
     * The page name that every click handler compares against to choose between list and history
     * events. It is protected so a history-page variant can return its own name.
     */
    protected String getPageName() {
        return "TripHelperListPG";
    }

    /**
     * Logs both cardClick and cardPOI history events with the trip id. A JSON failure leaves the
     * arguments empty instead of stopping the logging.
     */
    void logHistoryCardClick(MLTripGroupData data) {
        MLTrip mlTrip = data.getTrip();
        JSONObject args = new JSONObject();
        try {
            args.put("id", mlTrip.getTripId());
        } catch (JSONException e) {
        }
        ControlLogStatistics.getInstance().addLogWithArgs("TripHelperHistoryPG.cardClick", args);
        ControlLogStatistics.getInstance().addLogWithArgs("TripHelperHistoryPG.cardPOI", args);

    }

    /**
     * Logs the history cardTrip event with the trip id; it is called from the start map buttons
     * when the page is the history page.
     */
    void logHistoryTripClick(MLTripGroupData data) {
        MLTrip mlTrip = data.getTrip();
        JSONObject args = new JSONObject();
        try {
            args.put("id", mlTrip.getTripId());
        } catch (JSONException e) {
        }
        ControlLogStatistics.getInstance().addLogWithArgs("TripHelperHistoryPG.cardTrip", args);
    }
}
