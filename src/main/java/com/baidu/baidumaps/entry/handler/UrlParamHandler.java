/*
 * Routes URL parameters from an entry link to POI component pages: a comName of takeout opens the
 * takeout page from ldata and param, and anything else goes to
 * PoiComponentDispatcher.handleOpenApi with the full map.
 */
package com.baidu.baidumaps.entry.handler;

import android.os.Bundle;

import com.baidu.baidumaps.component.PoiComponentDispatcher;
import com.baidu.baidumaps.entry.EntryUtils.EntryMode;
import com.baidu.baidumaps.entry.ReenterGuardPage;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.platform.comapi.AppContextHolder;

import java.util.Map;

public class UrlParamHandler extends BaseHandler {

    public UrlParamHandler(OpenApiController controller, EntryMode mode) {
        super(controller, mode);
    }

    public void handleUrlParam(Map<String, String> urlParam) {
        if("takeout".equals(urlParam.get("comName"))) {
            // When the task manager has no latest record, a ReenterGuardPage is pushed first so
            // the takeout page opens above it; the map itself must not be null.
            if(TaskManagerFactory.getTaskManager().getLatestRecord()==null) {
                TaskManagerFactory.getTaskManager().navigateTo(AppContextHolder.getContext(), ReenterGuardPage.class.getName(), new Bundle());
            }
            PoiComponentDispatcher.getInstance().openWaimaiPage(urlParam.get("ldata"), urlParam.get("param"));
        }else {
            PoiComponentDispatcher.handleOpenApi(urlParam);
        }
    }

}
