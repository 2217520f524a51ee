/*
 * Opens one of two external apps for the thirdapp action, chosen by the request's category, which
 * also serves as the app's package name. A Tieba request reads tid, tname and turl from
 * param.base_params. It opens a thread or forum in the installed app, or opens turl in the in-app
 * web shell when the app is missing. A Meizu weather request opens that app's main screen only if
 * it is installed. Every thirdapp request is answered, with success only on those paths; other
 * actions return false.
 */
package com.baidu.mapframework.braavos.moudles;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.braavos.BraavosModule;
import com.baidu.mapframework.braavos.CallbackContext;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.platform.comapi.AppContextHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdApp extends BraavosModule {
    public static final String TIEBA_CATEGORY = "com.baidu.tieba";
    public static final String MEIZU_WEATHER_CATEGORY = "com.meizu.flyme.weather";
    public static final String TIEBA_START_PB_ACTION = "android.intent.action.startpb";
    public static final String TIEBA_START_FRS_ACTION = "android.intent.action.startfrs";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callback) throws JSONException {
        if ("thirdapp".equals(action)) {
            if (args != null &&args.length() != 0) {
                try {
                    JSONObject requestObject = args.optJSONObject(0);
                    if (requestObject != null) {
                        String requestCategory = requestObject.optString("category");
                        if (TIEBA_CATEGORY.equals(requestCategory)) {
                            JSONObject paramObject = requestObject.optJSONObject("param");
                            if (paramObject != null) {
                                JSONObject baseParams = paramObject.optJSONObject("base_params");
                                // Without base_params the Tieba request drops through to the error
                                // reply below.
                                if (baseParams != null) {
                                    String tid = baseParams.optString("tid");
                                    String tname = baseParams.optString("tname");
                                    String turl = baseParams.optString("turl");
                                    if (isAppInstalled(TIEBA_CATEGORY)) {
                                        // Success is sent even if openTieba finds neither tid nor
                                        // tname and starts nothing.
                                        openTieba(TIEBA_CATEGORY, tid, tname);
                                    } else {
                                        // turl may be empty, in which case openWebPage does
                                        // nothing, but success is still sent.
                                        openWebPage(turl);
                                    }
                                    callback.success();
                                    return true;
                                }
                            }
                        } else if (MEIZU_WEATHER_CATEGORY.equals(requestCategory)) {
                            // If the weather app is not installed, control falls through to the
                            // error reply.
                            if (isAppInstalled(MEIZU_WEATHER_CATEGORY)) {
                                openMeizuWeather();
                                callback.success();
                                return true;
                            }
                        }
                    }
                } catch (Exception e) {
                    callback.error("error");
                    return true;
                }
                callback.error("error");
                return true;
            } else {
                callback.error("error");
                return true;
            }
        }
        return false;
    }

    /**
     * Both the application lookup and the package lookup must succeed; an absent package makes the
     * package manager throw, which is caught and yields false.
     */
    private boolean isAppInstalled(String category) {
        boolean installed = false;
        try {
            ApplicationInfo info  = AppContextHolder.getContext().getPackageManager()
                    .getApplicationInfo(category, 0);
            PackageInfo packageInfo = AppContextHolder.getContext().getPackageManager()
                    .getPackageInfo(category, 0);
            if (info != null && packageInfo != null) {
                installed = true;
            }
        } catch (Exception e) {
        }
        return installed;
    }

    private void openWebPage(String tiebaTurl) {
        if (!TextUtils.isEmpty(tiebaTurl)) {
            Bundle bundle = new Bundle();
            bundle.putString("webview_url", tiebaTurl);
            TaskManagerFactory.getTaskManager().navigateTo(
                    TaskManagerFactory.getTaskManager().getContext(),
                    WebShellPage.class.getName(), bundle);
        }
    }

    private void openTieba(String category, String tiebaTid, String tiebaTname) {
        Intent intent = new Intent();
        // A thread id takes precedence over a forum name.
        if(!TextUtils.isEmpty(tiebaTid)){//开启贴吧的贴子页面
            intent.setClassName(category, "com.baidu.tieba.pb.pb.main.PbActivity");
            intent.putExtra("thread_id", tiebaTid);
            intent.setAction(TIEBA_START_PB_ACTION);
            TaskManagerFactory.getTaskManager().getContext().startActivity(intent);
        }else if(!TextUtils.isEmpty(tiebaTname)){//开启贴吧的吧页面
            intent.setClassName(category, "com.baidu.tieba.frs.FrsActivity");
            intent.putExtra("name", tiebaTname);
            intent.setAction(TIEBA_START_FRS_ACTION);
            TaskManagerFactory.getTaskManager().getContext().startActivity(intent);
        }
    }

    private void openMeizuWeather() {
        final String actionName = "android.intent.action.MAIN";
        Intent intent = new Intent(actionName);
        // The explicit component targets the weather app's main activity directly, so the launch
        // throws instead of resolving to another app when that activity is absent.
        ComponentName mainActivity = new ComponentName(MEIZU_WEATHER_CATEGORY, "com.meizu.flyme.weather.WeatherMainActivity");
        intent.setComponent(mainActivity);
        TaskManagerFactory.getTaskManager().getContext().startActivity(intent);
    }
}
