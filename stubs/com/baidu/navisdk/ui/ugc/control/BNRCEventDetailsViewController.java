// Stand-in for the car-navigation SDK's road-event detail screen: it asks the server for the event
// by id (UgcHttps, /navi/ugc-detail) between the callback's loading start and end, and shows its
// kind, address and how many such events were reported nearby; "关闭" finishes.
package com.baidu.navisdk.ui.ugc.control;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navisdk.module.ugc.https.UgcHttps;
import com.baidu.navisdk.ui.ugc.view.BNRCEventDetailsView;

import org.json.JSONObject;

public class BNRCEventDetailsViewController {
    private static BNRCEventDetailsViewController sInstance = null;
    private BNRCEventDetailsView.UgcRCEvnetCallback mCallback = null;

    public static synchronized BNRCEventDetailsViewController getInstance() {
        if (sInstance == null) {
            sInstance = new BNRCEventDetailsViewController();
        }
        return sInstance;
    }

    public View getView(Context context, String eventId, String bduss, BNRCEventDetailsView.UgcRCEvnetCallback callback) {
        if (context == null || eventId == null) {
            return null;
        }
        mCallback = callback;
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        final TextView kind = new TextView(context);
        final TextView address = new TextView(context);
        final TextView nearby = new TextView(context);
        TextView close = new TextView(context);
        close.setText("关闭");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onFinish();
                }
            }
        });
        view.addView(kind);
        view.addView(address);
        view.addView(nearby);
        view.addView(close);
        if (mCallback != null) {
            mCallback.onLoadingStart();
        }
        UgcHttps.post("/navi/ugc-detail", UgcHttps.form("id", eventId), new UgcHttps.UgcHttpsResultCallBack() {
            @Override
            public void onUgcInfoReportUpLoadSuccess(JSONObject result) {
                JSONObject event = result.optJSONObject("data");
                kind.setText(event.optString("kind"));
                address.setText(event.optString("address"));
                nearby.setText("附近" + event.optInt("nearby") + "条" + event.optString("kind") + "上报");
                if (mCallback != null) {
                    mCallback.onLoadingEnd();
                }
            }

            @Override
            public void onUgcInfoReportUpLoadFail(String message) {
                kind.setText("事件已失效");
                if (mCallback != null) {
                    mCallback.onLoadingEnd();
                }
            }
        });
        return view;
    }

    public void onDestroy() {
        mCallback = null;
    }
}
