/*
 * Records map view statistics through ControlLogStatistics: gesture sessions plus load, exit,
 * attach and detach events, each action prefixed with the caller's project name. Gesture logging
 * uses a time window. Message 551 arrives at a main-looper Handler and sets the window's start
 * time and its length in seconds. Both values are saved in MapViewConfig and read back by the
 * constructor. stopAndaddLog stops the gesture monitor, telling it whether the window is still
 * open, and logs the returned gesture list. Every log first sets its arguments with addArg and
 * then calls addLog, which sends and clears them.
 */
package com.baidu.mapframework.statistics;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.baidumaps.route.result.RouteSearchManager;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comjni.engine.MessageProxy;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MapViewLogStaticstics {

    public final static int SATTLITE_OPEN = 1;
    public final static int SATTLITE_CLOSE = 0;

    /**
     * Created eagerly; the constructor is public, and each instance it builds registers another
     * handler.
     */
    private static MapViewLogStaticstics instance = new MapViewLogStaticstics();

    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 记录开始统计日志的时间和统计的时长，用于判断是否需要统计日志。
            logStartTime = System.currentTimeMillis();
            // arg1 is in seconds and is stored in milliseconds, so 30 becomes 30000.
            logInterval = msg.arg1 * 1000;
            // 保存开始时间和时长
            MapViewConfig.getInstance().saveGestureStartTime(logStartTime);
            MapViewConfig.getInstance().saveGestureIntervalTime(logInterval);
        }
    };
    
    public static MapViewLogStaticstics getInstance() {
        return instance;
    }

    private long logStartTime;
    private int logInterval;

    public MapViewLogStaticstics() {
        logStartTime = MapViewConfig.getInstance().getGestureStartTime();
        logInterval = MapViewConfig.getInstance().getGestureIntervalTime();
        // Registration comes after the saved values are loaded, so a later message replaces them.
        MessageProxy.registerMessageHandler(551, mHandler);
    }

    private void addLog(final String strProjectName, final String strGestureList) {
        // sat is 1 in satellite mode and 0 otherwise.
        ControlLogStatistics.getInstance().addArg("sat", MapViewConfig.getInstance().getMapMode() == MapViewConfig.MapMode.SATELLITE ? 1 : 0);
        ControlLogStatistics.getInstance().addArg("value", strGestureList);
        ControlLogStatistics.getInstance().addLog(strProjectName + ".newGesture");
    }

    public void restart(String strProjectName) {
        // Stops first so the current session is logged before monitoring starts again.
        stopAndaddLog(strProjectName);
        start();
    }

    public void start() {
        MapViewFactory.getInstance().getMapView().getController().getGestureMonitor().start(MapViewFactory.getInstance().getMapView().getZoomLevel());
    }

    public void stopAndaddLog(String strProjectName) {
        // Starting at 1000 ms with a 30000 ms window, a stop at 20000 gives 19000 ≤ 30000, so
        // true; a stop at 40000 gives false.
        boolean isLog = (System.currentTimeMillis() - logStartTime) <= logInterval;
        
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getCachedMapView();
        
        // Without a cached view or controller it returns before stopping the monitor.
        if ( mapView == null || mapView.getController() == null ) {
            return;
        }
        
        String strGestureList = MapViewFactory.getInstance().getMapView().getController().getGestureMonitor().stop(isLog);
        // Nothing is logged when the project name or the gesture list is empty.
        if (!TextUtils.isEmpty(strProjectName) && !TextUtils.isEmpty(strGestureList)) {
            addLog(strProjectName, strGestureList);
        }
    }
    
    private void addMapLogArg() {
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getCachedMapView();
        
        if (mapView != null) {
            MapStatus mapStatus = mapView.getMapStatus();
            
            ControlLogStatistics.getInstance().addArg("sat", MapViewConfig.getInstance().getMapMode() == MapViewConfig.MapMode.SATELLITE ? 1 : 0);
            
            if (mapStatus != null ) {
                // Center coordinates and level are truncated to int before logging.
                ControlLogStatistics.getInstance().addArg("cx", (int)mapStatus.centerPtX );
                ControlLogStatistics.getInstance().addArg("cy", (int)mapStatus.centerPtY);
                ControlLogStatistics.getInstance().addArg("lv", (int)mapStatus.level);
            }
        }
    }
    
    public void addExitMapLog(String strProjectName) {
        addMapLogArg();
        ControlLogStatistics.getInstance().addLog(strProjectName + ".exitMap");
    }
    
    public void addLoadMapLog(String strProjectName) {
        addLoadMapLog(strProjectName, null);
    }    
    
    public void addLoadMapLog(String strProjectName, Map<String,String>extParam) {
        addMapLogArg();

        if ( extParam != null ) {
            for ( Iterator it = extParam.keySet().iterator(); it.hasNext(); ) {
                String key = (String)it.next();
                
                // Extra parameters are added after the map arguments, so a matching key replaces
                // the earlier value.
                ControlLogStatistics.getInstance().addArg(key, extParam.get(key) );
            }
        }
        
        ControlLogStatistics.getInstance().addArg("travelmap", GlobalConfig.getInstance().isTravelMapLayerOn() ? "1": "0" );
        ControlLogStatistics.getInstance().addLog(strProjectName + ".loadMap");
    }
    
    public void addAttachMapLog(String strProjectName) {
        addMapLogArg();
        ControlLogStatistics.getInstance().addLog(strProjectName + ".attachMap");
    }
    
    public void addDetachMapLog(String strProjectName) {
        addMapLogArg();
        ControlLogStatistics.getInstance().addLog(strProjectName + ".detachMap");
    }
    
    public void addRouteLoadMapLog ( String distance ) {
        RouteSearchParam searchParam = RouteSearchManager.getInstance().getLegacySearchParam();
        
        // Logs only when both endpoints have points; the distance string is passed on unchanged as
        // "length" under the fixed project "BusDMapPG".
        if( searchParam.mStartNode != null && searchParam.mStartNode.pt != null &&
                searchParam.mEndNode != null && searchParam.mEndNode.pt != null ){
            Map<String, String> extParam = new HashMap<String, String>();
            extParam.put("sx", String.valueOf(searchParam.mStartNode.pt.getDoubleX() ));
            extParam.put("sy", String.valueOf(searchParam.mStartNode.pt.getDoubleY() ));
            extParam.put("ex", String.valueOf(searchParam.mEndNode.pt.getDoubleX() ));
            extParam.put("ey", String.valueOf(searchParam.mEndNode.pt.getDoubleY() ));
            extParam.put("length",distance );
            addLoadMapLog("BusDMapPG", extParam);
        }
    }
}
