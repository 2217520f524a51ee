// Stand-in for the car-navigation SDK's road-event report form logic. The report server is not
// served: it keeps the point, address and link chosen, and reports cannot be uploaded.
package com.baidu.navisdk.module.ugc.ui.inmap.sub;

import android.content.Context;
import android.content.Intent;

import com.baidu.navisdk.module.ugc.data.datarepository.UgcDataProvider;
import com.baidu.navisdk.module.ugc.https.UgcHttps;

import org.json.JSONObject;

public class UgcReportMapSubDetailPresenter {
    private UgcSubDetailCallback mCallback;
    private String mAddress;
    private String mCityName;
    private double mX;
    private double mY;
    private int mCityId;
    private String mLinkId;
    private boolean mPinUp;

    public interface UgcSubDetailCallback {
        void onUpLoadCompleted(JSONObject result);

        void onBackBtnPress();

        void maxMapLevel();

        void gotoSubView();

        void commonCallback(int what, Object arg1, Object arg2);
    }

    public UgcReportMapSubDetailPresenter(Context context, UgcReportMapSubDetailView view,
                                          UgcDataProvider.UgcLayout layout, UgcSubDetailCallback callback) {
        mCallback = callback;
    }

    public void start() {
    }

    public void onResume() {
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

    public void onAddrInfoUpdate(String address, String cityName) {
        mAddress = address;
        mCityName = cityName;
    }

    public void onPinUp(boolean up) {
        mPinUp = up;
    }

    public void onConfirm(int cityId, String cityName, double x, double y, String address) {
        mCityId = cityId;
        mCityName = cityName;
        mX = x;
        mY = y;
        mAddress = address;
    }

    /** Asks the server to snap the point to a road; not served, so it fails. */
    public void getRubPointAdsorbInfo(double x, double y, UgcHttps.UgcHttpsResultCallBack callBack) {
        if (callBack != null) {
            callBack.onUgcInfoReportUpLoadFail("not available");
        }
    }

    public void setLinkid(String linkId) {
        mLinkId = linkId;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
