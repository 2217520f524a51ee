/*
 * Form for a trip's start and end points and its travel mode: 0 is car, 1 is bus, 2 is taxi.
 * prepareData has to run before the view is used, because it creates the shared TripFormData that
 * every handler reads. onCreateView inflates the layout and calls reset, which copies that data
 * into the views after a delay. Tapping a point field records which end is being picked and opens
 * the address search page. restoreState then writes the chosen place into that end and reports
 * readiness to the listener, and bindTripInfo copies the finished form back into a TripInfo.
 */
package com.baidu.baidumaps.ugc.travelassistant.widget;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.ugc.commonplace.CommonAddrSearchPage;
import com.baidu.baidumaps.ugc.travelassistant.util.TravelUtils;
import com.baidu.baidumaps.ugc.travelassistant.util.TripSettings;
import com.baidu.baidumaps.ugc.travelassistant.view.addtrip.TripFormWidget;
import com.baidu.baidumaps.ugc.travelassistant.view.addtrip.TripInfo;
import com.baidu.baidumaps.ugc.travelassistant.view.addtrip.TripInfoCallback;
import com.baidu.baidumaps.ugc.usercenter.api.UserCenterPrefs;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;

public class TripAddFragment extends Fragment implements View.OnClickListener, TripFormWidget {

    private EditText startPointEdit;
    private EditText endPointEdit;

    /**
     * Kept across onCreateView calls, so views are looked up and click listeners bound only on the
     * first inflation.
     */
    private View rootView;

    /**
     * Created lazily in prepareData and reused afterwards; the select methods, onClick,
     * restoreState, isDataReady and bindTripInfo all dereference it without a null check.
     */
    private TripFormData formData;

    private TextView startPointTip;
    private TextView endPointTip;
    private LinearLayout tripTypeLayout;

    /**
     * Receives onPrepared from restoreState after each picked point; may be null, in which case
     * nothing is reported.
     */
    private TripCompleteCallback listener;

    private RelativeLayout carLayout;
    private RelativeLayout busLayout;
    private RelativeLayout taxiLayout;
    private ImageView carIcon;
    private ImageView taxiIcon;
    private ImageView busIcon;
    private TextView carText;
    private TextView busText;
    private TextView taxiText;
    private LinearLayout dividerView;
    private TextView headerTitle;
    private TextView headerBrief;
    private View dividerUp;
    /**
     * Picks edit-page or add-page log keys, whether the mode row is shown, and whether onTripSaved
     * writes the trip type. Only prepareData with non-null data changes it, so a later call with
     * null data keeps the previous value.
     */
    private boolean isEdit = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.travel_assistant_add_trip_from_to, container, false);
            initViews();
        }
        // Runs on every onCreateView, including when the cached rootView is returned, so the views
        // always reflect the current formData.
        reset();

        return rootView;
    }

    public void initViews() {
        initHeaderViews();
        initTripTypeViews();
        initPointViews();
        initTipViews();
    }

    /**
     * Shows the mode row and hides the header and tips, then highlights one mode: 0 gives car, 1
     * gives bus, and any other value, for example 2 or 7, gives taxi.
     */
    public void selectTripType(long tripType) {
        headerTitle.setVisibility(View.GONE);
        headerBrief.setVisibility(View.GONE);
        startPointTip.setVisibility(View.GONE);
        endPointTip.setVisibility(View.GONE);
        tripTypeLayout.setVisibility(View.VISIBLE);
        dividerView.setVisibility(View.VISIBLE);
        dividerUp.setVisibility(View.VISIBLE);

        // Each branch also logs, stores the type in formData and persists it through saveTripType,
        // so restoring an edited trip rewrites the saved preference.
        if (tripType == 0) {
            selectCarTrip();
            return;
        } else if (tripType == 1) {
            selectBusTrip();
            return;
        }
        selectTaxiTrip();
    }

    public void initTripTypeViews() {
        tripTypeLayout = (LinearLayout) rootView.findViewById(R.id.trip_type_layout);
        dividerView = (LinearLayout) rootView.findViewById(R.id.divider_view);
        dividerUp = rootView.findViewById(R.id.divider_up);
        carLayout = (RelativeLayout) rootView.findViewById(R.id.car_layout);
        carLayout.setOnClickListener(this);
        taxiLayout = (RelativeLayout) rootView.findViewById(R.id.taxi_layout);
        taxiLayout.setOnClickListener(this);
        busLayout = (RelativeLayout) rootView.findViewById(R.id.bus_layout);
        busLayout.setOnClickListener(this);

        carIcon = (ImageView) rootView.findViewById(R.id.icon_car);
        taxiIcon = (ImageView) rootView.findViewById(R.id.icon_taxi);
        busIcon = (ImageView) rootView.findViewById(R.id.icon_bus);

        carText = (TextView) rootView.findViewById(R.id.text_car);
        taxiText = (TextView) rootView.findViewById(R.id.text_taxi);
        busText = (TextView) rootView.findViewById(R.id.text_bus);
    }

    /**
     * Sets all three icons and labels, not only the car ones, so exactly one mode appears blue
     * whatever was selected before.
     */
    public void selectCarTrip() {
        if (isEdit) {
            ControlLogStatistics.getInstance().addLog("TripEditPG.car");
        } else {
            ControlLogStatistics.getInstance().addLog("TripAddPG.otherCar");
        }
        formData.tripType = 0;
        saveTripType(0L);
        carIcon.setBackgroundResource(R.drawable.trip_edit_driver_blue);
        taxiIcon.setBackgroundResource(R.drawable.trip_edit_taxi_gray);
        busIcon.setBackgroundResource(R.drawable.trip_edit_bus_gray);
        carText.setTextColor(TravelUtils.getColorById(R.color.trip_carTaxiBus_blue_color));
        taxiText.setTextColor(TravelUtils.getColorById(R.color.trip_carTaxiBus_default_color));
        busText.setTextColor(TravelUtils.getColorById(R.color.trip_carTaxiBus_default_color));
    }

    public void selectTaxiTrip() {
        if (isEdit) {
            ControlLogStatistics.getInstance().addLog("TripEditPG.taxi");
        } else {
            ControlLogStatistics.getInstance().addLog("TripAddPG.otherTaxi");
        }
        formData.tripType = 2;
        saveTripType(2L);
        carIcon.setBackgroundResource(R.drawable.trip_edit_driver_gray);
        taxiIcon.setBackgroundResource(R.drawable.trip_edit_taxi_blue);
        busIcon.setBackgroundResource(R.drawable.trip_edit_bus_gray);
        carText.setTextColor(TravelUtils.getColorById(R.color.trip_carTaxiBus_default_color));
        taxiText.setTextColor(TravelUtils.getColorById(R.color.trip_carTaxiBus_blue_color));
        busText.setTextColor(TravelUtils.getColorById(R.color.trip_carTaxiBus_default_color));
    }

    public void selectBusTrip() {
        if (isEdit) {
            ControlLogStatistics.getInstance().addLog("TripEditPG.bus");
        } else {
            ControlLogStatistics.getInstance().addLog("TripAddPG.otherBus");
        }
        formData.tripType = 1;
        saveTripType(1L);
        carIcon.setBackgroundResource(R.drawable.trip_edit_driver_gray);
        taxiIcon.setBackgroundResource(R.drawable.trip_edit_taxi_gray);
        busIcon.setBackgroundResource(R.drawable.trip_edit_bus_blue);
        carText.setTextColor(TravelUtils.getColorById(R.color.trip_carTaxiBus_default_color));
        taxiText.setTextColor(TravelUtils.getColorById(R.color.trip_carTaxiBus_default_color));
        busText.setTextColor(TravelUtils.getColorById(R.color.trip_carTaxiBus_blue_color));
    }

    /**
     * Stores the chosen mode as the add-trip preference in the user-center settings, separately
     * from formData.
     */
    public void saveTripType(long type) {
        UserCenterPrefs.getInstance().setBmtaAddTripType(type);
    }

    public void initHeaderViews() {
        headerTitle = (TextView) rootView.findViewById(R.id.header_title);
        headerBrief = (TextView) rootView.findViewById(R.id.header_brief);
    }

    public void initPointViews() {
        startPointEdit = (EditText) rootView.findViewById(R.id.trip_add_start_point);
        startPointEdit.setOnClickListener(this);
        endPointEdit = (EditText) rootView.findViewById(R.id.trip_add_end_point);
        endPointEdit.setOnClickListener(this);
    }

    public void initTipViews() {
        startPointTip = (TextView) rootView.findViewById(R.id.trip_add_start_point_tip);
        endPointTip = (TextView) rootView.findViewById(R.id.trip_add_end_point_tip);
    }

    /**
     * Mode taps are ignored when that mode is already selected, so no duplicate log or preference
     * write happens. Point taps open the shared address search page with the same "from" marker
     * for both ends.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.car_layout:
                if (formData.tripType != 0) {
                    selectCarTrip();
                }
                break;
            case R.id.taxi_layout:
                if (formData.tripType != 2) {
                    selectTaxiTrip();
                }
                break;
            case R.id.bus_layout:
                if (formData.tripType != 1) {
                    selectBusTrip();
                }
                break;
            case R.id.trip_add_start_point:
                if (isEdit) {
                    ControlLogStatistics.getInstance().addLog("TripEditPG.location");
                }
                // restoreState reads this flag to decide whether the search result fills the start
                // or the end point.
                formData.isStartPoint = true;
                startPointTip.setVisibility(View.GONE);
                Bundle startBundle = new Bundle();
                startBundle.putString("from", "trip");
                TaskManagerFactory.getTaskManager().navigateTo(TaskManagerFactory.getTaskManager().getContext(), CommonAddrSearchPage.class.getName(), startBundle);
                break;
            case R.id.trip_add_end_point:
                if (isEdit) {
                    ControlLogStatistics.getInstance().addLog("TripEditPG.dest");
                }
                formData.isStartPoint = false;
                endPointTip.setVisibility(View.GONE);
                Bundle endBundle = new Bundle();
                endBundle.putString("from", "trip");
                TaskManagerFactory.getTaskManager().navigateTo(TaskManagerFactory.getTaskManager().getContext(), CommonAddrSearchPage.class.getName(), endBundle);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化数据
     *
     * @param data
     * @param listener
     */
    @Override
    public void prepareData(@Nullable TripInfo data, boolean isEdit, TripCompleteCallback listener) {
        // The listener is replaced on every call, while formData below is created only once and
        // then overwritten in place.
        this.listener = listener;
        if (formData == null) {
            formData = new TripFormData();
        }

        // With no existing trip, only tripType is changed: names and locations keep whatever a
        // previous call left, and isEdit is not touched.
        if (data == null) {
            formData.tripType = TripSettings.getRemindTime();
        } else {
            formData.onTripChanged(data);
            this.isEdit = isEdit;
        }
    }

    /**
     * Posts to the calling thread's Looper with a 100 ms delay, so it must be called on a thread
     * that has one, which onCreateView does. The Runnable reads formData when it runs, so changes
     * made during the delay are shown. Nothing happens before both the view and the data exist.
     */
    @Override
    public void reset() {

        if (rootView != null && formData != null) {
            new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    startPointEdit.setText(formData.startName);
                    // An empty start name is the case onTripChanged produces when no usable
                    // current location exists, so the hint asks the user to enter the start
                    // manually.
                    if (TextUtils.isEmpty(formData.startName)) {
                        startPointEdit.setHint("定位失败，请手动添加");
                    }
                    endPointEdit.setText(formData.endName);

                    // In edit mode selectTripType shows the mode row and also logs and saves the
                    // type. In add mode the row and both dividers stay hidden.
                    if (isEdit) {
                        selectTripType(formData.tripType);
                    } else {
                        dividerView.setVisibility(View.GONE);
                        tripTypeLayout.setVisibility(View.GONE);
                        dividerUp.setVisibility(View.GONE);
                        ControlLogStatistics.getInstance().addLog("TripAddPG.placeShow");
                    }

                    // The start tip is only ever hidden here, never shown. The end tip is shown or
                    // hidden on each reset depending on completeness.
                    if (formData.isStartComplete()) {
                        startPointTip.setVisibility(View.GONE);
                    }
                    if (formData.isEndComplete()) {
                        endPointTip.setVisibility(View.GONE);
                    } else {
                        endPointTip.setVisibility(View.VISIBLE);
                    }
                }
            }, 100);
        }
    }

    /**
     * Fills whichever end isStartPoint names from the search result. An empty name becomes a
     * placeholder label, and the type is "poi" when a uid is present, otherwise "loc". Example:
     * uid "" and loc "116.3,39.9" gives type "loc" and a complete point; a bundle without loc
     * leaves that point incomplete. A null bundle changes nothing and notifies no one.
     */
    @Override
    public void restoreState(Bundle bundle) {
        if (bundle != null) {
            String name = bundle.getString("name");
            if (TextUtils.isEmpty(name)) {
                name = "地图上的点";
            }
            String uid = bundle.getString("uid");
            String loc = bundle.getString("loc");
            String type = "loc";
            if (!TextUtils.isEmpty(uid)) {
                type = "poi";
            }

            if (formData.isStartPoint) {
                formData.startName = name;
                formData.startUid = uid;
                formData.startLoc = loc;
                formData.startType = type;
                ControlLogStatistics.getInstance().addArg("info", name);
                ControlLogStatistics.getInstance().addLog("TripAddPG.location");
            } else {
                formData.endName = name;
                formData.endUid = uid;
                formData.endLoc = loc;
                formData.endType = type;
                ControlLogStatistics.getInstance().addArg("info", name);
                ControlLogStatistics.getInstance().addLog("TripAddPG.dest");
            }


            // The listener learns whether both ends are now complete, not just the one that was
            // picked.
            if (listener != null) {
                listener.onPrepared(isDataReady());
            }
        }
    }

    /**
     * A point counts as complete when its name, type and loc are all non-empty; the uid is not
     * required.
     */
    @Override
    public boolean isDataReady() {

        return formData.isStartComplete() && formData.isEndComplete();
    }

    /**
     * Holds both ends as name, loc, uid and type strings, all starting empty so neither end is
     * complete until filled. It also holds which end is being picked and the mode number.
     */
    class TripFormData implements TripInfoCallback {
        String startName = "";
        String startLoc = "";
        String startUid = "";
        String startType = "";
        String endName = "";
        String endLoc = "";
        String endUid = "";
        String endType = "";
        boolean isStartPoint = true;
        long tripType;

        private boolean isStartComplete() {
            return !TextUtils.isEmpty(startName) && !TextUtils.isEmpty(startType) && !TextUtils.isEmpty(startLoc);
        }

        private boolean isEndComplete() {
            return !TextUtils.isEmpty(endName) && !TextUtils.isEmpty(endType) && !TextUtils.isEmpty(endLoc);
        }

        /**
         * Copies every field from an existing trip. If the start is still incomplete, it replaces
         * the start with the device's current location as type "rloc" with an empty uid.
         * TextUtils.isEmpty treats null getters as empty, so null values from info also trigger
         * this.
         */
        @Override
        public void onTripChanged(@Nullable TripInfo info) {
            if (info != null) {
                startName = info.getStartName();
                startLoc = info.getStartLoc();
                startUid = info.getStartUid();
                startType = info.getStartType();
                endName = info.getEndName();
                endLoc = info.getEndLoc();
                endUid = info.getEndUid();
                endType = info.getEndType();
                tripType = info.getTripType();

                if (!isStartComplete()) {
                    LocationManager.LocData curLocation = LocationManager.getInstance().getCurLocation(null);
                    if (curLocation != null) {
                        // A latitude or longitude of -1 is treated as no fix, so the name stays
                        // empty and the start remains incomplete even though a loc string is built
                        // below.
                        if(curLocation.latitude == -1 || curLocation.longitude == -1) {
                            startName = "";
                        } else {
                            startName = curLocation.addr;
                        }
                    } else {
                        startName = "";
                    }
                    // Written longitude first, for example longitude 116.3 and latitude 39.9 give
                    // "116.3,39.9"; without a location the loc is empty.
                    startLoc = curLocation != null ? curLocation.longitude + "," + curLocation.latitude : "";
                    startUid = "";
                    startType = "rloc";
                }
            }
        }

        /**
         * Writes every point field back into info, but the trip type only when editing, so for a
         * new trip info keeps the type it already had.
         */
        @Override
        public void onTripSaved(@org.jetbrains.annotations.NotNull TripInfo info) {
            info.setStartName(startName);
            info.setStartLoc(startLoc);
            info.setStartUid(startUid);
            info.setStartType(startType);
            info.setEndName(endName);
            info.setEndLoc(endLoc);
            info.setEndUid(endUid);
            info.setEndType(endType);
            if (isEdit) {
                info.setTripType(tripType);
            }
        }
    }

    /**
     * 把formData中的数据写入info
     *
     * @param info
     */
    @Override
    public void bindTripInfo(@org.jetbrains.annotations.NotNull TripInfo info) {
        // formData must already exist, which prepareData guarantees.
        formData.onTripSaved(info);
    }

    /**
     * Returns one fixed prompt asking for both points, whichever of them is missing.
     */
    @Override
    public String getErrorMessage() {
        return "请输入起终点";
    }
}
