/*
 * Parses a JSON command and, when its "category" equals TIEBA_PACKAGE, reads tid, tname and turl
 * from param.base_params. If that package is installed, openTiebaActivity launches one of its
 * activities by explicit class name. Otherwise openWebPage navigates to WebShellPage with turl. A
 * category mismatch, or a missing param or base_params object, ends the command without any
 * action, and JSON parse errors are only logged.
 */
package com.baidu.mapframework.component.webview;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.LogUtil2;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenTiebaCommand extends BaseCommand {

    public static final String TIEBA_PACKAGE = "com.baidu.tieba";
    public static final String ACTION_START_PB = "android.intent.action.startpb";
    public static final String ACTION_START_FRS = "android.intent.action.startfrs";

    @Override
    public void execute() {
        try {
            JSONObject json = new JSONObject(getParam());
            if (json != null) {
                String category = json.optString("category");
                if (TIEBA_PACKAGE.equals(category)) {
                    JSONObject param = json.optJSONObject("param");
                    if (param != null) {
                        JSONObject baseParam = param.optJSONObject(
                                "base_params");
                        if (baseParam != null) {
                            // optString returns an empty string for absent keys, so tid, tname and
                            // turl are never null in the calls below.
                            String tid = baseParam.optString("tid");
                            String tname = baseParam.optString("tname");
                            String turl = baseParam.optString("turl");
                            // The install check chooses between the native activity and the web
                            // fallback; when the package is missing and turl is empty, neither
                            // happens.
                            if (isPackageInstalled(TIEBA_PACKAGE)) {
                                openTiebaActivity(TIEBA_PACKAGE, tid, tname);
                            } else {
                                openWebPage(turl);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            LogUtil2.warn(OpenTiebaCommand.class.getSimpleName(), "exception", e);
        }
    }

    private boolean isPackageInstalled(String packagename) {
        try {
            // Either lookup throws NameNotFoundException when the package is absent, and the catch
            // turns that into false.
            ApplicationInfo info = AppContextHolder.getContext().getPackageManager().getApplicationInfo(packagename, 0);
            PackageInfo packageInfo = AppContextHolder.getContext().getPackageManager().getPackageInfo(packagename, 0);
            return info!= null && packageInfo!= null;
        } catch (Exception e) {
            return false;
        }
    }

    private void openWebPage(String url) {
        // A null or empty URL skips navigation entirely.
        if (!TextUtils.isEmpty(url)) {
            Bundle bundle = new Bundle();
            // The URL travels to WebShellPage under the "webview_url" bundle key.
            bundle.putString("webview_url", url);
            TaskManagerFactory.getTaskManager().navigateTo(TaskManagerFactory.getTaskManager().getContext(),
                    WebShellPage.class.getName(), bundle);
        }
    }

    private void openTiebaActivity(String targetCallerPackageName, String tid, String tname) {
        Intent intent = new Intent();
        // tid takes priority: when both values are present, the thread page opens and tname is
        // ignored, and when both are empty, no activity starts.
        if (!TextUtils.isEmpty(tid)) {
            // 启动帖子pb页
            intent.setClassName(targetCallerPackageName, "com.baidu.tieba.pb.pb.main.PbActivity");
            intent.putExtra("thread_id", tid);
            intent.setAction(ACTION_START_PB);
            TaskManagerFactory.getTaskManager().getContext().startActivity(intent);
        } else if (!TextUtils.isEmpty(tname)) {
            // 启动贴吧页面
            intent.setClassName(targetCallerPackageName, "com.baidu.tieba.frs.FrsActivity");
            intent.putExtra("name", tname);
            intent.setAction(ACTION_START_FRS);
            TaskManagerFactory.getTaskManager().getContext().startActivity(intent);
        }
    }
}
