/*
 * Turns an open-API URL into a Bundle of its query parameters and hands it to a ComponentHandler
 * built from the parser's custom params.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import android.os.Bundle;

import com.baidu.baidumaps.entry.handler.ComponentHandler;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.entry.parse.newopenapi.params.ModeParams;

import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 地图 API 混合组件 处理
 */
public class HybridComCommand extends ApiCommand {

    private ModeParams parser;

    public HybridComCommand(String aUrl) {
        parser = new ModeParams(aUrl);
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
        Bundle bundle = parseUrlParams(parser.getUrl());
        ComponentHandler redirector = new ComponentHandler(aController, parser.parseCustomParams());
        redirector.handleComponent(bundle);
    }

    /**
     * 解析URL中的参数
     *
     * @param url 传入的URL
     * @return 解析过的Bundle
     */
    public static Bundle parseUrlParams(String url) {
        // Each match starts at '?' or one or more '&', takes the shortest non-empty name before
        // '=', and takes the value up to the next '&'. Example: "a?x=1&y=%20" gives x="1" and y="
        // ".
        Pattern p = Pattern.compile("(\\?|&+)(.+?)=([^&]*)");
        Matcher m = p.matcher(url);
        Bundle bundle = new Bundle();
        while (m.find()) {
            try {
                // A value that fails to decode is skipped, and a repeated name keeps its last
                // value.
                bundle.putString(m.group(2), URLDecoder.decode(m.group(3), "UTF-8"));
            } catch (Exception e) {

            }
        }
        return bundle;
    }
}
