package com.baidu.bikenavi.controller;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.guidance.TopGuidanceInfoView;
import com.baidu.walknavi.R;
import com.baidu.walknavi.jninative.tts.WNaviTTSPlayer;
import com.baidu.walknavi.segmentbrowse.WRouteMessageModel;
import com.baidu.walknavi.ui.subui.ISubUiListener;
import com.baidu.walknavi.WNavigator;
import com.baidu.wnplatform.log.WLog;
import com.baidu.wnplatform.ui.BaseUiController;

import java.util.ArrayList;
import java.util.List;

/**
 * The bike-navigation guidance screen: the guidance banner with the current manoeuvre and the
 * speed circle, and its drawer of trip figures.
 */
public class UiController extends BaseUiController {
    /** Keys of the engine's guidance bundles. */
    private static final String KEY_GUIDE_TEXT = "usGuideText";
    private static final String KEY_TURN_ICON = "enGuideType";
    private static final String KEY_REMAIN_DIST = "nRemainDist";
    private static final String KEY_SPEED = "speed";
    private static final String KEY_AVG_SPEED = "avgSpeed";
    private static final String KEY_MAX_SPEED = "maxSpeed";
    private static final String KEY_CALORIE = "calorie";
    private static final String KEY_ALTITUDE = "altitude";

    private final Activity mActivity;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private View mRootView;
    private TopGuidanceInfoView mTopView;
    private ISubUiListener mSubUiListener;
    private float mCurSpeed = 0;
    private int mLastGpsStatus = 0;

    public UiController(Activity activity) {
        mActivity = activity;
        mRootView = LayoutInflater.from(activity).inflate(R.layout.wsdk_layout_bikenavi_ui_layout, null);
        mTopView = new TopGuidanceInfoView(activity, this, mRootView);
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public void setLocateIcon(int resId) {
    }

    @Override
    public void autoLocCar(int autoLocCar) {
    }

    @Override
    public void cancelLocCar() {
    }

    @Override
    public float getCurSpeed() {
        return mCurSpeed;
    }

    @Override
    public int getCompassX() {
        return 0;
    }

    @Override
    public int getCompassY() {
        return TopGuidanceInfoView.getStatusBarHeight(mActivity);
    }

    @Override
    public View getContainerView() {
        return mRootView;
    }

    @Override
    public void showUiLog(String message) {
        WLog.e("BikeUiController", message);
    }

    @Override
    public void autoHideControlPanelView() {
    }

    @Override
    public void enableVoice(boolean enable) {
        WNavigator.getInstance().getPreference().putBoolean("BIKENAVI_VOICE_ON_OFF", enable);
        if (enable) {
            WNaviTTSPlayer.resumeVoiceTTSOutput();
        } else {
            WNaviTTSPlayer.pauseVoiceTTSOutput();
        }
    }

    @Override
    public void onBackPressed() {
        exitNavi();
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void exitNavi() {
        if (mSubUiListener != null) {
            mSubUiListener.onExitDialogConfirm();
        }
    }

    /** Follows the guidance: its guide info and its state (arrival ends the navigation). */
    @Override
    public boolean ready() {
        WNavigator.getInstance().getRouteGuider().removeRGInfoListener(this);
        WNavigator.getInstance().getRouteGuider().addRGInfoListener(this);
        WNavigator.getInstance().getRouteGuider().removeRGSubStatusListener(this);
        WNavigator.getInstance().getRouteGuider().addRGSubStatusListener(this);
        return true;
    }

    @Override
    public boolean checkNull() {
        return mRootView == null || mTopView == null;
    }

    @Override
    public void showIndoorBar(Bundle data) {
    }

    @Override
    public void setSubUiListener(ISubUiListener listener) {
        mSubUiListener = listener;
    }

    @Override
    public void hideIndoorBar() {
    }

    @Override
    public int getTopUIHeight() {
        return mRootView == null ? 0 : mRootView.getHeight();
    }

    @Override
    public int getGuideMaxWordCnt() {
        return 12;
    }

    @Override
    public boolean isIndoorBarShow() {
        return false;
    }

    @Override
    public void initFirstRGInfo() {
    }

    @Override
    public void setOverviewView(boolean isOverview) {
    }

    @Override
    public void release() {
        if (mTopView != null) {
            mTopView.destory();
        }
        mSubUiListener = null;
    }

    @Override
    public void onGpsServiceProcess(int eventID) {
    }

    @Override
    public void onGpsStatusChange(Message msg) {
        if (msg == null) {
            return;
        }
        mLastGpsStatus = msg.arg1;
        // arg1 1 means the GPS signal is weak.
        if (mLastGpsStatus == 1 && mTopView != null) {
            mTopView.showGpsWeakTip();
        }
    }

    @Override
    public void onSimpleGuideInfoUpdate(Bundle bundle) {
        if (bundle == null || mTopView == null) {
            return;
        }
        WRouteMessageModel model = new WRouteMessageModel();
        List<String> lines = new ArrayList<String>();
        String text = bundle.getString(KEY_GUIDE_TEXT);
        if (text != null) {
            lines.add(text);
        }
        model.setMessages(lines);
        model.setTurnIconId(bundle.getInt(KEY_TURN_ICON, 0));
        model.setDistance(bundle.getInt(KEY_REMAIN_DIST, 0));
        mTopView.updateRouteMessage(model);
    }

    @Override
    public void onRemainInfoUpdate(Bundle bundle) {
    }

    @Override
    public void onRGSyncOperation(Message msg) {
    }

    @Override
    public void onStreetViewUpdate(byte[] data) {
    }

    @Override
    public void onViaPoiPanoImage(Bundle bundle) {
    }

    @Override
    public void onCompassInfoUpdate(Bundle bundle) {
    }

    @Override
    public void onSpeedUpdate(Bundle bundle) {
        if (bundle == null || mTopView == null) {
            return;
        }
        mCurSpeed = (float) bundle.getDouble(KEY_SPEED, mCurSpeed);
        mTopView.updateSpeedInfo(Math.round(mCurSpeed * 10) / 10.0, bundle.getDouble(KEY_AVG_SPEED), bundle.getDouble(KEY_MAX_SPEED),
                bundle.getDouble(KEY_CALORIE), (float) bundle.getDouble(KEY_ALTITUDE));
    }

    @Override
    public void onRouteFarAway(Message msg) {
        if (mTopView != null) {
            mTopView.showOffRouteTip();
        }
    }

    @Override
    public void onRoutePlanYawing(Message msg) {
    }

    @Override
    public void onReRouteComplete(Message msg) {
    }

    @Override
    public void onArriveDest(Message msg) {
    }

    @Override
    public void onIndoorEnd(Message msg) {
    }

    @Override
    public void onFinalEnd(Message msg) {
        exitNavi();
    }

    @Override
    public void onRoutePlanStart() {
    }

    @Override
    public void onRoutePlanSuccess() {
    }

    @Override
    public void onRoutePlanFail(int errorCode) {
    }

    @Override
    public void onRoutePlanCanceled() {
    }

    @Override
    public void onRoutePlanYawingSuccess() {
    }

    @Override
    public void onRoutePlanYawingFail() {
    }
}
