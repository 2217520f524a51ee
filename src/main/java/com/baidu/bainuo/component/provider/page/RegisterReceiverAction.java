/*
 * Lets a page listen for broadcasts by action name: each call creates a DataReceiver bound to the
 * caller's callback and registers it on the host activity. Receivers are tracked per context and
 * name in a static table. A later call with the same name replaces the old receiver,
 * removeReceiver unregisters one by name, and ReceiverUnregisterListener clears a context's
 * receivers on destroy.
 */
package com.baidu.bainuo.component.provider.page;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.environment.AppEnvironment;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.tuan.core.util.Log;

import java.util.HashMap;

import org.json.JSONObject;

public class RegisterReceiverAction extends Service2 {

    static final String TAG = RegisterReceiverAction.class.getSimpleName();

    /**
     * Shared by all instances; it maps each host context to a map from broadcast name to its
     * registered receiver.
     */
    static HashMap receiversByContext = new HashMap();

    @Override
    public void execute(HostContext context, JSONObject args, ServiceCallback callback,
            Component service, String action) {
        String name = args.optString("name");
        if (TextUtils.isEmpty(name)) {
            Log.d("RegisterReceiverAction", "name is null");
            if (AppEnvironment.isLogEnabled()) {
                Toast toast = Toast.makeText(context.getActivityContext(), "name is null",
                        Toast.LENGTH_SHORT);
                toast.show();
            }
            return;
        }

        HashMap r = (HashMap) receiversByContext.get(context);
        if (r == null) {
            r = new HashMap();
            receiversByContext.put(context, r);
        } else if (r.containsKey(name)) {
            BroadcastReceiver receiver = (BroadcastReceiver) r.remove(name);
            if (receiver != null) {
                context.getActivityContext().unregisterReceiver(receiver);
            }
        }
        DataReceiver rc = new DataReceiver(this, name, callback);
        r.put(name, rc);
        IntentFilter filter = new IntentFilter();
        filter.addAction(name);
        context.getActivityContext().registerReceiver(rc, filter);
        context.addLifecycleCallback(new ReceiverUnregisterListener(this, context));
    }

    /**
     * Returns true only if a receiver was stored under that name for the context and was then
     * unregistered; it returns false for an unknown context or name.
     */
    protected boolean removeReceiver(HostContext context, String name) {
        boolean success = false;
        HashMap r = (HashMap) receiversByContext.get(context);
        if (r != null && r.size() > 0) {
            BroadcastReceiver receiver = (BroadcastReceiver) r.remove(name);
            if (receiver != null) {
                context.getActivityContext().unregisterReceiver(receiver);
                success = true;
            }
        }
        return success;
    }

    @Override
    public boolean isAsync() {
        return true;
    }
}
