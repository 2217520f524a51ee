/*
 * Fills the asynchronous banner on the car navigation result view with a car-rental promotion, and
 * opens its landing page when the banner is tapped. onShow either reuses extras already stored on
 * the record's car promote info or asks the component manager for them. Both paths end in
 * showBanner, which writes the view and sets the shared PromoteBannerStatus.bannerShown flag. The
 * URL that showBanner saves is what show later opens, so a tap before any banner has been filled
 * only writes logs.
 */
package com.baidu.baidumaps.track.navi.promote;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.track.common.TrackPreferences;
import com.baidu.baidumaps.track.navi.NaviRecord;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.message.ComResponse;
import com.baidu.mapframework.component.comcore.message.ComResponseHandler;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.webshell.WebShellPage;

import java.util.HashMap;

class CarRentalPromote extends NaviPromoteBase {
    /**
     * Component id that requestData addresses with its QUERY request.
     */
    private static final String RENTCAR_ID = "map.android.baidu.rentcar";

    public CarRentalPromote(TrackNaviResultPromoteView v, Context c, NaviRecord model) {
        super(v, c, model);
    }

    @Override
    public void onShow() {


        // When the shared flag already says a banner is shown, only a show log is written and
        // nothing is fetched. Otherwise, extras cached on the record skip the network request.
        if (!PromoteBannerStatus.bannerShown) {
            if (model.carResult.promoteInfo.extras != null) {
                showBanner(model.carResult.promoteInfo.extras);
            } else {
                requestData();
            }
        } else {
            ControlLogStatistics.getInstance()
                    .addLog("FMCarNavPG.bannerShow");
        }
    }

    /**
     * Taps go to openPage, which only logs until showBanner has stored a URL.
     */
    @Override
    public void show() {
        openPage();
    }

    /**
     * Landing page address from the last banner that was filled. It stays null until showBanner
     * accepts a map with non-empty content and ac_url.
     */
    private String url;

    /**
     * Sends a QUERY with target parameter obtain_navi_res_prompt to the rent-car component. The
     * callback stores the reply map on the record, so a later onShow can show it without another
     * request.
     */
    private void requestData() {
        ComRequest request = new DefaultComRequestFactory().newComRequest(RENTCAR_ID, "QUERY");
        ComBaseParams params = new ComBaseParams();
        params.setTargetParameter("obtain_navi_res_prompt");
        request.setParams(params);
        try {
            ComponentManager.getComponentManager().request(request, new ComResponseHandler<Object>() {
                @Override
                public Object handleResponse(ComResponse response) {
                    // Every link of the reply chain is checked, so an empty reply leaves both the
                    // record and the view untouched.
                    if (response != null && response.getResponseEntity() != null && response.getResponseEntity().getEntityContentObject() != null) {
                        Object ob = response.getResponseEntity().getEntityContentObject();

                        if (model != null && model.carResult != null) {
                            // The reply object is cast to the string map whose content, ac_url and
                            // ic_url keys showBanner reads.
                            HashMap<String, String> hashMap = (HashMap<String, String>) ob;

                            // The map is cached before the show check, so it is kept even when the
                            // banner is not filled now.
                            model.carResult.promoteInfo.extras = hashMap;

                            // From the async reply, the banner is filled when no banner is marked
                            // shown yet, or when this promotion outranks priorityRank.
                            if (!PromoteBannerStatus.bannerShown || isPriority()) {
                                showBanner(hashMap);
                            }
                        }
                    }
                    return null;
                }
            });
        } catch (ComException e) {
        }
    }

    /**
     * Nothing changes unless both content and ac_url are non-empty. For example, a map with
     * content but no ac_url leaves the view, url and bannerShown unchanged. The icon is optional
     * and only switches the logo's visibility.
     */
    private void showBanner(HashMap<String, String> paramMap) {
        String content = paramMap.get("content");
        String url = paramMap.get("ac_url");
        String iconUrl = paramMap.get("ic_url");

        if (!TextUtils.isEmpty(content)
                && !TextUtils.isEmpty(url)) {
            ControlLogStatistics.getInstance().addLog("FMCarNavPG.bannerShow");
            ControlLogStatistics.getInstance().addLog(
                    "FMCarNavPG.carpoolShow");
            // 设置文本
            view.setAsyncBannerDescContent(content);
            view.setAsyncBannerDescTextColor(context.getResources().getColor(
                    R.color.track_nav_result_header));
            view.setAsyncBannerDescVisible(true);
            if (!TextUtils.isEmpty(iconUrl)) {
                view.setAsyncBannerLogo(iconUrl);
                view.setAsyncBannerLogoVisible(true);
            } else {
                view.setAsyncBannerLogoVisible(false);
            }

            // The red dot stays on until openPage stores the carpool-clicked preference.
            if (!TrackPreferences.getInstance().isNaviResCarpoolClicked()) {
                view.setAsyncBannerRedPointVisible(true);
            } else {
                view.setAsyncBannerRedPointVisible(false);
            }
            this.url = url;
            // 显示异步banner
            view.setNormalBannerPanelVisible(false);
            view.setTopBannerPanelVisible(false);
            view.setAsyncBannerPanelVisible(true);
            view.setAsyncBannerPanelBg(R.color.white);
            PromoteBannerStatus.bannerShown = true;
        }
    }

    /**
     * Both click logs are written on every tap. Navigation, and the clicked flag that hides the
     * red dot, happen only when a URL was stored.
     */
    private void openPage() {
        ControlLogStatistics.getInstance()
                .addLog("FMCarNavPG.bannerClick");
        ControlLogStatistics.getInstance().addLog("FMCarNavPG.carpoolClick");
        if (!TextUtils.isEmpty(url)) {
            TrackPreferences.getInstance()
                    .setNaviResCarpoolClicked(true);
            Bundle bundle = new Bundle();
            bundle.putString("webview_url", url);
            TaskManagerFactory.getTaskManager().navigateTo(context,
                    WebShellPage.class.getName(), bundle);
        }
    }
}
