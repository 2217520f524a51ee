// Stand-in for the car-navigation SDK's road-event report form logic. It keeps the point, address
// and link chosen; "提交" posts the kind, the confirmed point, its address and the note to the
// server (UgcHttps, /navi/ugc-report), hands the answer (the event kept) to the page and goes back.
// Snapping the point to a road is not served: the point stays where the user put it.
package com.baidu.navisdk.module.ugc.ui.inmap.sub;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.baidu.navisdk.module.ugc.data.datarepository.UgcDataProvider;
import com.baidu.navisdk.module.ugc.https.UgcHttps;

import org.json.JSONObject;

public class UgcReportMapSubDetailPresenter {
    private final Context mContext;
    private final UgcReportMapSubDetailView mView;
    private final String mKind;
    private UgcSubDetailCallback mCallback;
    private String mAddress;
    private String mCityName;
    private double mX;
    private double mY;
    private int mCityId;
    private String mLinkId;
    private boolean mPinUp;
    private boolean mConfirmed;

    public interface UgcSubDetailCallback {
        void onUpLoadCompleted(JSONObject result);

        void onBackBtnPress();

        void maxMapLevel();

        void gotoSubView();

        void commonCallback(int what, Object arg1, Object arg2);
    }

    public UgcReportMapSubDetailPresenter(Context context, UgcReportMapSubDetailView view,
                                          UgcDataProvider.UgcLayout layout, UgcSubDetailCallback callback) {
        mContext = context;
        mView = view;
        mKind = layout == null ? UgcDataProvider.MAP_KINDS[0]
                : UgcDataProvider.MAP_KINDS[Math.min(Math.max(layout.getSubType(), 0), UgcDataProvider.MAP_KINDS.length - 1)];
        mCallback = callback;
    }

    public void start() {
        mView.setTitle(mKind);
        mView.setOnSubmit(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        if (!mConfirmed) {
            Toast.makeText(mContext, "请先确认事件位置", Toast.LENGTH_SHORT).show();
            return;
        }
        UgcHttps.post("/navi/ugc-report", UgcHttps.form("kind", mKind, "x", String.valueOf(mX), "y", String.valueOf(mY),
                "address", mAddress, "city", String.valueOf(mCityId), "note", mView.getNote()),
                new UgcHttps.UgcHttpsResultCallBack() {
                    @Override
                    public void onUgcInfoReportUpLoadSuccess(JSONObject result) {
                        if (mCallback == null) {
                            return;
                        }
                        Toast.makeText(mContext, "上报成功", Toast.LENGTH_SHORT).show();
                        mCallback.onUpLoadCompleted(result);
                        mCallback.commonCallback(2, null, null);
                    }

                    @Override
                    public void onUgcInfoReportUpLoadFail(String message) {
                        Toast.makeText(mContext, "上报失败：" + message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public void onResume() {
    }

    public void onDestroy() {
        mCallback = null;
    }

    /** Back leaves the form (the page goes back). */
    public boolean onBackPress() {
        if (mCallback != null) {
            mCallback.onBackBtnPress();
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
        mConfirmed = true;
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
