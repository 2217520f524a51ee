/*
 * Drives the map's locate button. A click either starts locating, when no valid fix exists, or
 * moves the shared MapViewConfig position status through NORMAL, FOLLOWING and COMPASS, posting
 * bus events so the map reacts. changeButtonUI redraws the button from that status, switching
 * between the icon and progress children, and restarts the orientation sensors. While locating, a
 * main-looper message fires after 15 seconds and falls back to NORMAL unless a GetLocatedEvent
 * removes it first. onStateCreate registers for bus events and fetches mapView; onStateDestroy
 * unregisters and drops any pending timeout.
 */
package com.baidu.mapframework.common.mapview;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.event.EmptyMarker;
import com.baidu.baidumaps.mylocation.event.LocationEvent;
import com.baidu.baidumaps.mylocation.event.SimpleLocationItem;
import com.baidu.baidumaps.mylocation.page.MyLocationBar;
import com.baidu.mapframework.common.beans.ChangeButtonUIEvent;
import com.baidu.mapframework.common.beans.CurrentMapStatusEvent;
import com.baidu.mapframework.common.beans.GetLocatedEvent;
import com.baidu.mapframework.common.beans.PositionStatusEvent;
import com.baidu.mapframework.common.beans.SmallStreetImageClearEvent;
import com.baidu.mapframework.common.beans.ToOtherPageEvent;
import com.baidu.mapframework.common.beans.UpdatePositionEvent;
import com.baidu.mapframework.common.mapview.MapViewConfig.PositionStatus;
import com.baidu.mapframework.common.sensor.OrientationManager;
import com.baidu.mapframework.common.util.FBI;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.location.LocationManager.LocData;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.event.CancelCompassEvent;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.ThreadUtil;

public class LocationAction implements Stateful, BMEventBus.OnEvent {
    private static final int COMPASS_TIP_DELAY_MS  = 700;
    private static final int TOAST_Y_OFFSET        = -100;
    /**
     * The compass tip is shown at most once per process.
     */
    private static boolean   compassTipShown       = false;

    /**
     * Application context, used for the locating toast and the compass tip image view.
     */
    private Context context = AppContextHolder.getContext();
    private LinearLayout locationLayout;
    private ViewSwitcher viewSwitcher;
    private ImageView locationIcon;
    private ProgressBar locationProgress;

    private MapViewConfig mapViewConfig;

    /**
     * Posted only by handleLocationClick; removed when a fix arrives, on destroy, and on a later
     * click that finds a valid fix.
     */
    private static final int MSG_LOCATING_TIMEOUT = 1;

    private MapGLSurfaceView mapView;

    /**
     * Holds the last compass tip toast so changeButtonUI can cancel it on the next redraw.
     */
    private Toast toast;

    /**
     * Bound to the main looper, so the timeout work below touches views on the UI thread wherever
     * the message was sent from.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_LOCATING_TIMEOUT:
                    MToast.show(AppContextHolder.getContext(), R.string.locating_error);

                    // Leaving LOCATING here is what re-enables clicks, since handleLocationClick
                    // ignores clicks while the status is LOCATING.
                    MapViewConfig.getInstance().setPositionStatus(PositionStatus.NORMAL);

                    changeButtonUI();
                    break;
                default:
                    super.handleMessage(msg);
            }

        }

    };

    /**
     * Looks up the button views in v. Either click target may be absent, and both route to
     * handleLocationClick. changeButtonUI uses viewSwitcher and locationIcon without null checks,
     * so layouts given to this class must contain them.
     */
    public LocationAction(View v){

        locationLayout = (LinearLayout) FBI.$(v, R.id.location);
        viewSwitcher = (ViewSwitcher) FBI.$(v, R.id.vs_location);
        if (locationLayout != null) {
            locationLayout.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    handleLocationClick(v);
                }
            });
        }
        if (viewSwitcher != null) {
            viewSwitcher.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    handleLocationClick(v);
                }
            });
        }
        locationIcon = (ImageView) FBI.$(v, R.id.location_icon);
        locationProgress = (ProgressBar) FBI.$(v, R.id.location_progress);
        mapViewConfig=MapViewConfig.getInstance();
    }

    @Override
    public void onStateCreate() {
        // Registers for the same eight event types that onEvent dispatches, so adding a type means
        // changing both lists.
        BMEventBus.getInstance().registSticky(
                this,
                CancelCompassEvent.class,
                ChangeButtonUIEvent.class, LocationEvent.class,
                GetLocatedEvent.class, MotionEvent.class,
                PositionStatusEvent.class, EmptyMarker.class,
                ToOtherPageEvent.class);
        // mapView is only read by logLocationStatus, so that method must not run before this state
        // is created.
        mapView = MapViewFactory.getInstance().getMapView();
        // Draws the button for whatever status MapViewConfig already holds, since that config
        // instance is shared and may have changed while this state did not exist.
        changeButtonUI();
    }

    @Override
    public void onStateDestroy() {
        BMEventBus.getInstance().unregist(this);
        // Removing the timeout below would leave the status stuck in LOCATING, because only the
        // timeout resets it; so the status is reset here when a timeout was still pending.
        if (handler.hasMessages(MSG_LOCATING_TIMEOUT) && mapViewConfig.getPositionStatus() == PositionStatus.LOCATING) {
            mapViewConfig.setPositionStatus(PositionStatus.NORMAL);
        }
        handler.removeMessages(MSG_LOCATING_TIMEOUT);
    }

    private void handleLocationClick(View view) {

        // A second click during locating is ignored; the pending timeout or a PositionStatusEvent
        // ends that state.
        if (mapViewConfig.getPositionStatus() == PositionStatus.LOCATING) {
            return;
        }

        //if locdata not valid, start locating and schedule a timeout
        if (!LocationManager.getInstance().isLocationValid()){
            mapViewConfig.setPositionStatus(PositionStatus.LOCATING);
            changeButtonUI();
            MToast.show(context, R.string.locating);
            // 15*1000 gives a timeout of 15000 ms.
            handler.sendEmptyMessageDelayed(MSG_LOCATING_TIMEOUT, 15*1000);
            return ;
        }

        // A valid fix makes any timeout left from an earlier click obsolete.
        handler.removeMessages(MSG_LOCATING_TIMEOUT);

        LocData locData = LocationManager.getInstance().getCurLocation(null);

        // Clicks cycle NORMAL to FOLLOWING to COMPASS and back to FOLLOWING. Each
        // CurrentMapStatusEvent carries the status being left, not the new one: for example, a
        // click in FOLLOWING sets COMPASS and posts FOLLOWING.
        switch (mapViewConfig.getPositionStatus()) {
            case NORMAL:
                mapViewConfig.setPositionStatus(PositionStatus.FOLLOWING);
                BMEventBus.getInstance().post(new CurrentMapStatusEvent(PositionStatus.NORMAL));
                String name = locData.addr;
                // The casts drop any fractional part of latitude and longitude.
                GeoPoint geoPt = new GeoPoint((int) locData.latitude, (int) locData.longitude);
                BMEventBus.getInstance().post(new SimpleLocationItem(name, geoPt,locData.floorId));
                if (LocationManager.getInstance().isIndoorMode()) {
                    BMEventBus.getInstance().post(new UpdatePositionEvent(locData));
                }
                break;
            case FOLLOWING:
                mapViewConfig.setPositionStatus(PositionStatus.COMPASS);
                BMEventBus.getInstance().post(new CurrentMapStatusEvent(PositionStatus.FOLLOWING));
                break;
            case COMPASS:
                mapViewConfig.setPositionStatus(PositionStatus.FOLLOWING);
                BMEventBus.getInstance().post(new CurrentMapStatusEvent(PositionStatus.COMPASS));
                break;
        }

        // Reached from all three switch branches; LOCATING never gets here because of the early
        // returns above.
        changeButtonUI();
        BMEventBus.getInstance().post(new SmallStreetImageClearEvent());

    }

    /**
     * Records the current status as a pair of codes, together with the map center and zoom level,
     * then adds the log under the given name. It needs mapView, which is set in onStateCreate.
     */
    private void logLocationStatus(String log) {
        String st = "";
        String lastst = "";
        switch (mapViewConfig.getPositionStatus()) {
            case NORMAL:
                st = "1";
                lastst = "0";
                break;
            case FOLLOWING:
                st = "2";
                lastst = "1";
                break;
            case COMPASS:
                st = "1";
                lastst = "2";
                break;
            case LOCATING:
                st = "0";
                lastst = "0";
                break;
        }
        MapStatus mapStatus = mapView.getMapStatus();
        ControlLogStatistics.getInstance().addArg("cx", (int) mapStatus.centerPtX);
        ControlLogStatistics.getInstance().addArg("cy", (int) mapStatus.centerPtY);
        ControlLogStatistics.getInstance().addArg("lv", (int) mapStatus.level);

        ControlLogStatistics.getInstance().addArg("lastst", lastst);
        ControlLogStatistics.getInstance().addArg("st", st);
        ControlLogStatistics.getInstance().addLog(log);
    }

    /**
     * 根据当前定位状态改变按钮的UI
     */
    public void changeButtonUI() {

        // Hides any compass tip from an earlier COMPASS state as soon as the button is redrawn.
        if (toast != null) {
            toast.cancel();
        }

        switch(mapViewConfig.getPositionStatus()){
            case NORMAL:
                showIconView();
                locationIcon.setImageResource(R.drawable.bmskin_main_icon_location);
                break;
            case FOLLOWING:
                showIconView();
                locationIcon.setImageResource(R.drawable.bmskin_main_icon_follow);
                break;
           case COMPASS:
                showIconView();
                locationIcon.setImageResource(R.drawable.main_icon_compass);
                // The tip is delayed 700 ms and showCompassTip checks the status again, so leaving
                // COMPASS within that time suppresses it.
                locationIcon.postDelayed(new Runnable() {
                    @Override
                    public void run () {
                        showCompassTip();
                    }
                }, COMPASS_TIP_DELAY_MS);
                break;
            case LOCATING:
                showProgressView();
                break;
        }

        // Runs for every status, LOCATING included.
        resetSensorManager();
    }

    private void showCompassTip() {
        if (!LocationAction.compassTipShown
            && (this.mapViewConfig.getPositionStatus() ==  PositionStatus.COMPASS)) {
            // Set before the toast is built, so a failure below still uses up the single showing
            // for this process.
            LocationAction.compassTipShown = true;
            try {
                ImageView toastView = new ImageView(context);
                toastView.setImageResource(R.drawable.chebiaodian_tip);
                toast = new Toast(AppContextHolder.getContext());
                toast.setView(toastView);
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, TOAST_Y_OFFSET);
                toast.setDuration(Toast.LENGTH_SHORT);
                //让你的View显示出来
                toast.show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Restarts the orientation sensors off the calling thread through ThreadUtil; below
     * GINGERBREAD it does nothing.
     */
    private void resetSensorManager() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            ThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    OrientationManager sensorManager = OrientationManager
                            .getInstance();
                    sensorManager.restartSensors();
                }
            });
        }
    }

    private void showIconView() {
        // With two children, showNext runs only when the wanted view is not the shown one, so
        // repeated calls never flip it away.
        if (viewSwitcher.getCurrentView() != locationIcon) {
            viewSwitcher.showNext();
        }
    }

    /**
     * Mirrors showIconView for the progress child.
     */
    private void showProgressView() {
        if (viewSwitcher.getCurrentView() != locationProgress) {
            viewSwitcher.showNext();
        }
    }

    @Override
    public void onEvent(Object event) {
        if((event instanceof CancelCompassEvent)){
            onEventMainThread((CancelCompassEvent)event);
        }else if((event instanceof ChangeButtonUIEvent)){
            onEventMainThread((ChangeButtonUIEvent)event);
        }else if((event instanceof LocationEvent)){
            onEventMainThread((LocationEvent)event);
        }else if((event instanceof GetLocatedEvent)){
            onEventMainThread((GetLocatedEvent)event);
        }else if((event instanceof MotionEvent)){
            onEventMainThread((MotionEvent)event);
        }else if((event instanceof PositionStatusEvent)){
            onEventMainThread((PositionStatusEvent)event);
        }else if((event instanceof EmptyMarker)){
            onEventMainThread((EmptyMarker)event);
        }else if((event instanceof ToOtherPageEvent)){
            onEventMainThread((ToOtherPageEvent)event);
        }
    }

    private void onEventMainThread(ToOtherPageEvent event) {
        // On this event the sensors are restarted only while in COMPASS mode.
        if (mapViewConfig.getPositionStatus()==PositionStatus.COMPASS) {
            resetSensorManager();
        }
    }

    private void onEventMainThread(ChangeButtonUIEvent event) {
        changeButtonUI();
    }

    /**
     * A fix arrived, so the timeout must not later report an error or reset the status.
     */
    private void onEventMainThread(GetLocatedEvent event){
        handler.removeMessages(MSG_LOCATING_TIMEOUT);
    }

    private void onEventMainThread(PositionStatusEvent event) {
        PositionStatus positionStatus = event.getPositionStatus();
        // A null status is ignored, leaving the status and the button unchanged.
        if (positionStatus != null) {
            mapViewConfig.setPositionStatus(positionStatus);
            changeButtonUI();
        }
    }

    private void onEventMainThread(MotionEvent event){
        PositionStatus mCurrentPositionStatus=mapViewConfig.getPositionStatus();
        // Touches matter only while the map tracks the location; in NORMAL or LOCATING they do
        // nothing.
        if (mCurrentPositionStatus!= PositionStatus.COMPASS
                && mCurrentPositionStatus!= PositionStatus.FOLLOWING) {
            return;
        }
        // MyLocationBar can suppress this handling entirely.
        if (MyLocationBar.isBlockMotion()) {
          return;
        }
        // By this point the status is COMPASS or FOLLOWING, so only FOLLOWING drops to NORMAL; in
        // COMPASS a touch leaves the mode in place.
        if (mapViewConfig.getPositionStatus() != PositionStatus.COMPASS) {
            ControlLogStatistics.getInstance().addArg("st",
                    (mCurrentPositionStatus == PositionStatus.FOLLOWING ? "1" : "2"));

            mapViewConfig.setPositionStatus(PositionStatus.NORMAL);
            BMEventBus.getInstance().post(new CurrentMapStatusEvent(PositionStatus.NORMAL));
            changeButtonUI();
        }
    }

    private void onEventMainThread(CancelCompassEvent event){
        // Unlike the touch handler, this moves any status, COMPASS included, to NORMAL.
        ControlLogStatistics.getInstance().addArg("st","2");
        mapViewConfig.setPositionStatus(PositionStatus.NORMAL);
        BMEventBus.getInstance().post(new CurrentMapStatusEvent(PositionStatus.NORMAL));
        changeButtonUI();
    }

    private void onEventMainThread(LocationEvent event){
        // Which overload receives inner is decided by its declared type at compile time, not by
        // the runtime checks in onEvent.
        onEventMainThread(event.inner);
    }

    private void onEventMainThread(EmptyMarker event){
        // Has the same effect as a click in COMPASS: back to FOLLOWING, posting COMPASS as the
        // status left.
        if(mapViewConfig.getPositionStatus() == PositionStatus.COMPASS){
            mapViewConfig.setPositionStatus(PositionStatus.FOLLOWING);
            BMEventBus.getInstance().post(new CurrentMapStatusEvent(PositionStatus.COMPASS));
            changeButtonUI();
        }
    }
}
