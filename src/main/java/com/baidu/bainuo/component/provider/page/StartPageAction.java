/*
 * Opens another page by turning the "url" argument into an ACTION_VIEW intent started for result
 * with request code 2. Before starting, it registers PostMessageResultListener for the returned
 * data, records the calling activity in ActivityStack and adds StartPageFinishListener, which
 * drops that entry when the caller starts again. Arguments under "params" travel both as one
 * "_params" JSON string and as separate extras. Failures and the empty-url case are reported
 * through the callback; with a null callback nothing is reported.
 */
package com.baidu.bainuo.component.provider.page;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.bainuo.component.environment.AppEnvironment;
import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.bainuo.component.service.ServiceManager;
import com.baidu.tuan.core.util.Log;

import java.util.Iterator;

import org.json.JSONObject;

public class StartPageAction extends Service2 {

    private static final String TAG = StartPageAction.class.getSimpleName();

    @Override
    public boolean isAsync() {
        return true;
    }

    @Override
    public void execute(HostContext context,
                        JSONObject args,
                        final ServiceCallback callback,
                        Component component,
                        String invokeTime) {

        String strUrl = args.optString("url");

        // A null callback or empty url skips the whole launch.
        if (callback != null && !TextUtils.isEmpty(strUrl)) {

            context.addActivityResultListener(
                    new PostMessageResultListener(this, context, callback)
            );

            // bainuo:// to {$scheme}://
            String scheme = ServiceManager.getInstance().getCompConfig().getValue("scheme");
            if (!"bainuo".equals(scheme) && strUrl.startsWith("bainuo://component")) {
                strUrl = strUrl.replaceFirst("bainuo", scheme);
            }

            try {
                Uri uri = Uri.parse(strUrl);
                // The URI host is used as the page id, both for the tab check and for
                // ActivityStack.
                String pageId = uri.getHost();
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (pageId != null) {
                    if (pageId.equals("home") || pageId.equals("nearby") || pageId.equals("mine") || pageId.equals("more")) {
                        // If the target is already running, the activities above it are finished
                        // instead of stacking a new copy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                }
                // 记录打开的根组件
                ActivityStack.pushRootPage(context.getActivityContext(), pageId);
                context.addLifecycleCallback(new StartPageFinishListener(this, context));

                JSONObject params = args.optJSONObject("params");
                if (params != null) {
                    intent.putExtra("_params", params.toString());
                    // Each top-level key is also added as its own extra so the target can read
                    // single values without parsing "_params".
                    Iterator<String> keys = params.keys();
                    if (keys != null) {
                        while (keys.hasNext()) {
                            String key = keys.next();
                            String value = params.getString(key);
                            intent.putExtra(key, value);
                        }
                    }
                }

                if (component != null) {
                    intent.putExtra("_fromComp", component.getId());
                }

                Activity activity = context.getActivityContext();
                // A null activity returns error 50012 before anything is started.
                if (activity == null) {
                    Log.d("StartPageForResultAction", "context is null");
                    callback.onResult(ServiceResult.create(50012L, "context is null"));
                    return;
                }

                // Request code 2 is the one PostMessageResultListener matches.
                context.startActivityForResultWith(intent, 2);

                String direction = args.optString("direction");
                // Called right after starting so the transition applies to this launch; any other
                // direction keeps the default animation.
                if ("rtl".equals(direction)) {
                    // Slide in from the right
                    activity.overridePendingTransition(AppEnvironment.getResourceId("component_page_start_enter_in_from_right", "anim"),
                            AppEnvironment.getResourceId("component_page_start_exit_out_to_right", "anim"));
                } else if ("btt".equals(direction)) {
                    // Slide in from the bottom
                    activity.overridePendingTransition(AppEnvironment.getResourceId("component_page_start_enter_in_from_bottom", "anim"),
                            AppEnvironment.getResourceId("component_page_start_exit_out_to_bottom", "anim"));
                }

            } catch (Exception e) {
                // Any exception during parsing, flag setting or launch ends with error 50002.
                Log.e(TAG, "startPage failed", e);
                callback.onResult(ServiceResult.create(50002L, "start page failed"));
            }
        } else {
            Log.d("StartPageForResultAction"," url is empty");
            if (callback != null) {
                callback.onResult(ServiceResult.create(60011L, "url is empty"));
            }
        }
    }

}
