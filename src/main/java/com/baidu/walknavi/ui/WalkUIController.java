package com.baidu.walknavi.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.mapframework.widget.MToast;
import com.baidu.walknavi.R;
import com.baidu.walknavi.WNavigator;
import com.baidu.walknavi.jninative.tts.WNaviTTSPlayer;
import com.baidu.walknavi.ui.subui.ISubUiListener;
import com.baidu.walknavi.ui.subui.UIPanel;
import com.baidu.walknavi.ui.subui.UISimpleGuide;
import com.baidu.walknavi.widget.wrapper.IndoorBarWrapper;
import com.baidu.wnplatform.log.WLog;
import com.baidu.wnplatform.routeguider.RouteGuideKind;
import com.baidu.wnplatform.settting.WorkModeConfig;

/**
 * The walk-navigation guidance screen: the guide text on top, the control panel, the scale and
 * the indoor floor bar. It follows the engine's guidance and state messages and the user's taps.
 */
public class WalkUIController extends com.baidu.wnplatform.ui.BaseUiController {
    /** The control panel hides itself this long after the last touch. */
    private static final long AUTO_HIDE_DELAY = 10000;
    /** Width (dp) of the compass slot from the left edge. */
    private static final int COMPASS_X_DP = 30;
    private static final int TOP_UI_HEIGHT_DP = 110;

    /**
     * Told whether the user turned Wi-Fi on (or accepts going on without it) for indoor guidance.
     */
    public interface IndoorWifiCheckCallBack {
        void onWifiOpen(int key);

        void onCancel(int key);
    }

    private final Activity mActivity;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private View mRootView;
    private UIPanel mUIPanel;
    private UISimpleGuide mSimpleGuide;
    private IndoorBarWrapper mIndoorBar;
    private ISubUiListener mSubUiListener;
    private float mCurSpeed = 0;
    private boolean mPaused = false;
    private int mLastGpsStatus = 0;
    private RouteGuideKind mLastNpcKind = null;

    private final Runnable mAutoHideRunnable = new Runnable() {
        @Override
        public void run() {
            if (mUIPanel != null) {
                mUIPanel.showMoreBtn(false);
            }
        }
    };

    public WalkUIController(Activity activity) {
        mActivity = activity;
        mRootView = LayoutInflater.from(activity).inflate(R.layout.wsdk_layout_rg_ui_layout, null);
        mUIPanel = new UIPanel(activity, this, mRootView, mHandler);
        mSimpleGuide = new UISimpleGuide(this, mRootView);
        if (mRootView instanceof ViewGroup) {
            mIndoorBar = new IndoorBarWrapper((ViewGroup) mRootView, activity);
        }
    }

    public UIPanel getUIPanel() {
        return mUIPanel;
    }

    public RelativeLayout getLightMapContainer() {
        return mUIPanel == null ? null : mUIPanel.getLightMapContainer();
    }

    public void switchWalkNaviMode(int mode, boolean isInit) {
        if (mUIPanel != null) {
            mUIPanel.switchMode(mode, isInit);
        }
        if (mIndoorBar != null) {
            mIndoorBar.updateByArMode();
        }
    }

    /** Leaves navigation because the walker arrived or went too far away. */
    public void quitByDis() {
        exitNavi();
    }

    public void cancleAutoHideControlPanel() {
        mHandler.removeCallbacks(mAutoHideRunnable);
    }

    /** The guide character reacts to the next manoeuvre (AR mode only). */
    public void triggerNpcStatus(RouteGuideKind kind) {
        mLastNpcKind = kind;
        WLog.e("WalkUIController", "triggerNpcStatus " + kind);
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public void setLocateIcon(int resId) {
        if (mUIPanel != null) {
            mUIPanel.setLocateIcon(resId);
        }
    }

    @Override
    public void autoLocCar(int autoLocCar) {
        if (mUIPanel != null) {
            mUIPanel.showLocationBtn(autoLocCar == 0);
        }
    }

    @Override
    public void cancelLocCar() {
        if (mUIPanel != null) {
            mUIPanel.showLocationBtn(true);
        }
    }

    @Override
    public float getCurSpeed() {
        return mCurSpeed;
    }

    @Override
    public int getCompassX() {
        return (int) (COMPASS_X_DP * mActivity.getResources().getDisplayMetrics().density);
    }

    @Override
    public int getCompassY() {
        return mSimpleGuide.getCompassY();
    }

    @Override
    public View getContainerView() {
        return mRootView;
    }

    @Override
    public void showUiLog(String message) {
        WLog.e("WalkUIController", message);
    }

    @Override
    public void autoHideControlPanelView() {
        mHandler.removeCallbacks(mAutoHideRunnable);
        mHandler.postDelayed(mAutoHideRunnable, AUTO_HIDE_DELAY);
    }

    @Override
    public void enableVoice(boolean enable) {
        WNavigator.getInstance().getPreference().putBoolean("WALKNAVI_VOICE_ON_OFF", enable);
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
        mPaused = true;
        cancleAutoHideControlPanel();
    }

    @Override
    public void resume() {
        mPaused = false;
        if (mUIPanel != null) {
            mUIPanel.updateView();
        }
    }

    @Override
    public void stop() {
        cancleAutoHideControlPanel();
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
        return mRootView == null || mUIPanel == null || mSimpleGuide == null;
    }

    @Override
    public void showIndoorBar(Bundle data) {
        if (mIndoorBar != null) {
            mIndoorBar.showIndoorBar(data);
        }
    }

    @Override
    public void setSubUiListener(ISubUiListener listener) {
        mSubUiListener = listener;
    }

    @Override
    public void hideIndoorBar() {
        if (mIndoorBar != null) {
            mIndoorBar.hide();
        }
    }

    @Override
    public int getTopUIHeight() {
        return (int) (TOP_UI_HEIGHT_DP * mActivity.getResources().getDisplayMetrics().density);
    }

    @Override
    public int getGuideMaxWordCnt() {
        return mSimpleGuide.getGuideMaxWordCnt();
    }

    @Override
    public boolean isIndoorBarShow() {
        return mIndoorBar != null && mIndoorBar.isBarShow();
    }

    @Override
    public void initFirstRGInfo() {
        Bundle info = WNavigator.getInstance().getRemainInfoBundle();
        if (info != null) {
            mSimpleGuide.updateSimpleData(info);
        }
    }

    @Override
    public void setOverviewView(boolean isOverview) {
        if (mUIPanel != null) {
            mUIPanel.setOverviewView(isOverview);
        }
    }

    @Override
    public void release() {
        cancleAutoHideControlPanel();
        if (mUIPanel != null) {
            mUIPanel.destory();
        }
        if (mSimpleGuide != null) {
            mSimpleGuide.destory();
        }
        mSubUiListener = null;
    }

    // GPS status

    @Override
    public void onGpsServiceProcess(int eventID) {
    }

    @Override
    public void onGpsStatusChange(Message msg) {
        if (msg != null) {
            mLastGpsStatus = msg.arg1;
        }
    }

    // Guidance information

    @Override
    public void onSimpleGuideInfoUpdate(Bundle bundle) {
        if (bundle != null) {
            mSimpleGuide.updateSimpleGuide(bundle);
        }
    }

    @Override
    public void onRemainInfoUpdate(Bundle bundle) {
        if (bundle != null) {
            mSimpleGuide.updateSimpleData(bundle);
        }
    }

    @Override
    public void onRGSyncOperation(Message msg) {
        if (mUIPanel != null) {
            mUIPanel.updateView();
        }
    }

    @Override
    public void onStreetViewUpdate(byte[] data) {
        mSimpleGuide.updateStreetView(data);
    }

    @Override
    public void onViaPoiPanoImage(Bundle bundle) {
    }

    @Override
    public void onCompassInfoUpdate(Bundle bundle) {
    }

    @Override
    public void onSpeedUpdate(Bundle bundle) {
        if (bundle != null) {
            mCurSpeed = bundle.getFloat("speed", mCurSpeed);
        }
    }

    // Guidance state

    @Override
    public void onRouteFarAway(Message msg) {
        mSimpleGuide.updateRoutePlanMessage(2);
        MToast.show(mActivity, "您已偏离路线");
        if (mUIPanel != null) {
            mUIPanel.updateRoutePlanMessage(2);
        }
    }

    @Override
    public void onRoutePlanYawing(Message msg) {
        mSimpleGuide.updateRoutePlanMessage(3);
        if (mUIPanel != null) {
            mUIPanel.updateRoutePlanMessage(3);
        }
    }

    @Override
    public void onReRouteComplete(Message msg) {
        mSimpleGuide.updateRoutePlanMessage(4);
        if (mUIPanel != null) {
            mUIPanel.updateRoutePlanMessage(4);
        }
    }

    @Override
    public void onArriveDest(Message msg) {
    }

    @Override
    public void onIndoorEnd(Message msg) {
        hideIndoorBar();
    }

    @Override
    public void onFinalEnd(Message msg) {
        quitByDis();
    }

    // Route planning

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
        mSimpleGuide.updateRoutePlanMessage(4);
    }

    @Override
    public void onRoutePlanYawingFail() {
    }
}
