/*
 * Hands a JSON result back to the activity that started this page. The args object is stored as a
 * string in the "_result" extra and set with RESULT_OK on the host activity. The callback is never
 * called on any path.
 */
package com.baidu.bainuo.component.provider.page;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.environment.AppEnvironment;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.util.ActivityUtils;
import com.baidu.tuan.core.util.Log;

import org.json.JSONObject;

public class PostMessageAction extends Service2 {

    @Override
    public boolean isAsync() {
        return true;
    }

    @Override
    public void execute(HostContext context, JSONObject args, ServiceCallback callback,
            Component service, String action) {

        // If the context is not loading, or args is missing, the call ends with only a log line,
        // plus a toast when logging is enabled.
        if (!context.isLoading()) {
            Log.d("PostMessageAction", "context error");
            if (AppEnvironment.isLogEnabled()) {
                Toast toast = Toast.makeText(context.getActivityContext(), "context error",
                        Toast.LENGTH_SHORT);
                toast.show();
            }
            return;
        } else if (args == null) {
            Log.d("PostMessageAction", "args is null");
            if (AppEnvironment.isLogEnabled()) {
                Toast toast = Toast.makeText(context.getActivityContext(), "args is null",
                        Toast.LENGTH_SHORT);
                toast.show();
            }
            return;
        }

        Activity activity = context.getActivityContext();
        // The result is set only on a valid activity and reaches the starting activity when this
        // one finishes.
        if (ActivityUtils.isActivityValid(activity)) {
            Intent intent = new Intent();
            intent.putExtra("_result", args.toString());
            activity.setResult(Activity.RESULT_OK, intent);
        }

    }
}
