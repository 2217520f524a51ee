// Stand-in for the car-navigation SDK's report form for an event met during navigation. The
// report server is not served: it keeps the road points chosen; nothing is uploaded.
package com.baidu.navisdk.module.ugc.ui.naviresult;

import android.content.Context;
import android.content.Intent;

import com.baidu.navisdk.module.ugc.data.datarepository.UgcDataProvider;
import com.baidu.navisdk.module.ugc.data.datarepository.UgcNaviDynamicMarkRespository;

public class UgcRportNaviResultPresenter {
    private UgcSubDetailCallback mCallback;
    private final UgcNaviDynamicMarkRespository.NaviDynamicMark mMark;
    private String mAddress;
    private int mStatus;
    private double mX;
    private double mY;

    public interface UgcSubDetailCallback {
        void onUpLoadCompleted();

        void onBackBtnPress();

        void onUpLoadMsgCallBack(boolean isSuccess);

        void onBackDetailView();
    }

    public UgcRportNaviResultPresenter(Context context, UgcRportNaviResultView view, UgcDataProvider.UgcLayout layout,
                                       UgcSubDetailCallback callback, UgcNaviDynamicMarkRespository.NaviDynamicMark mark) {
        mCallback = callback;
        mMark = mark;
    }

    public void start() {
    }

    public void onDestroy() {
        mCallback = null;
    }

    public boolean onBackPress() {
        if (mCallback != null) {
            mCallback.onBackBtnPress();
            return true;
        }
        return false;
    }

    public void onAddrInfoUpdate(String address, String desc) {
        mAddress = address;
    }

    /** 0 choosing the start, 1 start chosen, 2 end chosen. */
    public void setNewRoadSelectStatus(int status, double x, double y, String address) {
        mStatus = status;
        mX = x;
        mY = y;
        mAddress = address;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
