/*
 * Wraps the Android LocationManager for walking navigation. startNaviLocate subscribes to the best
 * fine-accuracy provider and to GPS status events. Each system fix is written into mTmpLocation
 * and passed to locationChange, which clones the fix, stores a GCJ02 copy as the last valid point,
 * and notifies a snapshot of the observers. triggerLocation accepts external fixes only in indoor
 * mode or while no system fix is valid. Engine message 4103 reaches LocHandler, which forwards it
 * to GPS status listeners and can invalidate the system fix. init must run before startNaviLocate
 * and unInit, because it fetches the service and registers the handler.
 */
package com.baidu.wnplatform.location;

import android.content.Context;
import android.location.Criteria;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comjni.engine.MessageProxy;
import com.baidu.walknavi.WModule;
import com.baidu.walknavi.npc.NpcTriggerFactory;
import com.baidu.wnplatform.log.WLog;
import com.baidu.wnplatform.model.datastruct.WLocData;
import com.baidu.wnplatform.settting.WorkModeConfig;
import com.baidu.wnplatform.util.CoordinateTransformUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 定位管理器
 * 主要负责
 *   1.控制系统定位的打开与关闭
 *   2.接收系统的回调，提供获取经纬度的接口
 *   3.接收算路引擎的回调，主要是GPS状态的通知
 *   4.对于定位异常的处理，参考算路的Gps弱异常提示
 *
 */
public class WLocationManager extends WModule {

    private static final String TAG = WLocationManager.class.getSimpleName();
    //时间设置为0, 表示尽可能短的
    private static final int LOC_TIME_SET_FOR_NAVI 	        = 0;
    // GPS最短更新距离，单位m
    private static final float GPS_UPDATE_MIN_DIST				= 0;
    // 当前位置
    private WLocData mCurLocation = null;
    // WGS84给系统，不直接给到mCurLocation中
    private WLocData mTmpLocation = new WLocData();
    // 系统定位管理类
    private LocationManager mSysLocManager = null;
    // 位置更新时回调的接口
    private ArrayList<ILocationChangeListener> mLocObservers;

    private Context mContext;

    /**
     * Set by each system fix. While false, triggerLocation accepts external fixes. A new request,
     * stopNaviLocate and a weak-GPS engine message all clear it.
     */
    private boolean mIsSysLocationValid = false;

    /**
     * Elapsed-realtime milliseconds of the latest satellite status event. It is 0 after a reset,
     * so samples count as non-GPS until satellites report.
     */
    private long mLastTimeOfSatelliteStatusChanged = 0;
    private int mEventOfGPSStatusChanged = GpsStatus.GPS_EVENT_STOPPED;
    /**
     * Number of samples taken by mockJudge. isMock divides the GPS-backed count by this.
     */
    private int mMockJudgeTotalCount = 0;
    private int mMockJudgeGPSCount = 0;
    /**
     * Starts at 0, so once uptime exceeds 10 s the first fix after a reset is always sampled.
     */
    private long mMockJudgeLastTime = 0;
    private static final int MOCK_JUDGE_TIME_INTERVAL = 10000;

    /**
     * Static, so all instances share it. locationChange updates it in place, and
     * getLastValidLocation hands out copies.
     */
    private static GeoPoint mLastValidLocation = new GeoPoint(0, 0);

    /**
     * Counts consecutive accepted indoor fixes. It is reset when an indoor listener is set or when
     * an outdoor fix is accepted.
     */
    public static int indoorCount = 0;

    /**
     * 接收引擎消息的Handler
     */
    private Handler mMsgHandler;

    /**
     * Gps状态监听队列
     */
    private List<IGpsStatusListener> mGpsStatusListeners;

    private long mStartTime;
    /**
     * 室内定位状态监听
     */
    private IndoorLocationStatusListener mIndoorLocationListener;

    public WLocationManager() {
        mLocObservers = new ArrayList<>();
    }

    @Override
    public void release() {
        // unInit unregisters the handler and stops updates while the context is still held.
        unInit();
        if (mMsgHandler != null) {
            mMsgHandler = null;
        }
        mContext = null;
    }

    @Override
    public boolean ready() {
        return true;
    }

    /**
     * new LocHandler() binds to the calling thread's Looper, so init must run on a thread that has
     * one. Engine message 4103 is then delivered there.
     */
    public synchronized void init(Context context) {
        mContext = context;
        if (mSysLocManager == null) {
            mSysLocManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
        mMsgHandler = new LocHandler();
        MessageProxy.registerMessageHandler(4103,
                mMsgHandler);
        mStartTime = System.currentTimeMillis();
    }

    /**
     * stopNaviLocate also nulls mSysLocManager, so a later startNaviLocate fetches the service
     * again.
     */
    public synchronized void unInit() {
        MessageProxy.unRegisterMessageHandler(4103,
                mMsgHandler);
        stopNaviLocate();
    }

    public void addLocationChangeLister(ILocationChangeListener listener) {
        // The lock matters because locationChange copies this list from the location callback
        // thread.
        synchronized (mLocObservers) {
            mLocObservers.add(listener);
        }
    }

    /**
     * Only one indoor listener is kept. Setting a new one replaces the old one and restarts the
     * consecutive indoor count.
     */
    public void addIndoorLocationStatusListener(IndoorLocationStatusListener listener) {
        this.mIndoorLocationListener = listener;
        indoorCount = 0;
    }

    public void addGpsStatusListener(IGpsStatusListener gpsStatusListener) {
        // The list is created lazily and has no lock. Callbacks iterate it directly.
        if (mGpsStatusListeners == null) {
            mGpsStatusListeners = new LinkedList<>();
        }
        mGpsStatusListeners.add(gpsStatusListener);
    }

    public void removeGpsStatusListener(IGpsStatusListener gpsStatusListener) {
        if (mGpsStatusListeners != null && gpsStatusListener != null) {
            mGpsStatusListeners.remove(gpsStatusListener);
        }
    }

    /**
     * 添加NMEA数据监听
     */
    public void addNmeaListener(GpsStatus.NmeaListener listener) {
        // Has no effect before init or after stopNaviLocate, when there is no manager.
        if (mSysLocManager != null) {
            mSysLocManager.addNmeaListener(listener);
        }
    }

    public void removeLocationChangeLister(ILocationChangeListener listener) {
        synchronized (mLocObservers) {
            mLocObservers.remove(listener);
        }
    }

    /**
     * 返回当前位置
     */
    public WLocData getCurLocation() {
        // Clones mTmpLocation, which holds only system fixes, so external fixes never appear here.
        // The lock keeps the copy from mixing fields with a write in progress in
        // onLocationChanged.
        synchronized (mTmpLocation) {
            mCurLocation = mTmpLocation.clone();
            return mCurLocation;
        }
    }

    public GeoPoint getLastValidLocation() {
        // Returns a copy so callers cannot change the shared static point.
        GeoPoint res = new GeoPoint(mLastValidLocation.getLatitude(),
                mLastValidLocation.getLongitude());
        return res;
    }

    /**
     * 判断GPS是否开启
     */
    public boolean isGpsEnabled() {
        // Stays false when there is no manager or when the provider query throws.
        boolean isOpened = false;
        if (mSysLocManager == null)
            return isOpened;
        try {
            isOpened = mSysLocManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            WLog.e(e.getMessage());
        }
        return isOpened;
    }

    /**
     * 开始导航时请求定位
     *
     * @param context
     */
    public synchronized void startNaviLocate(Context context) {
        requestLocationUpdates(context);
    }

    /**
     * 结束导航的时候停止定位
     */
    public synchronized void stopNaviLocate() {
        // Errors from removal are ignored, and the state is reset either way.
        try {
            if (mSysLocManager != null) {
                mSysLocManager.removeUpdates(mLocationListener);
                mSysLocManager.removeGpsStatusListener(mGpsStatusListener);
            }
        } catch (Exception e) {
        }
        mIsSysLocationValid = false;
        mSysLocManager = null;
    }

    private void requestLocationUpdates(Context context) {
        // A null context does nothing.
        if (context != null) {
            try {
                mIsSysLocationValid = false;
                if (mSysLocManager == null) {
                    mSysLocManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                } else {
                    // The old registration is removed first, so repeated starts do not stack
                    // listeners on the same manager.
                    mSysLocManager.removeUpdates(mLocationListener);
                }
                // A minimum time and distance of 0 ask for every update. Any exception below is
                // swallowed, which leaves no updates registered.
                mSysLocManager.
                        requestLocationUpdates(getLocationProvider(mSysLocManager), LOC_TIME_SET_FOR_NAVI,
                                GPS_UPDATE_MIN_DIST, mLocationListener);
                mSysLocManager.addGpsStatusListener(mGpsStatusListener);
                // Starts a new mock sampling window for this session.
                resetMockJudge();
            } catch (Exception e) {

            }
        }
    }

    private String getLocationProvider(LocationManager locationManager) {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);  //是否需要高度
        criteria.setSpeedRequired(false);  //是否需要获得速度
        criteria.setCostAllowed(false);  //是否需要花费

        // Passing false for enabledOnly allows a currently disabled provider to be chosen.
        return locationManager.getBestProvider(criteria, false);
    }

    // 定位管理回调接口
    private LocationListener mLocationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            // In indoor mode system fixes are skipped, and external indoor fixes from
            // triggerLocation are used instead.
            if (location != null && !WorkModeConfig.getInstance().isIndoorMode()) {
                /* 系统给的坐标系是WGS84 */
                synchronized (mTmpLocation) {
                    mTmpLocation.latitude = location.getLatitude();
                    mTmpLocation.longitude = location.getLongitude();
                    mTmpLocation.speed = location.getSpeed();
                    /* 精度上限为2000 */
                    mTmpLocation.accuracy = Math.min(2000, location.getAccuracy());
                    mTmpLocation.direction = location.getBearing();
                    mTmpLocation.altitude = location.getAltitude();
                    mTmpLocation.coordType = 0;
                }
                /* 位置发生改变后的处理逻辑 */
                locationChange(mTmpLocation, "gps");
                // Set after observers are notified. From here on, triggerLocation drops external
                // fixes unless indoor mode is on.
                mIsSysLocationValid = true;
                mockJudge();
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {
            // Reports GPS_STATUS_OPEN for whichever provider was enabled.
            if (mGpsStatusListeners == null) {
                return;
            }
            for (IGpsStatusListener listener : mGpsStatusListeners) {
                if (listener != null) {
                    listener.onGpsServiceProcess(GpsEvent.GpsStatus.GPS_STATUS_OPEN);
                }
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            // Mirrors onProviderEnabled with GPS_STATUS_CLOSE.
            if (mGpsStatusListeners == null) {
                return;
            }
            for (IGpsStatusListener listener : mGpsStatusListeners) {
                if (listener != null) {
                    listener.onGpsServiceProcess(GpsEvent.GpsStatus.GPS_STATUS_CLOSE);
                }
            }

        }
    };

    private GpsStatus.Listener mGpsStatusListener = new GpsStatus.Listener() {
        @Override
        public void onGpsStatusChanged(int event) {
            // Satellite status events stamp the time that mockJudge uses to decide whether a
            // sample is GPS-backed.
            mEventOfGPSStatusChanged = event;
            if (mEventOfGPSStatusChanged == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
                mLastTimeOfSatelliteStatusChanged = SystemClock.elapsedRealtime();
            }
        }

    };

    /**
     * Clears every counter and timestamp, so isMock returns false until new samples arrive.
     */
    private void resetMockJudge() {
        WLog.e(TAG, "resetMockJudge()");
        mMockJudgeLastTime = 0;
        mMockJudgeGPSCount = 0;
        mMockJudgeTotalCount = 0;
        mLastTimeOfSatelliteStatusChanged = 0;
        mEventOfGPSStatusChanged = GpsStatus.GPS_EVENT_STOPPED;
    }

    /**
     * Returns true when fewer than 90% of samples were GPS-backed. For example, 8 of 10 gives 0.8,
     * so true; no samples gives false.
     */
    public boolean isMock() {
        WLog.e(TAG, "isMock() gpsC=" + mMockJudgeGPSCount + ", totalC=" + mMockJudgeTotalCount);
        if (mMockJudgeTotalCount > 0
                && ((double) mMockJudgeGPSCount / mMockJudgeTotalCount < 0.9)) {
            return true;
        }
        return false;
    }

    /**
     * Takes at most one sample per 10 s of fixes. A sample counts as GPS if a satellite event came
     * within the last 3000 ms. For example, one fix per second for 60 s gives about 6 samples.
     */
    private void mockJudge() {
        if (SystemClock.elapsedRealtime() - mMockJudgeLastTime > MOCK_JUDGE_TIME_INTERVAL) {
            if (SystemClock.elapsedRealtime() - mLastTimeOfSatelliteStatusChanged < 3000) {
                mMockJudgeGPSCount++;
            }
            mMockJudgeTotalCount++;
            mMockJudgeLastTime = SystemClock.elapsedRealtime();
            WLog.e(TAG, "mockJudge() gpsC=" + mMockJudgeGPSCount + ", totalC="
                    + mMockJudgeTotalCount);
        }
    }

    /**
     * 系统定位/sdk外部定位的接口，接收数据的入口
     *
     * @param location 传入的数据
     */
    public void triggerLocation(WLocData location) {
        // The location must be non-null. Fixes with accuracy 80 or worse are dropped. The fourth
        // consecutive indoor fix, and each one after it, calls onIndoorOk.
        if (WorkModeConfig.getInstance().isIndoorMode() || !mIsSysLocationValid) {
            if(location.accuracy < 80) {
                locationChange(location, "sdk");
                //连续多次室内定位后通知室内定位就绪
                if (location.isIndoorMode) {
                    indoorCount ++;
                    if (indoorCount > 3 && mIndoorLocationListener != null) {
                        mIndoorLocationListener.onIndoorOk();
                    }
                } else {
                    indoorCount = 0;
                }
            }
        }
    }

    /**
     * Treats the input as WGS84 and converts it with longitude first. Listeners are copied under
     * the lock and called outside it, so a listener can add or remove observers without blocking
     * or breaking the loop.
     */
    private void locationChange(WLocData location, String from) {
        mCurLocation = location.clone();
        GeoPoint geopt = CoordinateTransformUtil.transferWGS84ToGCJ02(location.longitude, location.latitude);
        mLastValidLocation.setLongitudeE6(geopt.getLongitudeE6());
        mLastValidLocation.setLatitudeE6(geopt.getLatitudeE6());

        ArrayList<ILocationChangeListener> locationChangeListeners = null;
        synchronized (mLocObservers) {
            locationChangeListeners = new ArrayList<>(mLocObservers);//保证同步，在这里处理不再放在回调处等待
        }
        if (locationChangeListeners != null) {
            for (ILocationChangeListener listener : locationChangeListeners) {
                if (listener != null) {
                    listener.onLocationChange(mCurLocation);
                }
            }
        }
    }

    private class LocHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Every listener sees the raw message before weak-GPS handling runs.
            if (msg.what == 4103) {
                if (mGpsStatusListeners != null) {
                    for (IGpsStatusListener listener : mGpsStatusListeners) {
                        if (listener != null) {
                            listener.onGpsStatusChange(msg);
                        }
                    }
                }
                if (msg.arg1 == 0) {//gps弱
                    // After a weak-GPS message, external fixes pass triggerLocation again until
                    // the next system fix arrives.
                    mIsSysLocationValid = false;
                    NpcTriggerFactory.getTriggerListener().onNpcGPSWeak();
                }
            }
        }
    }


}
