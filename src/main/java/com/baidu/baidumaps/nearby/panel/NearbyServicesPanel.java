/*
 * Listens to MaterialCenter for the nearby services package, turns each returned MaterialModel
 * into an EnjoyMaterial, and lays the results out in container as rows of up to five small
 * diamonds, with a thin line above each row. The package id chosen in the constructor depends on
 * whether the user is roaming far. A null or empty reply switches the id to the default source at
 * most once. Parsing and filtering run in the callback, and only the view building is handed to
 * the UI thread.
 */
package com.baidu.baidumaps.nearby.panel;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.nearby.action.NearbyUtils;
import com.baidu.baidumaps.nearby.enjoy.EnjoyMaterial;
import com.baidu.baidumaps.nearby.enjoy.EnjoyMaterialParser;
import com.baidu.baidumaps.nearby.view.NearbyBigDiamondView;
import com.baidu.baidumaps.nearby.view.NearbySmallDiamondView;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.material.MaterialCenter;
import com.baidu.mapframework.material.model.MaterialListener;
import com.baidu.mapframework.material.model.MaterialModel;
import com.baidu.platform.basic.SafeRunnable;
import com.baidu.platform.comapi.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

public class NearbyServicesPanel extends MaterialListener implements View.OnClickListener {

    /**
     * Package ids for the three sources: online normally, nolocal when roaming far, and default as
     * the fallback after an empty reply.
     */
    public static final String SOURCE_ONLINE = "enjoy_fuwu_online";
    public static final String SOURCE_DEFAULT = "enjoy_fuwu_default";
    public static final String SOURCE_NOLOCAL = "enjoy_fuwu_nolocal";

    /**
     * Guards the fallback so the id switches to SOURCE_DEFAULT at most once; a second empty reply
     * then does nothing.
     */
    private boolean defaultRequested = false;
    private List<NearbyBigDiamondView> diamondViews = new ArrayList<>();
    private ViewGroup container;

    public NearbyServicesPanel(ViewGroup container) {
        this.container = container;
        // type and id are fields inherited from MaterialListener; here they are set to the package
        // kind and to the source chosen below.
        type = "package_id";

        if (NearbyUtils.isFarRoaming()) {
            id = SOURCE_NOLOCAL;
        } else {
            id = SOURCE_ONLINE;
        }
        MaterialCenter.getInstance().removeListener(this);
    }

    @Override
    public void onMaterialDataReady(List<MaterialModel> info) {
        // A null or empty list goes to the one-time fallback and leaves the services already shown
        // in place.
        if (info != null && info.size() > 0) {
            List<EnjoyMaterial> data = new ArrayList<>();
            for (MaterialModel model : info) {
                EnjoyMaterial result = EnjoyMaterialParser.parseMaterial(model);
                // The title is compared as plain text after HTML is stripped, so markup inside the
                // title does not stop the match.
                if (!Html.fromHtml(result.title).toString().equals("附近说说")) {  //过滤掉”附近说说“入口
                    data.add(result);
                }
            }
            // Even when every model is filtered out, the empty list is posted, and showServices
            // then returns without touching container.
            ThreadUtil.runOnUiThread(new SafeRunnable() {
                @Override
                public void safeRun() {
                    showServices(data);
                }
            });
        } else {
            requestDefaultData();
        }
    }

    private void requestDefaultData() {
        if (!defaultRequested) {
            defaultRequested = true;
            id = SOURCE_DEFAULT;
            MaterialCenter.getInstance().removeListener(this);
        }
    }

    private void showServices(List<EnjoyMaterial> data) {
        Context context = TaskManagerFactory.getTaskManager().getContext();
        // With no context or no data, the rows already in container stay as they are.
        if (context == null || data == null || data.size() <= 0) {
            return;
        }
        int childCount = data.size();

        container.removeAllViews();

        // Five services per row: 12 services give rows starting at 0, 5 and 10, and the last row
        // holds two. Each separator from 2 to 4 is shown only when its cell is.
        for (int i = 0; i < childCount; i += 5) {
            LinearLayout dynamicRow = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.nearby_more_services_row, null);

            EnjoyMaterial child = data.get(i);
            NearbySmallDiamondView ll_1 = (NearbySmallDiamondView) dynamicRow.findViewById(R.id.nearby_more_1);
            ll_1.setOnClickListener(this);
            // Each cell is tagged with its card's action and shares this panel as click listener.
            ll_1.setTag(child.action);
            ll_1.setVisibility(View.VISIBLE);
            ll_1.setType(NearbySmallDiamondView.ViewType.ALL_SERVICE);
            ll_1.bindData(child);

            if (i + 1 < childCount) {
                child = data.get(i + 1);

                NearbySmallDiamondView ll_2 = (NearbySmallDiamondView) dynamicRow.findViewById(R.id.nearby_more_2);
                ll_2.setOnClickListener(this);
                ll_2.setTag(child.action);
                ll_2.setVisibility(View.VISIBLE);
                ll_2.setType(NearbySmallDiamondView.ViewType.ALL_SERVICE);
                ll_2.bindData(child);

                dynamicRow.findViewById(R.id.separator2).setVisibility(View.VISIBLE);
            }

            if (i + 2 < childCount) {
                child = data.get(i + 2);

                NearbySmallDiamondView ll_3 = (NearbySmallDiamondView) dynamicRow.findViewById(R.id.nearby_more_3);
                ll_3.setOnClickListener(this);
                ll_3.setTag(child.action);
                ll_3.setVisibility(View.VISIBLE);
                ll_3.setType(NearbySmallDiamondView.ViewType.ALL_SERVICE);
                ll_3.bindData(child);
                dynamicRow.findViewById(R.id.separator3).setVisibility(View.VISIBLE);
            }

            if (i + 3 < childCount) {
                child = data.get(i + 3);
                NearbySmallDiamondView ll_4 = (NearbySmallDiamondView) dynamicRow.findViewById(R.id.nearby_more_4);
                ll_4.setOnClickListener(this);
                ll_4.setTag(child.action);
                ll_4.setVisibility(View.VISIBLE);
                ll_4.setType(NearbySmallDiamondView.ViewType.ALL_SERVICE);
                ll_4.bindData(child);

                dynamicRow.findViewById(R.id.separator4).setVisibility(View.VISIBLE);
            }

            if (i + 4 < childCount) {
                child = data.get(i + 4);
                NearbySmallDiamondView ll_5 = (NearbySmallDiamondView) dynamicRow.findViewById(R.id.nearby_more_5);
                ll_5.setOnClickListener(this);
                ll_5.setTag(child.action);
                ll_5.setVisibility(View.VISIBLE);
                ll_5.setType(NearbySmallDiamondView.ViewType.ALL_SERVICE);
                ll_5.bindData(child);
            }

            View separateLine = new View(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            separateLine.setLayoutParams(layoutParams);
            separateLine.setBackgroundColor(Color.parseColor("#ffececec"));

            container.addView(separateLine);
            container.addView(dynamicRow);
        }
    }

    public void register() {
        MaterialCenter.getInstance().addListener(this);
    }

    public void unregister() {
        MaterialCenter.getInstance().registerListener(this);
    }

    @Override
    public void onClick(View v) {

    }
}
