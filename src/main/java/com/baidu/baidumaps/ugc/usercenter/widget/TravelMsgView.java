/*
 * Shows a list of travel messages. setData filters the items of a Travel.Infomation and hands them
 * to a TravelMsgAdapter, and refreshList then fills a plain LinearLayout with one adapter view per
 * item.
 */
package com.baidu.baidumaps.ugc.usercenter.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.ugc.usercenter.adapter.TravelMsgAdapter;
import com.baidu.entity.pb.Travel;

import java.util.ArrayList;
import java.util.List;

public class TravelMsgView extends LinearLayout {
    private Context context;
    private Travel.Infomation infomation;
    private TravelMsgAdapter adapter;

    public TravelMsgView(Context context) {
        super(context);
        this.context = context;
        adapter = new TravelMsgAdapter(context);
        inflateView();
    }

    public void setData(Travel.Infomation mData) {
        infomation = mData;
        applyInfomation();
    }

    private void inflateView() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.page_travel_msg, null);
        addView(rootView);
    }

    /**
     * Every row is rebuilt on each call: null is passed as convertView and parent, so each row is
     * a new view.
     */
    public void refreshList() {
        LinearLayout travelMsgList = (LinearLayout) findViewById(R.id.travel_msg_list);
        travelMsgList.removeAllViews();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View view = adapter.getView(i, null, null);
            travelMsgList.addView(view);
        }
    }

    // 过滤有效信息并刷新列表
    private void applyInfomation() {
        // Keeps only items whose title, detail and update are all non-empty; infomation must not
        // be null.
        List<Travel.Infomation.Info> tmpData = new ArrayList<>();
        for (Travel.Infomation.Info tmpInfo : infomation.getInfosList()) {
            if (!TextUtils.isEmpty(tmpInfo.getTitle())
                    && !TextUtils.isEmpty(tmpInfo.getDetail())
                    && !TextUtils.isEmpty(tmpInfo.getUpdate())) {
                tmpData.add(tmpInfo);
            }
        }
        adapter.setInfos(tmpData);
        refreshList();
    }
}
