/*
 * Shows the add-or-edit step for a flight or train trip and keeps the chosen segment in a
 * serializable PtInfo. A host calls prepareData with a TripInfo, which PtInfo copies in.
 * onCreateView then inflates the layout once, and reset draws, after a 100 ms delay, either a
 * select row or a filled trip card. Tapping either one navigates to the flight or train selection
 * page, and the edit path carries the current PtInfo along. The result comes back through
 * restoreState, which replaces PtInfo, redraws and reports readiness to the listener, and
 * bindTripInfo finally copies PtInfo's fields back into a TripInfo.
 */
package com.baidu.baidumaps.ugc.travelassistant.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.ugc.travelassistant.util.TravelUtils;
import com.baidu.baidumaps.ugc.travelassistant.view.addtrip.AddTrainPage;
import com.baidu.baidumaps.ugc.travelassistant.view.addtrip.BMTASelectFlightPage;
import com.baidu.baidumaps.ugc.travelassistant.view.addtrip.TripFormWidget;
import com.baidu.baidumaps.ugc.travelassistant.view.addtrip.TripInfo;
import com.baidu.baidumaps.ugc.travelassistant.view.addtrip.TripInfoCallback;
import com.baidu.entity.pb.TaResponse;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MToast;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 添加飞机火车的地方
 *
 */
public class AddTripSelectFragment extends Fragment implements View.OnClickListener, TripFormWidget
{

    /**
     * Header texts and the add row's icon and label; reset swaps their content between the flight
     * wording and the train wording.
     */
    private TextView headerTitle;
    private TextView headerBrief;
    private ImageView addImage;
    private TextView addText;

    /**
     * Only one of these two is visible at a time: the select row while no complete segment is
     * held, the trip card otherwise or in edit mode.
     */
    private LinearLayout planeSelectLayout;
    private RelativeLayout tripEditLayout;

    //planeTrain
    private TextView ptNameView;
    /**
     * Card fields filled by reset from PtInfo; the terminal views hold airport short name plus
     * terminal for flights, but station names for trains.
     */
    private TextView ptNumView;
    private TextView startPlaceView;
    private TextView endPlaceView;
    private TextView startTerminalView;
    private TextView endTerminalView;
    private TextView startTimeView;
    private TextView endTimeView;
    private ImageView planeEditImage;
    private ImageView addWaysImage;
    private TextView headerTimeView;

    /**
     * Current segment, shared by onClick, reset's delayed task, isDataReady and bindTripInfo;
     * prepareData or restoreState creates it, so one of them must run before any of the others.
     */
    private PtInfo ptInfo;

    /**
     * When true, reset shows the trip card even if the start or end fields are empty.
     */
    private boolean isEdit = false;
    private Context context;

    /**
     * Kept across onCreateView calls so the views are inflated and looked up only once; later
     * calls only redraw through reset.
     */
    private View rootView;

    /**
     * Set by prepareData and told by restoreState whether the data became complete.
     */
    private TripCompleteCallback listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The context is refreshed on every call, while the layout below is built only the first
        // time.
        context = getActivity();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.travel_assistant_add_trip_plane_train_select,container,false);
            initViews();
        }
        // Redraws on each view creation so the current PtInfo is shown even when the cached view
        // is reused.
        reset();
        return rootView;
    }

    /**
     * All three read rootView, so it must already be inflated when this runs.
     */
    public void initViews() {
        initHeaderViews();
        initSelectViews();
        initPtViews();
    }

    public void initHeaderViews() {
        this.headerTitle = (TextView)rootView.findViewById(R.id.header_title);
        this.headerBrief = (TextView)rootView.findViewById(R.id.header_brief);
        this.addImage = (ImageView)rootView.findViewById(R.id.add_plane_train_img);
        this.addText = (TextView)rootView.findViewById(R.id.add_plane_train_text);
    }

    public void initSelectViews() {
        this.planeSelectLayout = (LinearLayout)rootView.findViewById(R.id.plane_select);
        // Both layouts route to onClick, which tells them apart by view id.
        this.planeSelectLayout.setOnClickListener(this);
        this.tripEditLayout = (RelativeLayout)rootView.findViewById(R.id.trip_edit);
        this.tripEditLayout.setOnClickListener(this);
    }

    public void initPtViews() {
        this.ptNameView = (TextView)rootView.findViewById(R.id.ptName);
        this.ptNumView = (TextView)rootView.findViewById(R.id.ptNum);
        this.startPlaceView = (TextView)rootView.findViewById(R.id.pt_start_place);
        this.endPlaceView = (TextView)rootView.findViewById(R.id.pt_end_place);
        this.startTerminalView = (TextView)rootView.findViewById(R.id.pt_start_place_terminal);
        this.endTerminalView = (TextView)rootView.findViewById(R.id.pt_end_place_terminal);
        this.startTimeView = (TextView)rootView.findViewById(R.id.pt_start_time);
        this.endTimeView = (TextView)rootView.findViewById(R.id.pt_end_time);
        this.planeEditImage = (ImageView)rootView.findViewById(R.id.plane_edit);
        this.addWaysImage = (ImageView)rootView.findViewById(R.id.trip_add_ways_img);
        this.planeEditImage.setOnClickListener(this);
        this.headerTimeView = (TextView)rootView.findViewById(R.id.header_time);

    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only trip types 4 and 3 lead anywhere; for any other value the bundle is built and
        // nothing else happens.
        switch (id) {
            case R.id.plane_select:
                // The select path passes only the trip type, not the held segment.
                Bundle tripType = new Bundle();
                tripType.putLong("tripType", ptInfo.getTripType());
                if (ptInfo.getTripType() == 4L) {
                    ControlLogStatistics.getInstance().addLog("TripAddPG.flyAdd");
                    TaskManagerFactory.getTaskManager().navigateTo(TaskManagerFactory.getTaskManager().getContext(), BMTASelectFlightPage.class.getName(),tripType);
                }else  if (ptInfo.getTripType() == 3L){
                    ControlLogStatistics.getInstance().addLog("TripAddPG.trainAdd");
                    TaskManagerFactory.getTaskManager().navigateTo(TaskManagerFactory.getTaskManager().getContext(), AddTrainPage.class.getName(),tripType);
                }
                break;
            case R.id.trip_edit:
                Bundle args = new Bundle();
                // The edit path hands the whole segment over under "PtInfo", the same key
                // restoreState reads back.
                args.putSerializable("PtInfo", ptInfo);
                if (ptInfo.getTripType() == 4L) {
                    TaskManagerFactory.getTaskManager().navigateTo(TaskManagerFactory.getTaskManager().getContext(), BMTASelectFlightPage.class.getName(),args);
                    ControlLogStatistics.getInstance().addLog("TripEditPG.flyClick");
                }else if (ptInfo.getTripType() == 3L){
                    TaskManagerFactory.getTaskManager().navigateTo(TaskManagerFactory.getTaskManager().getContext(), AddTrainPage.class.getName(),args);
                    ControlLogStatistics.getInstance().addLog("TripEditPG.trainClick");
                }
                break;
        }
    }

    @Override
    public void prepareData(@Nullable TripInfo tripInfo, boolean isEdit, TripCompleteCallback listener) {
        // The listener is stored for restoreState; prepareData itself does not notify it.
        this.listener = listener;
        // An existing PtInfo is kept and only overwritten, so a null tripInfo, which onTripChanged
        // ignores, leaves the earlier segment in place.
        if (this.ptInfo == null) {
            this.ptInfo = new PtInfo();
        }
        this.ptInfo.onTripChanged(tripInfo);
        // isEdit takes effect on the next reset, which onCreateView or restoreState triggers.
        this.isEdit = isEdit;
    }

    @Override
    public void reset() {
        // Before the first onCreateView there are no views to fill; onCreateView calls reset
        // itself once they exist.
        if (rootView == null) {
            return;
        }
        (new Handler(Looper.myLooper())).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ptInfo.getTripType() == 4L) {
                    headerTitle.setText("添加航班信息");
                    headerBrief.setText("查看实时航班动态");
                    addImage.setImageResource(R.drawable.trip_add_plane);
                    addText.setText("选择起降机场或航班号");
                }else if (ptInfo.getTripType() == 3L){
                    headerTitle.setText("添加火车信息");
                    headerBrief.setText("查看列车时刻表");
                    addImage.setImageResource(R.drawable.trip_add_train);
                    addText.setText("选择火车站");
                }
                // isPlaneRouteValid checks the start side and isTrainRouteValid the end side of
                // the current type, so the select row shows unless both ends are present or edit
                // mode is on. Example: a train with startStation set, endStation empty and isEdit
                // false shows the select row.
                if (!isEdit && (!ptInfo.isPlaneRouteValid() || !ptInfo.isTrainRouteValid())) {
                    planeSelectLayout.setVisibility(View.VISIBLE);
                    tripEditLayout.setVisibility(View.GONE);
                } else {
                    // In the card branch all values are read straight from PtInfo's fields or its
                    // time getters.
                    ptNumView.setText(ptInfo.ptNumber);
                    if (4L == ptInfo.getTripType()) {
                        ptNameView.setText(ptInfo.ptName);
                        ptNameView.setVisibility(View.VISIBLE);
                        // Short airport name and terminal are joined without a separator.
                        startTerminalView.setText(ptInfo.startPortShort + ptInfo.startPortTerminal);
                        endTerminalView.setText(ptInfo.endPortShort + ptInfo.endPortTerminal);
                        addWaysImage.setImageResource(R.drawable.trip_add_plane_confirm);
                        startTimeView.setText(ptInfo.getPlaneStartTime());
                        endTimeView.setText(ptInfo.getPlaneEndTime());
                        // Stored times are seconds, so they are scaled to milliseconds before
                        // formatting; for example 3600 becomes 3600000.
                        headerTimeView.setText(TravelUtils.formatTime(ptInfo.planeStartTimeLong*1000,"yyyy年MM月dd日"));
                        startPlaceView.setText(ptInfo.planeStartPlace);
                        endPlaceView.setText(ptInfo.planeEndPlace);
                        ControlLogStatistics.getInstance().addLog("TripEditPG.flyShow");
                    } else if (3L == ptInfo.getTripType()) {
                        ptNameView.setVisibility(View.GONE);
                        startTerminalView.setText(ptInfo.startStation);
                        endTerminalView.setText(ptInfo.endStation);
                        addWaysImage.setImageResource(R.drawable.trip_add_train_confirm);
                        startTimeView.setText(ptInfo.getTrainStartTime());
                        endTimeView.setText(ptInfo.getTrainEndTime());
                        headerTimeView.setText(TravelUtils.formatTime(ptInfo.trainStartTimeLong*1000,"yyyy年MM月dd日"));
                        startPlaceView.setText(ptInfo.trainStartPlace);
                        endPlaceView.setText(ptInfo.trainEndPlace);
                        ControlLogStatistics.getInstance().addLog("TripEditPG.trainShow");
                    }
                    // A trip type other than 4 or 3 reaches this branch only in edit mode, since
                    // both checks fail for it, and then shows the card with just the number set.
                    planeSelectLayout.setVisibility(View.GONE);
                    tripEditLayout.setVisibility(View.VISIBLE);
                }
            }
        }, 100);
    }

    /**
     * A null bundle only redraws the current state. Otherwise ptInfo is replaced by the object
     * stored under "PtInfo", the same key the edit click uses, when the bundle holds one.
     */
    @Override
    public void restoreState(Bundle bundle) {
        if (bundle == null) {
            reset();
            return;
        }
        // The cast expects a PtInfo under this key, as the edit click stores it.
        PtInfo restored = (PtInfo)bundle.getSerializable("PtInfo");
        if (restored != null) {
            ptInfo = restored;
        } else if (ptInfo == null) {
            ptInfo = new PtInfo();
        }

        // The toast appears only for a newly restored segment missing a start or end; a kept or
        // freshly created PtInfo never triggers it.
        if (restored != null && !(ptInfo.isPlaneRouteValid() && ptInfo.isTrainRouteValid())) {
            // 非法出行段被保存
            MToast.show("所选航班信息有误，请稍候重试");
        }

        // Redraw first, then report, so the listener hears readiness for the PtInfo now held.
        reset();
        if (listener != null) {
            listener.onPrepared(isDataReady());
        }
    }

    @Override
    public boolean isDataReady() {
        // Ready means both side checks pass: for flights startPort, startPortCode, endPort and
        // endPortCode are non-empty; for trains startStation and endStation; for any other type
        // never.
        return ptInfo.isPlaneRouteValid() && ptInfo.isTrainRouteValid();
    }

    @Override
    public void bindTripInfo(@org.jetbrains.annotations.NotNull TripInfo tripInfo) {
        // Writes the held segment into the caller's TripInfo; only fields of the current type are
        // touched.
        ptInfo.onTripSaved(tripInfo);
    }

    @Override
    public String getErrorMessage() {
        // The same message is returned whichever field is missing.
        return "请输入起终点";
    }

    /**
     * Serializable segment passed between this fragment and the selection pages in a Bundle. The
     * fragment reads its package-private fields directly, and onTripChanged and onTripSaved map
     * them to and from TripInfo. Flight fields and train fields sit side by side, and tripType
     * decides which set is used.
     */
    public static class PtInfo implements TripInfoCallback, Serializable
    {

        private String planeTypeText;
        /**
         * Copied to and from TripInfo's title for both trip types.
         */
        String title;
        // 4: flight, 3: train
        private long tripType;


        public String getPlaneType() {
            return planeTypeText;
        }

        public void setPlaneType(String planeType) {
            this.planeTypeText = planeType;
        }

        public String getStartPortShort() {
            return startPortShort;
        }

        public void setStartPortShort(String startPortShort) {
            this.startPortShort = startPortShort;
        }

        public String getEndPortShort() {
            return endPortShort;
        }

        public void setEndPortShort(String endPortShort) {
            this.endPortShort = endPortShort;
        }

        String searchTime;
        String startTime;

        public String getSearchTime() {
            return searchTime;
        }

        public void setSearchTime(String searchTime) {
            this.searchTime = searchTime;
        }

        String endTime;
        String startPort;
        String endPort;
        String ptName;
        String ptNumber;

        /**
         * Airport codes; the start and end codes are part of the flight readiness check.
         */
        String startPortCode;
        String endPortCode;
        String endPortTerminal;
        String startPortTerminal;
        private String startPortShort;
        private String endPortShort;

        /**
         * Filled from TripInfo's add flight type or a flight's fcategory, and written back
         * unchanged.
         */
        int addFlightType;

        /**
         * Holds TripInfo's sub trip type, copied in by onTripChanged and written back with
         * setSubTripType.
         */
        private long tripId;


        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getStartPort() {
            return startPort;
        }

        public void setStartPort(String startPort) {
            this.startPort = startPort;
        }

        public String getEndPort() {
            return endPort;
        }

        public void setEndPort(String endPort) {
            this.endPort = endPort;
        }

        public String getPtName() {
            return ptName;
        }

        public void setPtName(String ptName) {
            this.ptName = ptName;
        }


        public String getPtNumber() {
            return ptNumber;
        }

        public void setPtNumber(String ptNumber) {
            this.ptNumber = ptNumber;
        }

        public String getStartPortCode() {
            return startPortCode;
        }

        public void setStartPortCode(String startPortCode) {
            this.startPortCode = startPortCode;
        }

        public String getEndPortCode() {
            return endPortCode;
        }

        public void setEndPortCode(String endPortCode) {
            this.endPortCode = endPortCode;
        }

        public String getEndPortTerminal() {
            return endPortTerminal;
        }

        public void setEndPortTerminal(String endPortTerminal) {
            this.endPortTerminal = endPortTerminal;
        }

        public String getStartPortTerminal() {
            return startPortTerminal;
        }

        public void setStartPortTerminal(String startPortTerminal) {
            this.startPortTerminal = startPortTerminal;
        }

        public int getAddFlightType() {
            return addFlightType;
        }

        public void setAddFlightType(int addFlightType) {
            this.addFlightType = addFlightType;
        }

        /**
         * Parses an eight-digit year, month, day string in the default time zone into the
         * milliseconds of that day's start; unparseable text prints the stack trace and gives 0.
         */
        Long parseToMillis(String time) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
            Long startTimeLong;
            try {
                startTimeLong = simpleDateFormat.parse(time).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
                startTimeLong = 0L;
            }
            return startTimeLong;
        }

        /**
         * Each train becomes one PtInfo, in list order. The departure and arrival times come as
         * seconds in text and go to the time fields the list and the trip read.
         */
        public static List<PtInfo> fromTrainList(List<TaResponse.TrainList> trains) {
            List<PtInfo> ptInfoList = new ArrayList<>();
            for (int i = 0; i < trains.size(); i++) {
                // tripType is not set here, so it stays 0 and the readiness checks fail until a
                // caller sets it.
                PtInfo ptInfo = new PtInfo();
                TaResponse.TrainList train = trains.get(i);
                ptInfo.setPtNumber(train.getTrainNumber());
                ptInfo.setStartStation(train.getFromStation());
                ptInfo.setEndStation(train.getToStation());
                // Long.parseLong throws NumberFormatException on empty or non-numeric text, which
                // ends the whole conversion without returning a partial list.
                ptInfo.setTrainStartTimeLong(Long.parseLong(train.getFromTime()));
                ptInfo.setTrainEndTimeLong(Long.parseLong(train.getToTime()));
                ptInfo.setTrainStartPlace(train.getFromCityName());
                ptInfo.setTrainEndPlace(train.getToCityName());
                ptInfoList.add(ptInfo);
            }
            return ptInfoList;
        }
        private String planeStartPlace;
        private String planeEndPlace;
        /**
         * Maps each flight to a new PtInfo in list order, filling only flight-side fields; the
         * instance it is called on is neither read nor changed.
         */
        public List<PtInfo> fromFlightDetails(List<TaResponse.FlightNoDetailData> flightList) {
            List<PtInfo> ptInfoList = new ArrayList<>();
            for (TaResponse.FlightNoDetailData flight : flightList) {
                // As with trains, tripType stays 0 on these items.
                PtInfo ptInfo = new PtInfo();
                ptInfo.setPlaneStartPlace(flight.getDepartCityName());
                ptInfo.setPlaneEndPlace(flight.getArrivalCityName());
                ptInfo.setStartPort(flight.getDepartAirportName());
                ptInfo.setEndPort(flight.getArrivalAirportName());
                // Both the ready-made time strings and the numeric times are kept; the card uses
                // the numeric ones through getPlaneStartTime and getPlaneEndTime.
                ptInfo.setStartTime(flight.getDepartTimeStr());
                ptInfo.setEndTime(flight.getArrivalTimeStr());
                ptInfo.setPlaneStartTimeLong(flight.getDepartTime());
                ptInfo.setPlaneEndTimeLong(flight.getArrivalTime());
                ptInfo.setPtNumber(flight.getFlightNo());
                ptInfo.setPtName(flight.getAirline());
                ptInfo.setStartPortCode(flight.getDepartAirport());
                ptInfo.setEndPortCode(flight.getArrivalAirport());
                ptInfo.setEndPortTerminal(flight.getArrivalTerminal());
                ptInfo.setStartPortTerminal(flight.getDepartTerminal());
                ptInfo.setStartPortShort(flight.getDepartAirportNameAbbrev());
                ptInfo.setEndPortShort(flight.getArrivalAirportNameAbbrev());
                ptInfo.setAddFlightType(flight.getFcategory());
                ptInfoList.add(ptInfo);
            }
            return ptInfoList;
        }
        /**
         * Train-side fields; startStation and endStation decide train readiness.
         */
        private String startStation;
        private String endStation;
        private String trainStartPlace;
        private String trainEndPlace;

        public String getStartStation() {
            return startStation;
        }

        public void setStartStation(String startStation) {
            this.startStation = startStation;
        }

        public String getEndStation() {
            return endStation;
        }

        public void setEndStation(String endStation) {
            this.endStation = endStation;
        }

        /**
         * Seconds times 1000 gives milliseconds, shown as hour and minute.
         */
        public String getTrainStartTime() {
            return TravelUtils.formatTime(trainStartTimeLong * 1000, "HH:mm");
        }

        public String getTrainEndTime() {
            return TravelUtils.formatTime(trainEndTimeLong * 1000, "HH:mm");
        }

        public String getPlaneStartTime() {
            return TravelUtils.formatTime(planeStartTimeLong * 1000, "HH:mm");
        }

        public String getPlaneEndTime() {
            return TravelUtils.formatTime(planeEndTimeLong * 1000, "HH:mm");
        }
        @Override
        public void onTripChanged(@Nullable TripInfo tripInfo) {
            // A null trip leaves every field, tripType included, unchanged.
            if (tripInfo == null) {
                return;
            }
            // tripType is set before the branch, so even a type other than 4 or 3 is recorded;
            // fields of the other type keep whatever values they had.
            setTripType(tripInfo.getTripType());
            if (4L == tripInfo.getTripType()) {
                planeStartPlace = tripInfo.getPlaneStartPlace();
                planeEndPlace = tripInfo.getPlaneEndPlace();
                ptNumber = tripInfo.getFlightNumber();
                startPort = tripInfo.getStartPort();
                endPort = tripInfo.getEndPort();
                ptName = tripInfo.getAirline();
                startPortCode = tripInfo.getStartAirportCode();
                endPortCode = tripInfo.getEndAirportCode();
                startPortTerminal = tripInfo.getStartTerminal();
                endPortTerminal = tripInfo.getEndTerminal();
                addFlightType = tripInfo.getAddFlightType();
                startPortShort = tripInfo.getStartPortShort();
                endPortShort = tripInfo.getEndPortShort();
                planeStartTimeLong = tripInfo.getPlaneStartTime();
                planeEndTimeLong = tripInfo.getPlaneEndTime();
                tripId = tripInfo.getSubTripType();
                title = tripInfo.getTitle();
            } else if (3L == tripInfo.getTripType()) {
                trainStartPlace = tripInfo.getTrainStartPlace();
                trainEndPlace = tripInfo.getTrainEndPlace();
                ptNumber = tripInfo.getTrainNumber();
                startStation = tripInfo.getStartStation();
                endStation = tripInfo.getEndStation();
                trainStartTimeLong = tripInfo.getTrainStartTime();
                trainEndTimeLong = tripInfo.getTrainEndTime();
                tripId = tripInfo.getSubTripType();
                title = tripInfo.getTitle();
            }
        }

        @Override
        public void onTripSaved(@NonNull TripInfo tripInfo) {
            // Only the branch for the current type writes, so for any other type the TripInfo is
            // left as it was.
            if (4L == getTripType()) {
                tripInfo.setPlaneStartPlace(planeStartPlace);
                tripInfo.setPlaneEndPlace(planeEndPlace);
                tripInfo.setFlightNumber(ptNumber);
                tripInfo.setStartPort(startPort);
                tripInfo.setEndPort(endPort);
                tripInfo.setAirline(ptName);
                tripInfo.setStartAirportCode(startPortCode);
                tripInfo.setEndAirportCode(endPortCode);
                tripInfo.setStartTerminal(startPortTerminal);
                tripInfo.setEndTerminal(endPortTerminal);
                tripInfo.setAddFlightType(addFlightType);
                tripInfo.setStartPortShort(startPortShort);
                tripInfo.setEndPortShort(endPortShort);
                tripInfo.setPlaneStartTime(planeStartTimeLong);
                tripInfo.setPlaneEndTime(planeEndTimeLong);
                tripInfo.setSubTripType(tripId);
                tripInfo.setTitle(title);
            } else if (3L == getTripType()) {
                tripInfo.setTrainStartPlace(trainStartPlace);
                tripInfo.setTrainEndPlace(trainEndPlace);
                tripInfo.setTrainNumber(ptNumber);
                tripInfo.setStartStation(startStation);
                tripInfo.setEndStation(endStation);
                tripInfo.setTrainStartTime(trainStartTimeLong);
                tripInfo.setTrainEndTime(trainEndTimeLong);
                tripInfo.setSubTripType(tripId);
                tripInfo.setTitle(title);
            }

        }

        /**
         * Covers only the start side, whatever the name says: start airport name and code for
         * flights, start station for trains; any other type gives false.
         */
        private boolean isPlaneRouteValid() {
            boolean result = false;
            if (4L == getTripType()) {
                if (!(TextUtils.isEmpty(startPort) || TextUtils.isEmpty(startPortCode))) {
                    result = true;
                }
            } else if (3L == getTripType()) {
                if (!TextUtils.isEmpty(startStation)) {
                    result = true;
                }
            }
            return result;
        }

        /**
         * Covers the end side the same way: end airport name and code for flights, end station for
         * trains, and false for any other type.
         */
        private boolean isTrainRouteValid() {
            boolean result = false;
            if (4L == getTripType()) {
                if (!(TextUtils.isEmpty(endPort) || TextUtils.isEmpty(endPortCode))) {
                    result = true;
                }
            } else if (3L == getTripType()) {
                if (!TextUtils.isEmpty(endStation)) {
                    result = true;
                }
            }
            return result;
        }

        public long getTripType() {
            return tripType;
        }

        public void setTripType(long tripType) {
            this.tripType = tripType;
        }

        /**
         * Train departure time in seconds; the display getters multiply it by 1000.
         */
        private long trainStartTimeLong;

        public long getTrainStartTimeLong() {
            return trainStartTimeLong;
        }

        public void setTrainStartTimeLong(long trainStartTimeLong) {
            this.trainStartTimeLong = trainStartTimeLong;
        }

        private long trainEndTimeLong;

        public long getTrainEndTimeLong() {
            return trainEndTimeLong;
        }

        public void setTrainEndTimeLong(long trainEndTimeLong) {
            this.trainEndTimeLong = trainEndTimeLong;
        }

        /**
         * Flight departure time in seconds, as the display getters and the header date read it.
         */
        private long planeStartTimeLong;

        public long getPlaneStartTimeLong() {
            return planeStartTimeLong;
        }

        public void setPlaneStartTimeLong(long planeStartTimeLong) {
            this.planeStartTimeLong = planeStartTimeLong;
        }

        private long planeEndTimeLong;

        public long getPlaneEndTimeLong() {
            return planeEndTimeLong;
        }

        public void setPlaneEndTimeLong(long planeEndTimeLong) {
            this.planeEndTimeLong = planeEndTimeLong;
        }

        public String getPlaneStartPlace() {
            return planeStartPlace;
        }

        public void setPlaneStartPlace(String planeStartPlace) {
            this.planeStartPlace = planeStartPlace;
        }

        public String getPlaneEndPlace() {
            return planeEndPlace;
        }

        public void setPlaneEndPlace(String planeEndPlace) {
            this.planeEndPlace = planeEndPlace;
        }

        public String getTrainStartPlace() {
            return trainStartPlace;
        }

        public void setTrainStartPlace(String trainStartPlace) {
            this.trainStartPlace = trainStartPlace;
        }

        public String getTrainEndPlace() {
            return trainEndPlace;
        }

        public void setTrainEndPlace(String trainEndPlace) {
            this.trainEndPlace = trainEndPlace;
        }
    }
}
