/*
 * Reads the content list of a SearchLauncher and turns each entry into an action: a message to the
 * given Handler, an open-API URL handled right here, or an update-tip toast. Entries are handled
 * one by one in list order, so one launcher can post several messages. jumpto entries go by their
 * tag to fixed message codes, some carrying values parsed from an a=b&c=d string into a Bundle, a
 * JSON string or a city map; browser entries carry a URL. The receiving Handler decides what each
 * message code does.
 */
package com.baidu.baidumaps.poi.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.common.portal.ActionConfig;
import com.baidu.baidumaps.entry.ActivityEntry;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUrlHandler;
import com.baidu.entity.pb.SearchLauncher;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.widget.MToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchLauncherDispatcher {

    public void dispatch(SearchLauncher searchLauncher, Handler handler) {

        String tips;
        // Returns at once for a null launcher or handler or an empty list; null entries are
        // skipped below.
        if (null == searchLauncher || null == handler)
            return;
        List<SearchLauncher.Content> content = searchLauncher.getContentList();
        if (content == null || content.isEmpty()) {
            return;
        }
        for (int i = 0; i < content.size(); i++) {
            if (content.get(i) == null) {
                continue;
            }
            String action = content.get(i).getAction();
            ActionConfig config = new ActionConfig();
            // Actions that ActionConfig does not support show the update tip and move on to the
            // next entry.
            if (!config.isSupported(action)) {
                tips = BaiduMapApplication.getInstance().getString(R.string.update_tip);
                MToast.show(BaiduMapApplication.getInstance(), tips);
                continue;
            }
            if (action.equals("jumpto")) {
                SearchLauncher.Content.ExtParam.Jumpto jumpto = content.get(i).getExtParam().getJumpto();
                // A null jumpto does nothing. The drive component tag only shows a toast, and each
                // cf_ tag below sends its own message code.
                if (jumpto != null) {
                    String destination = jumpto.getCfTag();
                    if (destination.equals("component?category=drive&target=100")) {
                        tips = BaiduMapApplication.getInstance().getString(R.string.voice_unused);
                        MToast.show(BaiduMapApplication.getInstance(), tips);
                    } else if (destination.equals("cf_taxi")) {
                        Message.obtain(handler, 112).sendToTarget();
                    } else if (destination.equals("cf_movie")) {
                        Message.obtain(handler, 120).sendToTarget();
                    } else if (destination.equals("cf_subway")) {
                        // parseCityParams returns null unless the params have exactly two pairs,
                        // and that null is sent as the message object.
                        Message.obtain(handler, 121,
                                parseCityParams(jumpto.getParams())).sendToTarget();
                    } else if (destination.equals("cf_recommend")) {
                        String params = jumpto.getParams();
                        Message.obtain(handler, 122, params)
                                .sendToTarget();
                    } else if (destination.equals("cf_takeout")) {
                        Message.obtain(handler, 124).sendToTarget();
                    } else if (destination.equals("cf_trackweb")) {
                        Message.obtain(handler, 129).sendToTarget();
                    } else if (destination.equals("cf_openmap")) {
                        Message msg = Message.obtain(handler, 126);
                        Bundle bundle = new Bundle();
                        String params = jumpto.getParams();
                        // Each a=b pair becomes a Bundle string; pairs without a value are
                        // dropped, a repeated key keeps its last value, and "k=v=w" keeps only v.
                        // "x=1&y=2" gives x to 1 and y to 2.
                        if (params != null) {
                            String[] args = params.split("&");
                            if (args != null && args.length > 0) {
                                for (int j = 0; j < args.length; ++j) {
                                    String[] paramValue = args[j].split("=");
                                    if (paramValue != null && paramValue.length > 1) {
                                        bundle.putString(paramValue[0], paramValue[1]);
                                    }
                                }
                            }
                        }
                        msg.setData(bundle);
                        msg.sendToTarget();
                    } else if (destination.equals("cf_myloc")) {
                        Message.obtain(handler, 128).sendToTarget();
                    } else if (destination.equals("cf_oplayer")) {
                        // Same pair parsing, but into a JSONObject sent as its string; with no
                        // params the message carries "{}".
                        JSONObject params = new JSONObject();
                        String paramsString = jumpto.getParams();
                        if (paramsString != null) {
                            String[] args = paramsString.split("&");
                            if (args.length > 0) {
                                for (int j = 0; j < args.length; ++j) {
                                    String[] paramValue = args[j].split("=");
                                    if (paramValue.length > 1) {
                                        try {
                                            params.put(paramValue[0], paramValue[1]);
                                        } catch (JSONException e) {
                                        }
                                    }
                                }
                            }
                        }
                        Message.obtain(handler, 130, params.toString())
                                .sendToTarget();
                    } else if (destination.equals("cf_gooutnews")) {
                        Message.obtain(handler, 131).sendToTarget();
                    } else {
                        // Any other tag is sent on under code 127 as the component name with its
                        // raw params.
                        String params = jumpto.getParams();
                        Message msg = Message.obtain(handler, 127);
                        Bundle bundle = new Bundle();
                        bundle.putString("component", destination);
                        bundle.putString("params", params);
                        msg.setData(bundle);
                        msg.sendToTarget();
                    }
                }
            } else if (action.equals("browser")) {
                SearchLauncher.Content.ExtParam.Browser browser = content.get(i).getExtParam().getBrowser();
                String url = null;
                if (browser != null) {
                    url = browser.getUrl();
                }
                // A missing browser part or an empty URL skips the entry.
                if (TextUtils.isEmpty(url)) {
                    continue;
                }
                // URLs with this prefix are handled at once by OpenApiUrlHandler on the task
                // manager's container activity; all others go to the handler as code 123.
                if (url.startsWith("baidumap://map/")) {
                    OpenApiUrlHandler parser = new OpenApiUrlHandler(new ActivityEntry(
                            TaskManagerFactory.getTaskManager()
                                    .getContainerActivity()));
                    parser.handleUrl(url);
                } else {
                    Message.obtain(handler, 123, url)
                            .sendToTarget();
                }
            } else {
                // An action that ActionConfig supports but that is neither jumpto nor browser also
                // shows the update tip.
                tips = BaiduMapApplication.getInstance().getString(R.string.update_tip);
                MToast.show(BaiduMapApplication.getInstance(), tips);
            }
        }
    }

    /**
     * Takes pairs by position, not by name: "city_id=131&city_name=abc" gives city_id 131 and
     * city_name abc, and any other pair count gives null. A pair without "=" throws
     * ArrayIndexOutOfBoundsException, and a null url throws NullPointerException.
     */
    public Map<String, String> parseCityParams(String url) {

        Map<String, String> params = null;
        String[] paramsUrl = url.split("&");
        if (paramsUrl.length == 2) {
            params = new HashMap<String, String>();
            params.put("city_id", paramsUrl[0].split("=")[1]);
            params.put("city_name", paramsUrl[1].split("=")[1]);
        }
        return params;
    }
}
