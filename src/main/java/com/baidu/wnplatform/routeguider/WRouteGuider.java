/*
 * Passes the guidance engine's messages on to Java listeners and to the walking NPC layer. ready()
 * registers one Handler with MessageProxy for eleven message ids, starts feeding location data
 * according to the configured navigation mode and attaches a sensor listener; release()
 * unregisters the same ids and drops the listener lists. For each message, handleMessage pulls
 * fresh data from the WNavigator singleton's guidance object and fans it out to the registered
 * IGuideInfoListener or IGuideSubStatusListener instances, skipping null entries. The listener
 * lists are created lazily on first add, so every path that uses them checks for null first.
 */
package com.baidu.wnplatform.routeguider;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.util.ThreadUtil;
import com.baidu.platform.comjni.engine.MessageProxy;
import com.baidu.platform.comjni.map.basemap.AppBaseMap;
import com.baidu.walknavi.WModule;
import com.baidu.walknavi.WNavigator;
import com.baidu.walknavi.npc.NpcSDKManager;
import com.baidu.walknavi.npc.NpcTriggerFactory;
import com.baidu.walknavi.npc.NpcUtil;
import com.baidu.walknavi.overlay.LocationTestOverlay;
import com.baidu.walknavi.ui.WalkUIController;
import com.baidu.walknavi.ui.model.SimpleGuideModel;
import com.baidu.walknavi.ui.model.WNavConfig;
import com.baidu.wnplatform.location.ILocationChangeListener;
import com.baidu.wnplatform.log.WLog;
import com.baidu.wnplatform.model.datastruct.WLocData;
import com.baidu.wnplatform.model.datastruct.WSensorData;
import com.baidu.wnplatform.sensor.ISensorDataChangeListener;

import java.util.LinkedList;
import java.util.List;

public class WRouteGuider extends WModule {

    /**
     * These are the values of msg.arg1 for message 65301; the handler ignores any other value.
     */
    private static final int ENTER_INDOOR = 1;
    private static final int EXIT_INDOOR = 0;
    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs this module, and every case below runs on that thread. One instance serves
     * all registered message ids, which are told apart by msg.what.
     */
    private Handler mMsgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4100: // simple guide info
                    if (mRGInfoListers != null) {
                        // The guidance object fills one Bundle, and the same instance goes to each
                        // listener in turn, so a change made by one listener is seen by the next.
                        Bundle simpleGuideInfo = new Bundle();
                        WNavigator.getInstance().getNaviGuidance()
                                .getSimpleGuideInfo(simpleGuideInfo);
                        for (IGuideInfoListener rgInfo : mRGInfoListers) {
                            if (rgInfo != null) {
                                rgInfo.onSimpleGuideInfoUpdate(simpleGuideInfo);
                            }
                        }
                    }

                    break;
                case 4101: // remaining distance / time
                    if (mRGInfoListers != null) {
                        Bundle simpleGuidemap = new Bundle();
                        // The remaining distance and time arrive in msg.arg1 and msg.arg2.
                        // SimpleGuideModel packs them into a new Bundle, instead of the values
                        // being queried from the guidance object.
                        SimpleGuideModel.buildSimpleGuideData(simpleGuidemap,
                                2, msg.arg1, msg.arg2);
                        for (IGuideInfoListener rgInfo : mRGInfoListers) {
                            if (rgInfo != null) {
                                rgInfo.onRemainInfoUpdate(simpleGuidemap);
                            }
                        }
                    }
                    break;
                case 4102: // sync operation
                    if (mRGInfoListers != null) {
                        for (IGuideInfoListener rgInfo : mRGInfoListers) {
                            if (rgInfo != null) {
                                rgInfo.onRGSyncOperation(null);
                            }
                        }
                    }
                    break;
                case 4098: // navi status change
                    onMsgNaviStatusChange(msg);
                    break;
                case 4111: // npc trigger
                    // The code is a RouteGuideKind ordinal used directly as an index into
                    // values(), so it must lie between 0 and 64. The status is forwarded only when
                    // the current UI controller is a WalkUIController.
                    int iTriggerType = msg.arg1;
                    if (WNavigator.getInstance().getUiController() instanceof WalkUIController) {
                        WalkUIController walkUIController = (WalkUIController) WNavigator
                                .getInstance().getUiController();
                        if (walkUIController != null) {
                            walkUIController.triggerNpcStatus(RouteGuideKind
                                    .values()[iTriggerType]);
                        }
                    }
                    break;
                case 4105: // street view
                    if (mRGInfoListers != null) {

                        // The image bytes are fetched once, and the same array reference is handed
                        // to each listener.
                        byte[] data = WNavigator.getInstance().getNaviGuidance()
                                .getCurPanoImage();
                        for (IGuideInfoListener rgInfo : mRGInfoListers) {
                            if (rgInfo != null) {
                                rgInfo.onStreetViewUpdate(data);
                            }
                        }
                    }
                    break;
                case 4108: // via poi street view
                    if (mRGInfoListers != null) {
                        Bundle bundle = new Bundle();
                        WNavigator.getInstance().getNaviGuidance().getCurViaPoiPanoImage(bundle);
                        for (IGuideInfoListener rgInfo : mRGInfoListers) {
                            if (rgInfo != null){
                                rgInfo.onViaPoiPanoImage(bundle);
                            }
                        }
                    }
                    break;
                case 4106: // compass
                    if (mRGInfoListers != null) {

                        // Unlike the other cases, this Bundle is returned by getFirstParagraph
                        // rather than created here and filled.
                        Bundle bundle = WNavigator.getInstance().getNaviGuidance()
                                .getFirstParagraph();
                        for (IGuideInfoListener rgInfo : mRGInfoListers) {
                            if (rgInfo != null) {
                                rgInfo.onCompassInfoUpdate(bundle);
                            }
                        }
                    }
                    break;
                case 4107: // speed
                    if (mRGInfoListers != null) {
                        Bundle bundle = new Bundle();
                        WNavigator.getInstance().getTravelData(bundle);
                        for (IGuideInfoListener rgInfo : mRGInfoListers) {
                            if (rgInfo != null) {
                                rgInfo.onSpeedUpdate(bundle);
                            }
                        }
                    }
                    // Listeners receive the travel data first. The NPC moved or silenced trigger
                    // then runs only while NpcTriggerFactory's block flag is clear, and message
                    // 4110 clears that flag.
                    if (!NpcTriggerFactory.isBlockSpeedUpdate()) {
                        updateBySpeed();
                    }

                    break;
                case 65301: // indoor map bar data
                    // An arg1 of ENTER_INDOOR fetches and shows the map bar data. EXIT_INDOOR
                    // hides the bar when a UI controller exists, and any other arg1 does nothing.
                    if (msg.arg1 == ENTER_INDOOR) {
                        getMapBarData();
                    } else if (msg.arg1 == EXIT_INDOOR) {
                        if (WNavigator.getInstance().getUiController() != null) {
                            WNavigator.getInstance().getUiController().hideIndoorBar();
                        }
                    }
                    break;
                case 4110: // enable speed update
                    NpcTriggerFactory.setBlockSpeedUpdate(false);
                    break;
            }
        }
    };
    /**
     * Both lists are null until their first add call and are set back to null by release(), so
     * every reader must null-check them.
     */
    private List<IGuideInfoListener> mRGInfoListers;
    private List<IGuideSubStatusListener> mRGSubStatusListeners;
    /**
     * Forwards each sensor sample's accelerations and angles to the guidance engine. When an AR
     * map status exists, it then sets the NPC's Euler angles from the map status and the heading
     * difference.
     */
    private ISensorDataChangeListener mSensorListener =
            new ISensorDataChangeListener() {

                @Override
                public void onSensorDataChange(WSensorData data) {
                    String heading = "heading:" + data.heading;
                    String pitch = "pitch:" + data.pitch;
                    String roll = "roll:" + data.roll;
                    WLog.e("sss:" + heading + pitch + roll);
                    WNavigator.getInstance().getNaviGuidance()
                            .updateSensor(data.accx, data.accy, data.accz,
                                    data.heading, data.pitch, data.roll);
                    MapStatus mapStatus = WNavigator.getInstance().getNaviMap().getArMapStatus();
                    if (mapStatus != null) {
                        double curHeading = data.heading;
                        double curDirection = WNavigator.getInstance().getNaviGuidance()
                                .getCurCorrectDirection();
                        // Takes the heading minus the engine's corrected direction and shifts it
                        // into 0 to 360 before conversion. For example, heading 10 and direction
                        // 30 give -20, which becomes 340. Math.PI is then subtracted from the
                        // converted value, and the map's overlooking angle supplies the first
                        // Euler value.
                        double diff = curHeading - curDirection;
                        NpcSDKManager.getInstance()
                                .setEuler(NpcUtil.angle2radian(mapStatus.overlooking),
                                        NpcUtil.angle2radian(diff < 0.0 ? diff + 360.0 : diff) - Math.PI,
                                        0);
                    }
                }
            };
    private ILocationChangeListener mLocationLisnter =
            new ILocationChangeListener() {

                @Override
                public void onLocationChange(WLocData locData) {
                    WLog.e("tag", "onLocationChange:" + "x:" + locData.longitude + "y:" + locData.latitude);
                    // Fixes reach the guidance engine only while WLog.INDOOR_TEST is false; in
                    // that case the location test overlay is hidden first, and altitude is
                    // narrowed to float for the call.
                    if (!WLog.INDOOR_TEST) {
                        LocationTestOverlay.getInstance().hide();
                        WNavigator
                                .getInstance()
                                .getNaviGuidance()
                                .triggerGPSDataChange(locData.longitude, locData.latitude,
                                        locData.speed, locData.direction,
                                        locData.accuracy, (float)locData.altitude, locData.buildingId,
                                        locData.floorId, locData.getLocType(), locData.coordType);
                    }
                }
            };

    /**
     * Clears both listener lists before unregistering, so a message already queued to the handler
     * finds null lists in the cases that use them and notifies no listener. The same eleven ids
     * registered in ready() are removed. The handler reference is dropped last because every
     * unregister call passes it.
     */
    @Override
    public void release() {

        mRGInfoListers = null;
        mRGSubStatusListeners = null;
        MessageProxy.unRegisterMessageHandler(
                4098,
                mMsgHandler);
        MessageProxy.unRegisterMessageHandler(
                4100,
                mMsgHandler);
        MessageProxy.unRegisterMessageHandler(
                4101,
                mMsgHandler);
        MessageProxy
                .unRegisterMessageHandler(
                        4102,
                        mMsgHandler);

        MessageProxy
                .unRegisterMessageHandler(
                        4105,
                        mMsgHandler);

        MessageProxy.unRegisterMessageHandler(
                4106, mMsgHandler);

        MessageProxy.unRegisterMessageHandler(
                4107, mMsgHandler);

        MessageProxy.unRegisterMessageHandler(4108, mMsgHandler);
        MessageProxy.unRegisterMessageHandler(
                65301, mMsgHandler);
        MessageProxy.unRegisterMessageHandler(4111, mMsgHandler);
        MessageProxy.unRegisterMessageHandler(4110, mMsgHandler);

        mMsgHandler = null;
    }

    /**
     * Registers the handler for the same eleven ids that release() removes, chooses the location
     * source from WNavConfig.pNaviMode and adds the sensor listener in every mode. It always
     * returns true.
     */
    @Override
    public boolean ready() {
        MessageProxy.registerMessageHandler(
                4098,
                mMsgHandler);
        MessageProxy.registerMessageHandler(
                4100,
                mMsgHandler);
        MessageProxy.registerMessageHandler(
                4101,
                mMsgHandler);
        MessageProxy
                .registerMessageHandler(
                        4102,
                        mMsgHandler);

        MessageProxy
                .registerMessageHandler(
                        4105,
                        mMsgHandler);

        MessageProxy.registerMessageHandler(
                4106, mMsgHandler);

        MessageProxy.registerMessageHandler(
                4107, mMsgHandler);

        MessageProxy.registerMessageHandler(4111, mMsgHandler);
        MessageProxy.registerMessageHandler(4110, mMsgHandler);
        MessageProxy.registerMessageHandler(65301, mMsgHandler);
        MessageProxy.registerMessageHandler(4108, mMsgHandler);

        // Each mode pairs a locate-mode code for the guidance engine with a data source: real
        // navigation uses the location manager, track navigation uses the track manager, and demo
        // navigation attaches no listener. Any other mode sets neither.
        switch (WNavConfig.pNaviMode) {
            case RouteGuideConst.NaviMode.DemoNavi:
                // 模拟导航
                WNavigator.getInstance().getNaviGuidance().setLocateMode(2);
                break;
            case RouteGuideConst.NaviMode.RealNavi:
                // 真实导航
                WNavigator.getInstance().getLocationManager()
                        .addLocationChangeLister(mLocationLisnter);
                WNavigator.getInstance().getNaviGuidance().setLocateMode(1);
                break;
            case RouteGuideConst.NaviMode.TrackNavi:
                WNavigator.getInstance().getTrackManager()
                        .setTrackLocationListener(mLocationLisnter);
                WNavigator.getInstance().getNaviGuidance().setLocateMode(3);
                break;
            default:
                break;
        }
        //  定制磁感数据变化监听
        WNavigator.getInstance().getSensorManager()
                .addSensorDataChangeListener(mSensorListener);

        return true;
    }

    /**
     * Creates the LinkedList on first use and accepts duplicates and null; a listener added twice
     * is notified twice for each message.
     */
    public void addRGInfoListener(IGuideInfoListener rgInfoListener) {
        if (mRGInfoListers == null) {
            mRGInfoListers = new LinkedList<IGuideInfoListener>();
        }
        mRGInfoListers.add(rgInfoListener);
    }

    /**
     * Does nothing for a null argument or before any listener has been added; LinkedList.remove
     * drops only the first matching occurrence.
     */
    public void removeRGInfoListener(IGuideInfoListener rgInfoListener) {
        if (mRGInfoListers != null) {
            if (null != rgInfoListener) {
                mRGInfoListers.remove(rgInfoListener);
            }
        }
    }

    /**
     * Follows the same lazy creation and duplicate rules as addRGInfoListener, for the status
     * listeners used by message 4098.
     */
    public void addRGSubStatusListener(
            IGuideSubStatusListener rgSubStatusListener) {
        if (mRGSubStatusListeners == null) {
            mRGSubStatusListeners = new LinkedList<IGuideSubStatusListener>();
        }
        mRGSubStatusListeners.add(rgSubStatusListener);
    }

    public void removeRGSubStatusListener(
            IGuideSubStatusListener rgSubStatusListener) {
        if (mRGSubStatusListeners != null) {
            if (null != rgSubStatusListener) {
                mRGSubStatusListeners.remove(rgSubStatusListener);
            }
        }
    }

    /**
     * Only a speed strictly above 0.2 counts as moving: 0.3 fires onNpcGPSMoved, while exactly 0.2
     * or less fires onNpcGPSSilenced. Nothing fires when there is no UI controller.
     */
    private void updateBySpeed() {
        if (WNavigator.getInstance().getUiController() != null) {
            if (WNavigator.getInstance().getUiController().getCurSpeed() > 0.2) {
                NpcTriggerFactory.getTriggerListener().onNpcGPSMoved();
            } else {
                NpcTriggerFactory.getTriggerListener().onNpcGPSSilenced();
            }
        }
    }

    /**
     * The whole switch is skipped when no status listener has been added, so the NPC far-away and
     * yawing triggers also need at least one listener to exist.
     */
    private void onMsgNaviStatusChange(Message msg) {
        if (mRGSubStatusListeners != null) {
            switch (msg.arg1) {
                case RouteGuideConst.GuideStatus.GUIDE_START:
                    break;
                case RouteGuideConst.GuideStatus.FARAWAY:
                    if (mRGSubStatusListeners != null) {
                        for (IGuideSubStatusListener status : mRGSubStatusListeners) {
                            if (status != null) {
                                status.onRouteFarAway(msg);
                            }
                        }
                    }
                    NpcTriggerFactory.getTriggerListener().onNpcRouteFarAway();
                    break;
                case RouteGuideConst.GuideStatus.YAWING:
                    if (mRGSubStatusListeners != null) {
                        for (IGuideSubStatusListener status : mRGSubStatusListeners) {
                            if (status != null) {
                                status.onRoutePlanYawing(msg);
                            }
                        }
                    }
                    NpcTriggerFactory.getTriggerListener().onNpcRouteYawing();
                    break;
                case RouteGuideConst.GuideStatus.REPLAN_OK:
                    // The replanned route result is parsed into the data model before
                    // onReRouteComplete is sent, so listeners run after the model holds it.
                    Bundle bundle = getRouteResult(1);
                    WNavigator.getInstance().getDataModelMgr()
                            .parseRoutePlanResult(bundle, 1);
                    if (mRGSubStatusListeners != null) {
                        for (IGuideSubStatusListener status : mRGSubStatusListeners) {
                            if (status != null) {
                                status.onReRouteComplete(msg);
                            }
                        }
                    }
                    break;

                case RouteGuideConst.GuideStatus.REPLAN_FAIL:

                    break;
                case RouteGuideConst.GuideStatus.ARRIVE_DEST:
                    if (mRGSubStatusListeners != null) {
                        for (IGuideSubStatusListener status : mRGSubStatusListeners) {
                            if (status != null) {
                                status.onArriveDest(msg);
                            }
                        }
                    }
                    break;
                case RouteGuideConst.GuideStatus.INDOOR_END:
                    if (mRGSubStatusListeners != null) {
                        for (IGuideSubStatusListener status : mRGSubStatusListeners) {
                            if (status != null) {
                                status.onIndoorEnd(msg);
                            }
                        }
                    }
                    break;
                case RouteGuideConst.GuideStatus.FINAL_END:
                    // With an AR manager present, the NPC arrival trigger fires now and onFinalEnd
                    // follows 4000 ms later through ArrivedNpcRunnable. Without one, listeners are
                    // told at once.
                    if(NpcSDKManager.getInstance().hasCreateArManager()){
                        NpcTriggerFactory.getTriggerListener().onNpcArrived();
                        // delay the final-end notification so the NPC arrival can play
                        ThreadUtil.postDelayed(new ArrivedNpcRunnable(Message.obtain(msg)),4000);
                    }else{
                        if (mRGSubStatusListeners != null) {
                            for (IGuideSubStatusListener status : mRGSubStatusListeners) {
                                if (status != null) {
                                    status.onFinalEnd(msg);
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Passes the calculation mode straight to getRoutePlanResult; the only caller here uses 1, in
     * the replan-success case.
     */
    private Bundle getRouteResult(int curCalcMode) {
        Bundle bundle = WNavigator.getInstance().getNaviGuidance()
                .getRoutePlanResult(curCalcMode);
        return bundle;
    }

    /**
     * Reads the indoor map bar data from the shared map view's base map into a new Bundle and
     * hands it to the UI controller's showIndoorBar. It always returns true.
     */
    public boolean getMapBarData() {
        Bundle bundle = new Bundle();
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        AppBaseMap baseMap = mapView
                .getController().getBaseMap();
        baseMap.getMapBarData(bundle);
        WNavigator.getInstance().getUiController().showIndoorBar(bundle);
        return true;
    }


    /**
     * Holds a copy made with Message.obtain(msg), so the delayed run does not depend on the
     * Message passed to handleMessage, which the Looper may recycle after dispatch.
     */
    private class ArrivedNpcRunnable implements Runnable {
        private Message msg;

        private ArrivedNpcRunnable(Message msg) {
            this.msg = msg;
        }

        /**
         * Reads mRGSubStatusListeners when it runs, not when it was scheduled. A release() during
         * the delay leaves the list null, so no onFinalEnd is delivered, while listeners added
         * during the delay are notified.
         */
        @Override
        public void run() {
            if (mRGSubStatusListeners != null) {
                for (IGuideSubStatusListener status : mRGSubStatusListeners) {
                    if (status != null) {
                        status.onFinalEnd(msg);
                    }
                }
            }
        }
    }

}
