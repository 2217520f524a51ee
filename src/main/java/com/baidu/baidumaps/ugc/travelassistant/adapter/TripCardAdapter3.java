/*
 * Feeds a ListView with date headers and selectable trip cards, used to pick trips for sharing.
 * setData installs a mixed list, and getItemViewType sorts each entry into a date header, plain
 * trip, flight, train or blank row. getView hands the entry to the matching create method, which
 * reuses a recycled row through a tag holder and rebinds its fields. Tapping a card calls
 * toggleSelection, which flips the expanded flag on that TripGroupItem, caps selections at
 * MAX_SELECTED and enables or disables the share button on the page given to setSharePage.
 * getSelectedIds later reads the same flags to build an id string.
 */
package com.baidu.baidumaps.ugc.travelassistant.adapter;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.ugc.travelassistant.cache.TripGroupItem;
import com.baidu.baidumaps.ugc.travelassistant.util.TravelUtils;
import com.baidu.baidumaps.ugc.travelassistant.view.BMTASharePage;
import com.baidu.entity.pb.TaResponse;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Selection state is not stored in the adapter: it lives in each TripGroupItem's expanded field
 * inside the list passed to setData, so the caller's list and this adapter see the same choices.
 */
public class TripCardAdapter3 extends BaseAdapter {

    /**
     * Upper bound on selected trips. toggleSelection refuses a new selection once this many are
     * chosen, but deselecting is still allowed.
     */
    public static final int MAX_SELECTED = 100;

    /**
     * Holder classes cache the child views found after inflation and are stored as the row's tag.
     * Each create method checks the tag's class with instanceof to decide whether a recycled row
     * can be reused for its card type.
     */
    class DateHeaderHolder {
        TextView dateText;
    }

    class NormalCardHolder {
        View cardIcon;
        TextView timeDes;
        TextView remark;
        TextView cardTitle;
        TextView subtitle;
        ImageView typeIcon;
        ImageView editButton;
        RelativeLayout remarkContainer;
        TextView timeText;
        View divider;
        TextView typeDes;
        LinearLayout typeContainer;
        LinearLayout cardContainer;

        LinearLayout travelInfoContainer;
        LinearLayout allContainer;
        View shareIcon;
    }

    class AirlineCardHolder {
        View cardIcon;
        TextView timeDes;
        TextView remark;

        TextView startAirport;
        TextView endAirport;
        TextView startCity;
        TextView endCity;
        TextView startTime;
        TextView endTime;

        TextView table1Title;
        TextView flightNo;
        TextView table2Title;
        TextView checkinTable;
        TextView table3Title;
        TextView boardGate;

        TextView suppliedBy;
        ImageView editButton;
        ImageView typeIcon;
        ImageView airlineIcon;
        LinearLayout mapButton;
        ImageView mapIcon;
        TextView mapIconDes;
        LinearLayout moreButton;

        ImageView airlineStatusIcon;
        TextView statusText;

        ImageView yanwuIcon;
        RelativeLayout remarkContainer;
        LinearLayout cardContainer;

        View shareIcon;
        LinearLayout allContainer;
        View unusedView;
    }

    class TrainCardHolder {
        View cardIcon;
        TextView timeDes;
        TextView remark;

        TextView startCity;
        TextView endCity;
        TextView startTime;
        TextView endTime;

        TextView table1Title;
        TextView trainNo;
        TextView table2Title;
        TextView carriage;
        TextView table3Title;
        TextView seatNo;

        ImageView editButton;
        ImageView typeIcon;
        LinearLayout mapButton;
        ImageView mapIcon;
        TextView mapIconDes;
        LinearLayout moreButton;

        RelativeLayout remarkContainer;
        LinearLayout cardContainer;

        View shareIcon;
        LinearLayout allContainer;

        TextView startAirport;
        TextView endAirport;

    }

    /**
     * View type ids returned by getItemViewType. They must stay within 0 to getViewTypeCount() -
     * 1, because ListView recycles rows per type index.
     */
    private static final int TYPE_TIME = 0;
    private static final int TYPE_TRIP = 1;
    private static final int TYPE_FLIGHT = 2;
    private static final int TYPE_TRAIN = 3;
    private static final int TYPE_OTHER = 4;

    /**
     * Mixed list of TimestampedFlag date headers and TripGroupItem cards; any other object
     * produces a blank row. It is null until setData is called.
     */
    private List<Object> mData;
    /**
     * Formats header dates as year, month and day in the default locale and time zone. formatDate
     * also uses it to build today's string for comparison. SimpleDateFormat keeps internal state,
     * so this shared instance suits calls from a single thread such as the UI thread.
     */
    private SimpleDateFormat mDateFormat
            = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());

    /**
     * Held weakly so the adapter does not keep the share page reachable. toggleSelection reads the
     * page's share button through it, so setSharePage needs to be called before any card can be
     * tapped.
     */
    private WeakReference<BMTASharePage> mSharePage;
    private LayoutInflater mInflater;

    /**
     * The inflater is built from the application-wide context held by AppContextHolder, so the
     * adapter can be created without an Activity.
     */
    public TripCardAdapter3() {
        mInflater = LayoutInflater.from(
                AppContextHolder.getContext());
    }

    /**
     * Stores the list reference as given and asks the ListView to rebind all rows. Rows and
     * getSelectedIds then reflect whatever expanded flags that list holds, whether set here or by
     * the caller.
     */
    public void setData(List<Object> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A missing list counts as empty, so the ListView can be attached before setData.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids do not follow an entry when the data changes.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover TYPE_TIME through TYPE_OTHER, the five values getItemViewType returns.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {

        // Date headers are checked first. For cards, the gtype string picks the layout; comparing
        // with the literal on the left means a null gtype falls through to TYPE_OTHER instead of
        // throwing.
        if (mData.get(position) instanceof TimestampedFlag) {
            return TYPE_TIME;
        } else if (mData.get(position) instanceof TripGroupItem) {

            String type = ((TripGroupItem) mData.get(position)).tripGroup.getGtype();
            Log.e("123", "gtype:" + type);

            if ("trip".equals(type)) {
                return TYPE_TRIP;
            } else if ("flight".equals(type)) {
                return TYPE_FLIGHT;
            } else if ("train".equals(type)) {
                return TYPE_TRAIN;
            }

            return TYPE_OTHER;
        } else {
            return TYPE_OTHER;
        }

    }

    /**
     * Fallback row for unknown entries and unknown gtypes: a transparent, full-width view of zero
     * height, so the entry takes no visible space. A new view is created on every call; recycled
     * rows are not reused.
     */
    protected View createBlankView() {
        View view = new View(AppContextHolder.getContext());
        view.setBackgroundColor(TravelUtils.getColorById(R.color.transparent));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0);
        view.setLayoutParams(params);

        return view;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        int type = getItemViewType(position);


        if (position >= mData.size()) return null;

        // Each branch casts the entry to the class getItemViewType already matched, so these casts
        // hold only as long as both methods test the same conditions.
        if (type == TYPE_TRIP) {
            return createNormalView((TripGroupItem) mData.get(position), position, convertView);
        } else if (type == TYPE_FLIGHT) {
            return createAirlineView((TripGroupItem) mData.get(position), position, convertView);
        } else if (type == TYPE_TRAIN) {
            return createTrainView((TripGroupItem) mData.get(position), position, convertView);
        } else if (type == TYPE_TIME) {
            return createTimeView((TimestampedFlag) mData.get(position), convertView);
        } else {
            return createBlankView();
        }
    }

    /**
     * Binds a date header. A recycled row is reused only when its tag is a DateHeaderHolder;
     * otherwise a fresh ta_list_time_layout is inflated without a parent and its text view is
     * cached in a new holder.
     */
    protected View createTimeView(TimestampedFlag data, View convertView) {

        DateHeaderHolder holder;

        if (convertView == null || !(convertView.getTag() instanceof DateHeaderHolder)) {

            holder = new DateHeaderHolder();
            convertView = mInflater.inflate(
                    R.layout.ta_list_time_layout, null);
            holder.dateText = (TextView) convertView.findViewById(R.id.time_divider);

            convertView.setTag(holder);

        } else {
            holder = (DateHeaderHolder) convertView.getTag();
        }

        holder.dateText.setText(formatDate(data.timestamp));

        convertView.setTag(holder);

        return convertView;
    }

    /**
     * Wraps the page in a new WeakReference on each call, replacing any earlier one.
     */
    public void setSharePage(BMTASharePage page) {
        mSharePage = new WeakReference<>(page);
    }

    // time is in seconds; today's date gets a suffix
    private String formatDate(long time) {
        // Seconds are scaled to milliseconds for Date, so 86400 becomes 86,400,000 ms.
        String result = mDateFormat.format(new Date(time * 1000));
        String today = mDateFormat.format(new Date(System.currentTimeMillis()));

        // Days are matched by comparing formatted strings, so any moment on the current calendar
        // day in the default time zone counts as today, and only then is the fixed suffix
        // appended.
        if (TextUtils.equals(today, result)) {
            result = result + " (今日)";
        }

        return result;
    }

    //train
    protected View createTrainView(final TripGroupItem data, final int position, View convertView) {

        TrainCardHolder holder;

        // Binds a train card from the MLTrip inside the item's trip group. The layout shares the
        // flight card's id names: startAirport and endAirport show the station names of the start
        // and end points, while startCity and endCity show their city names.
        final TaResponse.MLTrip mlTrip = data.tripGroup.getTrip();

        // A recycled row is reused only when its tag is a TrainCardHolder. Any other row,
        // including one from another card type, triggers a fresh inflation and lookup of every
        // child view.
        if (convertView == null || !(convertView.getTag() instanceof TrainCardHolder)) {

            holder = new TrainCardHolder();
            convertView = mInflater.inflate(
                    R.layout.ta_list_train_card, null);

            holder.remark = (TextView) convertView.findViewById(R.id.travel_remake);
            holder.cardIcon = convertView.findViewById(R.id.trip_card_icon1);
            holder.timeDes = (TextView) convertView.findViewById(R.id.time_des);

            holder.startCity = (TextView) convertView.findViewById(R.id.start_add);
            holder.startTime = (TextView) convertView.findViewById(R.id.start_air_time);
            holder.endCity = (TextView) convertView.findViewById(R.id.end_add);
            holder.endTime = (TextView) convertView.findViewById(R.id.end_air_time);

            holder.table1Title = (TextView) convertView.findViewById(R.id.table1_title);
            holder.trainNo = (TextView) convertView.findViewById(R.id.table1_content);

            holder.table2Title = (TextView) convertView.findViewById(R.id.table2_title);
            holder.carriage = (TextView) convertView.findViewById(R.id.table2_content);

            holder.table3Title = (TextView) convertView.findViewById(R.id.table3_title);
            holder.seatNo = (TextView) convertView.findViewById(R.id.table3_content);

            holder.remarkContainer = (RelativeLayout) convertView.findViewById(R.id.travel_remake_container);

            holder.mapButton = (LinearLayout) convertView.findViewById(R.id.map_btn);
            holder.editButton = (ImageView) convertView.findViewById(R.id.ta_edit_btn);
            holder.moreButton = (LinearLayout) convertView.findViewById(R.id.trip_card_more_button);

            holder.mapIcon = (ImageView) convertView.findViewById(R.id.map_icon);
            holder.mapIconDes = (TextView) convertView.findViewById(R.id.map_icon_des);

            holder.cardContainer = (LinearLayout) convertView.findViewById(R.id.card_container);

            holder.startAirport = (TextView) convertView.findViewById(R.id.start_air_add);
            holder.endAirport = (TextView) convertView.findViewById(R.id.end_air_add);

            holder.allContainer = (LinearLayout) convertView.findViewById(R.id.all_container);

            holder.shareIcon = convertView.findViewById(R.id.trip_card_icon);

            convertView.setTag(holder);

        } else {
            holder = (TrainCardHolder) convertView.getTag();
        }

        // Fixed parts are set on every bind. Optional parts are first hidden and shown only when
        // the trip carries their data, because a recycled row still holds whatever the previous
        // trip put there.
        holder.cardContainer.setBackgroundResource(R.drawable.ta_card_btn_bg);

        holder.editButton.setVisibility(View.GONE);

        // A non-empty icon URL is loaded through TravelUtils; otherwise the bundled train icon is
        // used.
        if (mlTrip.hasTripIconUrl() && !TextUtils.isEmpty(mlTrip.getTripIconUrl())) {
            TravelUtils.loadBackground(mlTrip.getTripIconUrl(), holder.cardIcon);
        } else {
            holder.cardIcon.setBackgroundResource(R.drawable.ta_train_icon);
        }

        // The share icon mirrors the item's expanded flag, the same flag toggleSelection flips and
        // getSelectedIds reads.
        if (!data.expanded) {
            holder.shareIcon.setBackgroundResource(R.drawable.ta_share_unselected_icon);
        } else {
            holder.shareIcon.setBackgroundResource(R.drawable.ta_share_selected_icon);
        }

        layoutCheckIcon(holder.shareIcon);

        holder.timeDes.setText(getTripTitle(mlTrip));

        // trainInfo stays null when the trip lacks it, and each read below checks for that.
        TaResponse.MLTripTrainInfo trainInfo = null;

        if (mlTrip.hasTrainInfo()) {
            trainInfo = mlTrip.getTrainInfo();
        }

        if (mlTrip.hasStartPoint() && !TextUtils.isEmpty(mlTrip.getStartPoint().getCityName())) {
            holder.startCity.setText(mlTrip.getStartPoint().getCityName());
        }

        if (mlTrip.hasStartPoint() && !TextUtils.isEmpty(mlTrip.getStartPoint().getName())) {
            holder.startAirport.setText(mlTrip.getStartPoint().getName());
        }

        if (mlTrip.hasEndPoint() && !TextUtils.isEmpty(mlTrip.getEndPoint().getCityName())) {
            holder.endCity.setText(mlTrip.getEndPoint().getCityName());
        }

        if (mlTrip.hasEndPoint() && !TextUtils.isEmpty(mlTrip.getEndPoint().getName())) {
            holder.endAirport.setText(mlTrip.getEndPoint().getName());
        }

        // Departure and arrival times are taken directly from the preformatted strings in
        // trainInfo; nothing is computed here.
        if (trainInfo != null && trainInfo.hasDepTimeStr()) {
            holder.startTime.setText(trainInfo.getDepTimeStr());
        }

        if (trainInfo != null && trainInfo.hasArrTimeStr()) {
            holder.endTime.setText(trainInfo.getArrTimeStr());
        }

        if (trainInfo != null) {
            if (trainInfo.hasTrainNo()) {
                holder.trainNo.setText(trainInfo.getTrainNo());
            }

            if (trainInfo.hasRailwayCarriage()) {
                holder.carriage.setText(trainInfo.getRailwayCarriage());
            }

            if (trainInfo.hasTrainSeatNo()) {
                holder.seatNo.setText(trainInfo.getTrainSeatNo());
            }
        }

        holder.mapButton.setVisibility(View.GONE);

        // The map button appears only when the trip has icon info. Its label falls back to a fixed
        // string when the title is missing or empty, and its icon is loaded tinted from the show
        // URL.
        if (mlTrip.hasIconInfo()) {
            holder.mapButton.setVisibility(View.VISIBLE);
            TaResponse.MLTripCardIconInfo iconinfo = mlTrip.getIconInfo();

            holder.mapIconDes.setTextColor(0xFFBBBBBB);

            if (iconinfo.hasShowButtonTitle() && !TextUtils.isEmpty(iconinfo.getShowButtonTitle())) {
                holder.mapIconDes.setText(iconinfo.getShowButtonTitle());
            } else {
                holder.mapIconDes.setText("mapmap");
            }

            if (iconinfo.hasShowUrl()) {
                TravelUtils.loadTintedBackground(iconinfo.getShowUrl(), holder.mapIcon);
            }
        }

        // The remark row is shown only for a non-empty remark, which is prefixed with a fixed
        // label.
        holder.remarkContainer.setVisibility(View.GONE);
        if (mlTrip.hasRemark() && !TextUtils.isEmpty(mlTrip.getRemark())) {

            holder.remark.setText("备注:" + mlTrip.getRemark());
            holder.remark.setVisibility(View.VISIBLE);
            holder.remarkContainer.setVisibility(View.VISIBLE);
        }

        // The click listener is replaced on every bind so it captures this binding's position and
        // holder; otherwise a recycled row would toggle the entry it showed before. The holder's
        // share icon is passed so a tap can update it at once without rebinding the list.
        final TrainCardHolder trainHolder = holder;
        holder.allContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelection(position, trainHolder.shareIcon);
            }
        });

        convertView.setTag(holder);

        return convertView;
    }

    //flight
    protected View createAirlineView(final TripGroupItem data, final int position, View convertView) {

        AirlineCardHolder holder;

        // Binds a flight card, using the same reuse and reset pattern as the train card, with data
        // from the trip's flight info.
        final TaResponse.MLTrip mlTrip = data.tripGroup.getTrip();

        if (convertView == null || !(convertView.getTag() instanceof AirlineCardHolder)) {

            holder = new AirlineCardHolder();
            convertView = mInflater.inflate(
                    R.layout.ta_list_airline_card, null);

            holder.remark = (TextView) convertView.findViewById(R.id.travel_remake);
            holder.cardIcon = convertView.findViewById(R.id.trip_card_icon1);
            holder.timeDes = (TextView) convertView.findViewById(R.id.time_des);

            holder.startAirport = (TextView) convertView.findViewById(R.id.start_air_add);
            holder.startCity = (TextView) convertView.findViewById(R.id.start_add);
            holder.startTime = (TextView) convertView.findViewById(R.id.start_air_time);
            holder.endAirport = (TextView) convertView.findViewById(R.id.end_air_add);
            holder.endCity = (TextView) convertView.findViewById(R.id.end_add);
            holder.endTime = (TextView) convertView.findViewById(R.id.end_air_time);

            holder.table1Title = (TextView) convertView.findViewById(R.id.table1_title);
            holder.flightNo = (TextView) convertView.findViewById(R.id.table1_content);

            holder.table2Title = (TextView) convertView.findViewById(R.id.table2_title);
            holder.checkinTable = (TextView) convertView.findViewById(R.id.table2_content);

            holder.table3Title = (TextView) convertView.findViewById(R.id.table3_title);
            holder.boardGate = (TextView) convertView.findViewById(R.id.table3_content);

            holder.remarkContainer = (RelativeLayout) convertView.findViewById(R.id.travel_remake_container);

            holder.mapButton = (LinearLayout) convertView.findViewById(R.id.map_btn);

            holder.suppliedBy = (TextView) convertView.findViewById(R.id.airline_info_src);
            holder.editButton = (ImageView) convertView.findViewById(R.id.ta_edit_btn);
            holder.airlineIcon = (ImageView) convertView.findViewById(R.id.ta_airline_company_icon);
            holder.moreButton = (LinearLayout) convertView.findViewById(R.id.trip_card_more_button);

            holder.mapIcon = (ImageView) convertView.findViewById(R.id.map_icon);
            holder.mapIconDes = (TextView) convertView.findViewById(R.id.map_icon_des);

            holder.airlineStatusIcon = (ImageView) convertView.findViewById(R.id.airlin_icon);
            holder.statusText = (TextView) convertView.findViewById(R.id.wandian_des);

            holder.yanwuIcon = (ImageView) convertView.findViewById(R.id.yanwu_icon);

            holder.cardContainer = (LinearLayout) convertView.findViewById(R.id.card_container);

            holder.shareIcon = convertView.findViewById(R.id.trip_card_icon);

            holder.allContainer = (LinearLayout) convertView.findViewById(R.id.all_container);

            convertView.setTag(holder);

        } else {
            holder = (AirlineCardHolder) convertView.getTag();
        }

        holder.cardContainer.setBackgroundResource(R.drawable.ta_card_btn_bg);

        holder.editButton.setVisibility(View.GONE);

        if (!data.expanded) {
            holder.shareIcon.setBackgroundResource(R.drawable.ta_share_unselected_icon);
        } else {
            holder.shareIcon.setBackgroundResource(R.drawable.ta_share_selected_icon);
        }

        if (mlTrip.hasTripIconUrl() && !TextUtils.isEmpty(mlTrip.getTripIconUrl())) {
            TravelUtils.loadBackground(mlTrip.getTripIconUrl(), holder.cardIcon);
        } else {
            holder.cardIcon.setBackgroundResource(R.drawable.ta_airline_icon);
        }

        layoutCheckIcon(holder.shareIcon);

        holder.timeDes.setText(getTripTitle(mlTrip));

        TaResponse.MLTripFlightInfo flightInfo = null;

        if (mlTrip.hasFlightInfo()) {
            flightInfo = mlTrip.getFlightInfo();
        }

        if (flightInfo != null) {
            // The departure label joins the airport abbreviation and a non-empty terminal with no
            // separator, so "ABC" and "T2" give "ABCT2". With neither field present, the label is
            // set to an empty string.
            String startcode = "";
            if (flightInfo.hasDepartAirportNameAbbrev()) {
                startcode += flightInfo.getDepartAirportNameAbbrev();
            }

            if (flightInfo.hasDepartTerminalName() && !TextUtils.isEmpty(flightInfo.getDepartTerminalName())) {
                startcode += flightInfo.getDepartTerminalName();
            }

            holder.startAirport.setText(startcode);

            if (flightInfo.hasDepartCityName()) {
                holder.startCity.setText(flightInfo.getDepartCityName());
            }

            if (flightInfo.hasDepartTimeStr()) {
                holder.startTime.setText(flightInfo.getDepartTimeStr());
            }


            // The arrival label is built the same way, but the terminal is appended whenever the
            // field is present, even if it is empty.
            String endtcode = "";
            if (flightInfo.hasArrivalAirportNameAbbrev()) {
                endtcode += flightInfo.getArrivalAirportNameAbbrev();
            }

            if (flightInfo.hasArrivalTerminalName()) {
                endtcode += flightInfo.getArrivalTerminalName();
            }

            holder.endAirport.setText(endtcode);

            if (flightInfo.hasArrivalCityName()) {
                holder.endCity.setText(flightInfo.getArrivalCityName());
            }

            if (flightInfo.hasArrivalTimeStr()) {
                holder.endTime.setText(flightInfo.getArrivalTimeStr());
            }

            // Flight number, check-in counter and boarding gate are cleared to empty strings when
            // absent, so a recycled row does not show another flight's values there. The airline
            // name goes into the first column's title.
            if (flightInfo.hasFlightNo()) {
                holder.flightNo.setText(flightInfo.getFlightNo());
            } else {
                holder.flightNo.setText("");
            }

            if (flightInfo.hasAirline()) {
                holder.table1Title.setText(flightInfo.getAirline());
            }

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

            if (flightInfo.hasSuppliedBy()) {
                holder.suppliedBy.setText(flightInfo.getSuppliedBy());
            }

            // The airline logo is hidden unless the flight info carries a logo URL.
            holder.airlineIcon.setVisibility(View.GONE);
            if (flightInfo.hasAirlineUrl()) {
                holder.airlineIcon.setVisibility(View.VISIBLE);
                TravelUtils.loadBackground(flightInfo.getAirlineUrl(), holder.airlineIcon);
            }

            // Status text and the delay icon start hidden. A flight state shows the text with the
            // default status icon and normal text color, and a nonzero isDelay switches to the
            // delay drawable and delay text color.
            holder.statusText.setVisibility(View.GONE);

            holder.yanwuIcon.setVisibility(View.GONE);
            if (flightInfo.hasFlightState()) {

                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusText.setText(flightInfo.getFlightState());

                holder.airlineStatusIcon.setBackgroundResource(R.drawable.ta_airline);

                holder.statusText.setTextColor(0xFF666666);

                if (flightInfo.hasIsDelay() && flightInfo.getIsDelay() != 0) {

                    holder.airlineStatusIcon.setBackgroundResource(R.drawable.ta_airline_yanwu_icon);
                    holder.statusText.setTextColor(0xFFFF0000);
                }
            }
        }

        holder.mapButton.setVisibility(View.GONE);

        // Same map button rule as on train cards, except the label is set only when a title exists
        // and has no fallback.
        if (mlTrip.hasIconInfo()) {
            holder.mapButton.setVisibility(View.VISIBLE);

            TaResponse.MLTripCardIconInfo iconinfo = mlTrip.getIconInfo();

            holder.mapIconDes.setTextColor(0xFFBBBBBB);

            if (iconinfo.hasShowButtonTitle()) {
                holder.mapIconDes.setText(iconinfo.getShowButtonTitle());
            }

            if (iconinfo.hasShowUrl()) {
                TravelUtils.loadTintedBackground(iconinfo.getShowUrl(), holder.mapIcon);
            }
        }

        holder.remarkContainer.setVisibility(View.GONE);

        if (mlTrip.hasRemark() && !TextUtils.isEmpty(mlTrip.getRemark())) {

            holder.remark.setText("备注:" + mlTrip.getRemark());
            holder.remark.setVisibility(View.VISIBLE);
            holder.remarkContainer.setVisibility(View.VISIBLE);
        }

        final AirlineCardHolder airlineHolder = holder;

        holder.allContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelection(position, airlineHolder.shareIcon);
            }
        });

        convertView.setTag(holder);

        return convertView;
    }

    /**
     * Returns the trip's card title, or an empty string for a null trip or a trip without that
     * field, so callers can pass the result straight to setText.
     */
    private String getTripTitle(TaResponse.MLTrip trip) {
        String title = "";
        if (trip == null) return title;

        if (trip.hasTripCardTitle()) {
            title = trip.getTripCardTitle();
        }

        return title;
    }

    /**
     * Binds a plain trip card. The end point's name becomes the title and the trip's address title
     * the subtitle; both are cleared when absent so recycled rows start empty.
     */
    protected View createNormalView(final TripGroupItem data, final int position, View convertView) {

        NormalCardHolder holder;
        final TaResponse.MLTrip mlTrip = data.tripGroup.getTrip();

        if (convertView == null || !(convertView.getTag() instanceof NormalCardHolder)) {
            holder = new NormalCardHolder();
            convertView = mInflater.inflate(
                    R.layout.ta_list_normalcard, null);
            holder.remark = (TextView) convertView.findViewById(R.id.travel_remake);
            holder.cardIcon = convertView.findViewById(R.id.trip_card_icon1);
            holder.timeDes = (TextView) convertView.findViewById(R.id.time_des);
            holder.cardTitle = (TextView) convertView.findViewById(R.id.trip_des_title);
            holder.subtitle = (TextView) convertView.findViewById(R.id.trip_des_subtitle);

            holder.typeIcon = (ImageView) convertView.findViewById(R.id.travel_type_icon);

            holder.remarkContainer = (RelativeLayout) convertView.findViewById(R.id.travel_remake_container);
            holder.editButton = (ImageView) convertView.findViewById(R.id.ta_edit_btn);
            holder.timeText = (TextView) convertView.findViewById(R.id.ta_time_des);

            holder.divider = convertView.findViewById(R.id.ta_divline);

            holder.typeDes = (TextView) convertView.findViewById(R.id.travel_type_des);
            holder.typeContainer = (LinearLayout) convertView.findViewById(R.id.travel_type_container);

            holder.cardContainer = (LinearLayout) convertView.findViewById(R.id.card_container);

            holder.travelInfoContainer = (LinearLayout) convertView.findViewById(R.id.travel_info_container);

            holder.shareIcon = convertView.findViewById(R.id.trip_card_icon);

            holder.allContainer = (LinearLayout) convertView.findViewById(R.id.all_container);

            convertView.setTag(holder);

        } else {
            holder = (NormalCardHolder) convertView.getTag();
        }

        holder.cardContainer.setBackgroundResource(R.drawable.ta_card_btn_bg);

        holder.editButton.setVisibility(View.GONE);

        // A non-empty icon URL is loaded; otherwise the bundled taxi icon is used.
        if (mlTrip.hasTripIconUrl() && !TextUtils.isEmpty(mlTrip.getTripIconUrl())) {
            TravelUtils.loadBackground(mlTrip.getTripIconUrl(), holder.cardIcon);
        } else {
            holder.cardIcon.setBackgroundResource(R.drawable.ta_taxi_icon);
        }

        if (!data.expanded) {
            holder.shareIcon.setBackgroundResource(R.drawable.ta_share_unselected_icon);
        } else {
            holder.shareIcon.setBackgroundResource(R.drawable.ta_share_selected_icon);
        }

        layoutCheckIcon(holder.shareIcon);

        holder.timeDes.setText(getTripTitle(mlTrip));

        if (mlTrip.hasEndPoint() && mlTrip.getEndPoint().hasName()) {
            holder.cardTitle.setText(mlTrip.getEndPoint().getName());
        } else {
            holder.cardTitle.setText("");
        }

        if (mlTrip.hasTripAddrTitle()) {
            holder.subtitle.setText(mlTrip.getTripAddrTitle());
        } else {
            holder.subtitle.setText("");
        }

        // The divider and the time line appear together, and only for a non-empty time title.
        holder.divider.setVisibility(View.GONE);
        holder.timeText.setVisibility(View.GONE);
        if (mlTrip.hasTripTimeTitle() && !TextUtils.isEmpty(mlTrip.getTripTimeTitle())) {
            holder.divider.setVisibility(View.VISIBLE);
            holder.timeText.setText(mlTrip.getTripTimeTitle());
            holder.timeText.setVisibility(View.VISIBLE);
        }

        holder.remarkContainer.setVisibility(View.GONE);
        if (mlTrip.hasRemark() && !TextUtils.isEmpty(mlTrip.getRemark())) {

            holder.remark.setText("备注:" + mlTrip.getRemark());
            holder.remark.setVisibility(View.VISIBLE);
            holder.remarkContainer.setVisibility(View.VISIBLE);
        }

        final NormalCardHolder normalHolder = holder;

        holder.allContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelection(position, normalHolder.shareIcon);
            }
        });

        // On plain cards the icon info drives the type row instead of a map button, with a fixed
        // fallback label when the title is missing or empty.
        holder.typeContainer.setVisibility(View.GONE);
        if (mlTrip.hasIconInfo()) {
            holder.typeContainer.setVisibility(View.VISIBLE);

            TaResponse.MLTripCardIconInfo iconinfo = mlTrip.getIconInfo();

            holder.typeDes.setTextColor(0xFFBBBBBB);

            if (iconinfo.hasShowButtonTitle() && !TextUtils.isEmpty(iconinfo.getShowButtonTitle())) {
                holder.typeDes.setText(iconinfo.getShowButtonTitle());
            } else {
                holder.typeDes.setText("去车站!");
            }

            if (mlTrip.getIconInfo().hasShowUrl()) {
                TravelUtils.loadTintedBackground(mlTrip.getIconInfo().getShowUrl(), holder.typeIcon);
            }
        }

        convertView.setTag(holder);

        return convertView;
    }

    // ids of the selected trips, joined with '|'
    public String getSelectedIds() {
        // Walks the list in order, appending each selected trip's id followed by '|', then drops
        // the last character. With trips 11 and 25 selected, the loop builds "11|25|" and returns
        // "11|25". With nothing selected, or a null or empty list, the result is "". Date headers
        // are skipped by the instanceof test.
        String number = "";

        if (mData != null && mData.size() > 0) {
            for (int i = 0; i < mData.size(); i++) {

                if (mData.get(i) instanceof TripGroupItem) {

                    if (((TripGroupItem) mData.get(i)).expanded) {
                        number += ((TripGroupItem) mData.get(i)).tripGroup.getTrip().getTripId() + "|";
                    }
                }
            }

            if (number.length() > 0) {
                number = number.substring(0, number.length() - 1);
            }
        }

        return number;
    }

    // flips the selection of the trip at position and updates the share button
    private void toggleSelection(int position, View checkIcon) {
        int num;

        // A position outside the list is ignored. The selected count is recomputed from the flags
        // on every tap rather than kept in a field, so it stays correct after setData or after the
        // caller changes flags.
        if (mData != null && position < mData.size() && position >= 0) {

            num = 0;
            for (int i = 0; i < mData.size(); i++) {
                if (mData.get(i) instanceof TripGroupItem) {
                    if (((TripGroupItem) mData.get(i)).expanded) num++;
                }
            }

            // Only new selections are blocked at the cap. With 100 chosen, tapping an unselected
            // card shows a toast and changes nothing, while tapping a selected one still clears
            // it. With 99 chosen, a new tap is allowed and num becomes 100.
            if (num >= MAX_SELECTED && !((TripGroupItem) mData.get(position)).expanded) {
                MToast.show("最多选中100条");
            } else {

                // Flipping the flag, redrawing the icon passed in, adjusting num and logging the
                // choice happen together. The log argument k is 1 for a selection and 0 for a
                // removal.
                if (((TripGroupItem) mData.get(position)).expanded) {
                    ((TripGroupItem) mData.get(position)).expanded = false;
                    checkIcon.setBackgroundResource(R.drawable.ta_share_unselected_icon);
                    num--;

                    ControlLogStatistics.getInstance().addLogWithArgs(
                            "TripSharePG.choose",
                            TravelUtils.createJsonArg("k", "0"));
                } else {
                    ((TripGroupItem) mData.get(position)).expanded = true;
                    checkIcon.setBackgroundResource(R.drawable.ta_share_selected_icon);
                    num++;

                    ControlLogStatistics.getInstance().addLogWithArgs(
                            "TripSharePG.choose",
                            TravelUtils.createJsonArg("k", "1"));
                }

                // The count after the change decides the share button state: enabled with the
                // active colors when at least one trip is selected, disabled with the inactive
                // background otherwise. The page's mShareBtn field is changed directly.
                BMTASharePage homePage = mSharePage.get();

                if (num > 0) {
                    homePage.mShareBtn.setEnabled(true);
                    homePage.mShareBtn.setBackgroundColor(0xFF3385FF);
                    homePage.mShareBtn.setTextColor(0xFFFFFFFF);
                } else {
                    homePage.mShareBtn.setEnabled(false);
                    homePage.mShareBtn.setBackgroundColor(0xFFB3B3B3);
                    homePage.mShareBtn.setTextColor(0xFFFFFFFF);
                }
            }
        }
    }

    /**
     * Sets the share icon to a 14 dp square, converted to pixels by DisplayUtil, by changing its
     * existing layout params; the icon therefore needs params already, which a child of an
     * inflated layout has. The 12 dp left and 10 dp top margins are applied, and the params set
     * back on the view, only when the parent is a FrameLayout.
     */
    private void layoutCheckIcon(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = DisplayUtil.dipToPxDefault(14);
        params.width = DisplayUtil.dipToPxDefault(14);

        if (params instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams fparams = (FrameLayout.LayoutParams) params;
            fparams.setMargins(DisplayUtil.dipToPxDefault(12), DisplayUtil.dipToPxDefault(10), 0, 0);

            view.setLayoutParams(fparams);
        }

    }
}
