/*
 * Shows a home-page traffic tip in one of two styles inside a container in the page layout, and
 * keeps per-type tip settings saved through RouteSettings. RouteTipEvent JSON is parsed on a
 * single-thread executor, and each of the "remind", "mPeak" and "ePeak" objects that is present
 * updates the RouteTipConfig for its type. showRouteTip displays a tip, counts the showing and
 * logs it. Clicking the container or calling hideRouteConditionTip hides it. The page container
 * passed in must be a SimpleMapLayout.
 */
package com.baidu.mapframework.common.mapview.action;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.result.RouteTipConfig;
import com.baidu.baidumaps.route.util.RouteSettings;
import com.baidu.baidumaps.travelmap.TravelTipManager;
import com.baidu.mapframework.common.cloud.MainpageCloudController;
import com.baidu.mapframework.common.mapview.SimpleMapLayout;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.platform.basic.BMExecutorsManager;
import com.baidu.platform.comapi.util.BMEventBus;

import org.json.JSONObject;

/**
 * 主页路况提示操作项
 */
public class RouteTipAction implements Stateful, BMEventBus.OnEvent {

    /**
     * Null when the layout has no tip container; the child views are then never looked up, and
     * every view method does nothing.
     */
    private FrameLayout tipContainer;
    private View colorTip, remindTip;
    private TextView remindTipText, colorTipText;

    private SimpleMapLayout mapLayout;

    public RouteTipAction(View pageContainer) {
        mapLayout = (SimpleMapLayout) pageContainer;
        tipContainer = (FrameLayout) pageContainer.findViewById(R.id.route_home_tip_container);
        if (tipContainer != null) {
            tipContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTipClicked(v);
                }
            });
            colorTip = tipContainer.findViewById(R.id.route_home_color_tip);
            // Assumes both tip views and their text views exist once the container is found; a
            // missing one fails here with a null pointer.
            RelativeLayout colorTipTextView = (RelativeLayout) colorTip.findViewById(R.id.route_home_color_tip_container);
            colorTipText = (TextView) colorTipTextView.findViewById(R.id.route_home_color_tip_txt);
            remindTip = tipContainer.findViewById(R.id.route_home_remind_tip);
            LinearLayout remindTipTextView = (LinearLayout) remindTip.findViewById(R.id.route_home_remind_tip_container);
            remindTipText = (TextView) remindTipTextView.findViewById(R.id.route_home_remind_tip_txt);
        }
    }

    private void onTipClicked(View v) {
        hideRouteConditionTip();
    }

    @Override
    public void onStateCreate() {
        BMEventBus.getInstance().regist(this, MainpageCloudController.RouteTipEvent.class);
    }

    @Override
    public void onStateDestroy() {
        BMEventBus.getInstance().unregist(this);
    }

    @Override
    public void onEvent(Object event) {
        if (event instanceof MainpageCloudController.RouteTipEvent) {
            onEventMainThread((MainpageCloudController.RouteTipEvent) event);
        }
    }

    private void onEventMainThread(final MainpageCloudController.RouteTipEvent event) {
        if (event!= null && event.json != null) {
            // Parsing and saving run off the main thread, and the single executor applies the
            // configs of successive events in order.
            BMExecutorsManager.SINGLE_EXECUTOR_SERVICE.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        JSONObject obj = event.json;
                        JSONObject remind = obj.optJSONObject("remind");
                        if (remind != null) {
                            applyTipConfig(remind, "route_tip_type_remind");
                        }

                        JSONObject mPeak = obj.optJSONObject("mPeak");
                        if (mPeak != null) {
                            applyTipConfig(mPeak, "route_tip_type_morning");
                        }

                        JSONObject ePeak = obj.optJSONObject("ePeak");
                        if (ePeak != null) {
                            applyTipConfig(ePeak, "route_tip_type_afternoon");
                        }
                    }
                }
            );
        }
    }

    /**
     * Skipped while a travel tip is showing. An empty type hides both styles but leaves the
     * container's visibility as it was. "remind" uses the color style; morning, afternoon and
     * "arear" use the remind style. Any other non-empty type shows the container without changing
     * either style.
     */
    public void showRouteTip(String tip, String tipType) {
        if (tipContainer != null) {
            if (TravelTipManager.getInstance().isTipShowing()) {
                return;
            }
            if (!TextUtils.isEmpty(tipType)) {
                tipContainer.setVisibility(View.VISIBLE);

                if (tipType.equals("route_tip_type_remind")) {
                    colorTip.setVisibility(View.VISIBLE);
                    remindTip.setVisibility(View.GONE);
                    colorTipText.setText(tip);
                }
                if (tipType.equals("route_tip_type_afternoon")
                        || tipType.equals("route_tip_type_morning")
                        || tipType.equals("route_tip_type_arear")) {
                    colorTip.setVisibility(View.GONE);
                    remindTip.setVisibility(View.VISIBLE);
                    remindTipText.setText(tip);
                }

                // Each showing increments showCount and stores lastShown as Unix seconds;
                // applyTipConfig can set the count back to 0.
                RouteTipConfig model = RouteSettings.getInstance().loadTipModel(tipType);
                model.showCount++;
                model.lastShown = (int) (System.currentTimeMillis() / 1000);
                RouteSettings.getInstance().saveTipModel(model);

                // Only three types set a state argument; "arear" is logged without one.
                if (tipType.equals("route_tip_type_remind")) {
                    ControlLogStatistics.getInstance().addArg("state", "remind");
                }
                if (tipType.equals("route_tip_type_morning")) {
                    ControlLogStatistics.getInstance().addArg("state", "mpeak");
                }
                if (tipType.equals("route_tip_type_afternoon")) {
                    ControlLogStatistics.getInstance().addArg("state", "epeak");
                }
                ControlLogStatistics.getInstance()
                    .addLog(mapLayout.getPageTag() + ".trafficTipShow");
            } else {
                colorTip.setVisibility(View.GONE);
                remindTip.setVisibility(View.GONE);
            }
        }
    }

    public void hideRouteConditionTip() {
        if (tipContainer != null) {
            tipContainer.setVisibility(View.GONE);
            colorTip.setVisibility(View.GONE);
            remindTip.setVisibility(View.GONE);
        }
    }

    /**
     * Copies enable, maxCnt and tip into the saved model; a missing key becomes 0 or "" through
     * the opt defaults. A reset of 1 sets showCount back to 0.
     */
    private void applyTipConfig(JSONObject tipConfig, String tipType) {
        RouteTipConfig model = RouteSettings.getInstance().loadTipModel(tipType);
        model.tipType = tipType;
        model.enable = tipConfig.optInt("enable");
        model.showMaxCount = tipConfig.optInt("maxCnt");
        model.tip = tipConfig.optString("tip");

        if (tipConfig.optInt("reset") == 1) {
            model.showCount = 0;
        }
        try {
            String internalTimeStr = tipConfig.optString("timeInternal");
            // optString gives "" for a missing key, so the start and end times are then left as
            // they were.
            if (internalTimeStr != null && !internalTimeStr.equals("")) {
                // Each half is split at its first colon: the digits before it are hours, and the
                // text after it, minus its last character, is minutes. For "8:30m-9:15m",
                // startTime is 8*60+30=510 and endTime is 9*60+15=555.
                String sInternalTimeStr = internalTimeStr.substring(0,
                        internalTimeStr.indexOf("-"));
                String eInternalTimeStr = internalTimeStr.substring(
                        internalTimeStr.indexOf("-") + 1, internalTimeStr.length());
                int sMin = Integer.parseInt(sInternalTimeStr.substring(0,
                        sInternalTimeStr.indexOf(":")));
                int sMax = Integer.parseInt(sInternalTimeStr.substring(
                        sInternalTimeStr.indexOf(":") + 1, sInternalTimeStr.length() - 1));
                int sTime = sMin * 60 + sMax;

                int eMin = Integer.parseInt(eInternalTimeStr.substring(0,
                        eInternalTimeStr.indexOf(":")));
                int eMax = Integer
                        .parseInt(eInternalTimeStr.substring(
                                eInternalTimeStr.indexOf(":") + 1, eInternalTimeStr.length() - 1));
                int eTime = eMin * 60 + eMax;

                model.startTime = sTime;
                model.endTime = eTime;
            }
        } catch (Exception e) {
            // A value without "-" or ":" makes substring throw, and a non-number makes parseInt
            // throw; either way the tip is disabled, the times stay unchanged, and the model is
            // still saved.
            model.enable = 0;
        }

        RouteSettings.getInstance().saveTipModel(model);
    }

    public boolean isRouteConditionTipShown() {
        return tipContainer != null && tipContainer.getVisibility() == View.VISIBLE;
    }
}
