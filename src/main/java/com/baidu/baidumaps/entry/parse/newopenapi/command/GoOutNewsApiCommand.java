/*
 * Opens GoOutNewsPage in normal map mode for any open-API request, passing a city ID under key
 * "c". The ID comes from the parsed URL, or from the last located city code when the URL gives
 * none.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.handler.PageHandler;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.entry.parse.newopenapi.params.CityParams;
import com.baidu.baidumaps.ugc.usercenter.page.GoOutNewsPage;
import com.baidu.mapframework.common.config.GlobalConfig;

/**
 * 市民生活 API 入口参数 处理
 */
public class GoOutNewsApiCommand extends ApiCommand {

    private CityParams parser;

    public GoOutNewsApiCommand(String aUrl) {
        parser = new CityParams(aUrl);
    }

    /**
     * 判断是否可以处理
     */
    @Override
    public boolean canHandle() {
        return true;
    }

    /**
     * 统一处理API请求
     */
    @Override
    public void execute(OpenApiController aController) {
        Bundle b = new Bundle();
        String cid = parser.parseCustomParams();
        // TextUtils.isEmpty covers both null and "", and either is replaced by the city code
        // converted to a string.
        if(TextUtils.isEmpty(cid)){
            cid = String.valueOf(GlobalConfig.getInstance().getLastLocationCityCode());
        }
        b.putString("c", cid);

        PageHandler pageRedirector = new PageHandler(aController, EntryUtils.EntryMode.NORMAL_MAP_MODE);
        pageRedirector.openPage(GoOutNewsPage.class, b);
    }
}
