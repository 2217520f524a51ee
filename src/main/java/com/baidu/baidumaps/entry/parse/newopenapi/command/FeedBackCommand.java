/*
 * Opens the UfoSDK feedback input screen for an open-API request. execute first configures the SDK
 * with the app context, a submit callback, the user's display name, the device CUID and the last
 * located city. Only for source 1 or 11 does it then enable robot answers and contact input, start
 * the feedback activity with the parsed custom params, and load an empty URL into the controller.
 * Any other source configures the SDK but opens nothing.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import android.content.Intent;

import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.entry.parse.newopenapi.params.HelpParams;
import com.baidu.baidumaps.ugc.usercenter.api.FeedbackSubmitCallback;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.ufosdk.UfoSDK;

import java.util.HashMap;

/**
 * 意见反馈 API 入口参数 处理
 */
public class FeedBackCommand extends ApiCommand {

    private HelpParams parser;

    public FeedBackCommand(String url) {
        parser = new HelpParams(url);
    }

    @Override
    public boolean canHandle() {
        return true;
    }

    @Override
    public void execute(final OpenApiController aController) {
        // Configuration runs on every execute, before the source is checked.
        initFeedbackSdk();

        switch (parser.getSource()) {
            case 1:
                UfoSDK.openRobotAnswer();
                UfoSDK.openInputContactSwitch();
                // The raw cast needs getCustomParams to return a HashMap at runtime, or a
                // ClassCastException is thrown.
                Intent intent = UfoSDK.getFeedbackInputIntent(aController.getActivity(), (HashMap) parser.getCustomParams(), parser.getSource());
                aController.getActivity().startActivity(intent);
                aController.loadUrl("");
                break;
            case 11:
                UfoSDK.openRobotAnswer();
                UfoSDK.openInputContactSwitch();
                Intent hotel = UfoSDK.getFeedbackInputIntent(aController.getActivity(), (HashMap) parser.getCustomParams(), parser.getSource());
                aController.getActivity().startActivity(hotel);
                aController.loadUrl("");
                break;
            default:
                break;
        }
    }

    private void initFeedbackSdk() {
        UfoSDK.init(AppContextHolder.getContext());
        UfoSDK.setSubmitMessageCallBack(new FeedbackSubmitCallback());
        UfoSDK.setContactWayEnable(true); //是否必填联系方式
        UfoSDK.setCurrentUserName(AccountManager2.getInstance().getDisplayName()); //当前用户用户名
        UfoSDK.setBaiduCuid(SysOSAPIv2.getInstance().getCuid());
        // The location string is the city name, a '+', then the city code.
        UfoSDK.setCustomLocation(GlobalConfig.getInstance().getLastLocationCityName() + "+" + GlobalConfig.getInstance().getLastLocationCityCode());
    }
}
