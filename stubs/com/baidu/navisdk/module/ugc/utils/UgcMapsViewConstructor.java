// Stand-in for the car-navigation SDK's road-event report entry views: a report button on the
// map and a yellow tips bar.
package com.baidu.navisdk.module.ugc.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class UgcMapsViewConstructor {
    public interface CallBackListener {
        void onBtnClick(int btnType);
    }

    public interface YellowTipsCallback {
        void close();
    }

    /** Adds the report button to parent; tapping it reports button type 1. */
    public static View getUgcReportBtn(View parent, final CallBackListener listener) {
        if (!(parent instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) parent;
        TextView button = new TextView(group.getContext());
        button.setText("上报");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBtnClick(1);
                }
            }
        });
        group.addView(button);
        group.setVisibility(View.VISIBLE);
        return button;
    }

    public static View getUgcResYellowTipsView(Activity activity, final YellowTipsCallback callback) {
        if (activity == null) {
            return null;
        }
        TextView tips = new TextView(activity);
        tips.setText("点击地图上的事件可以补充上报");
        tips.setBackgroundColor(0xFFFFF3C4);
        tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.close();
                }
            }
        });
        return tips;
    }
}
