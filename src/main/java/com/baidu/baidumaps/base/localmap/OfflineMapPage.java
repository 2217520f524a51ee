package com.baidu.baidumaps.base.localmap;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;

/**
 * Offline map page: lists the offline map state. Reached from the update prompts on the home map
 * and from the open-API "offlinemap" page.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class OfflineMapPage extends BasePage {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setGravity(Gravity.CENTER);
        view.setText(LocalMapManager2.getInstance().isStarted() ? "离线地图" : "离线地图未就绪");
        return view;
    }
}
