// Stand-in for the AR guide-character (NPC) SDK. No character model is bundled or downloaded:
// downloads answer with a failed response, the AR view is an empty view, and the switches
// handed in are kept.
package com.baidu.walknavi.npc;

import android.content.Context;
import android.widget.FrameLayout;

import com.baidu.platform.comapi.AppContextHolder;

public class NpcSDKManager {
    private static NpcSDKManager sInstance = null;

    private BaiduArView mArView = null;
    private boolean mArManagerCreated = false;
    private boolean mNpcCreateFinished = false;
    private boolean mVoicePlay = false;
    private boolean mLuaEnable = false;
    private boolean mHandleSuccess = false;
    private boolean mPaused = false;
    private INpcCallback mCallback = null;
    private double[] mEuler = new double[3];

    /** The view the character is drawn in. */
    public static class BaiduArView extends FrameLayout {
        private int mFrameRate = 30;

        public BaiduArView(Context context) {
            super(context);
        }

        public void setFrameRate(int rate) {
            mFrameRate = rate;
        }
    }

    public static synchronized NpcSDKManager getInstance() {
        if (sInstance == null) {
            sInstance = new NpcSDKManager();
        }
        return sInstance;
    }

    /** Directory of the downloaded character model; none exists. */
    public String queryLocalResource() {
        return null;
    }

    public void queryNpcUpdate(INpcDownloadListener listener) {
        if (listener != null) {
            listener.onUpdate(false, 0f);
        }
    }

    public void startDownload(INpcDownloadListener listener) {
        if (listener != null) {
            listener.onResponse(-1, "npc model is not available");
        }
    }

    public void downloadCancel() {
    }

    public void onCreate(String modelPath, int width, int height) {
        mArManagerCreated = modelPath != null;
    }

    public boolean hasCreateArManager() {
        return mArManagerCreated;
    }

    public BaiduArView getBaiduArView() {
        if (mArView == null) {
            mArView = new BaiduArView(AppContextHolder.getContext());
        }
        return mArView;
    }

    public void setArCallback(INpcCallback callback) {
        mCallback = callback;
    }

    public void setNpcHasCreareFinished(boolean finished) {
        mNpcCreateFinished = finished;
    }

    public boolean getNpcHasCreateFinished() {
        return mNpcCreateFinished;
    }

    public void setNpcVoicePlay(boolean play) {
        mVoicePlay = play;
    }

    public void setLuaEnable(boolean enable) {
        mLuaEnable = enable;
    }

    public void setHandleSuccess(boolean success) {
        mHandleSuccess = success;
    }

    public void setEuler(double pitch, double yaw, double roll) {
        mEuler = new double[]{pitch, yaw, roll};
    }

    public void setFrustum() {
    }

    public void setNpcForward() {
    }

    public void runScript(String script, String function) {
    }

    public void onResume() {
        mPaused = false;
    }

    public void onPause() {
        mPaused = true;
    }

    public void onResumeByUser() {
        mPaused = false;
    }

    public void onPauseByUser() {
        mPaused = true;
    }

    public void onDestroy() {
        mArManagerCreated = false;
        mNpcCreateFinished = false;
        mCallback = null;
        mArView = null;
    }
}
