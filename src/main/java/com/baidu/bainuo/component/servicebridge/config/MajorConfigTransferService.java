/*
 * Serves the config held by DefaultConfigService to the minor side over a bridge named "config",
 * the same name MinorConfigTransferService uses. Requests arrive through MajorConfigCaller into
 * dispatchAction, which answers codes 1, 2, 3, 4 and 8, the codes the minor service sends. In the
 * other direction, the a override queues a MajorConfigPushTask that pushes a config as action 5,
 * and the f override sends action 6, which the minor side turns into failed refresh callbacks.
 */
package com.baidu.bainuo.component.servicebridge.config;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.bainuo.component.servicebridge.action.ActionStub;
import com.baidu.bainuo.component.servicebridge.action.ActionTarget;
import com.baidu.bainuo.component.servicebridge.codec.ObjectParser;
import com.baidu.bainuo.component.util.Bridgeable;
import com.baidu.bainuo.component.util.ThreadPool;
import com.baidu.tuan.core.configservice.impl.DefaultConfigService;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiService;
import com.baidu.tuan.core.util.Log;
import com.google.gson.JsonObject;

public class MajorConfigTransferService extends DefaultConfigService implements Bridgeable {
    public static final String TAG = "MajorConfigTransferService";
    ActionStub bridge;

    public MajorConfigTransferService(Context context, MApiService mApiService) {
        super(context, mApiService);
        bridge = new MajorConfigCaller(this, this, "config");
    }

    @Override
    protected MApiRequest e() {
        return null;
    }

    @Override
    protected void f() {
        // tells the minor side that the listener refresh failed
        bridge.dispatchEmpty(6);
    }

    @Override
    protected void a(boolean isCache, JsonObject config) {
        // isCache is ignored, and the push runs on a ThreadPool thread rather than on the caller's
        // thread.
        ThreadPool.execute(new MajorConfigPushTask(this, config));
    }

    public ActionTarget getBridge() {
        return bridge;
    }

    protected byte[] dispatchAction(int actionCode, byte[] data) {
        Log.d(TAG, "Get request actionCode " + actionCode);
        byte[] result = null;

        // Codes other than 1, 2, 4 and 8 return null. This includes 3, which only triggers
        // refresh(force) and sends nothing back.
        switch (actionCode) {
            case 1:
                // The reply text is g when g is non-empty. Otherwise j() is called, and if g is
                // still empty afterwards, the text of j()'s result is used. An empty outcome
                // becomes a single space, which the minor loadConfig trims to nothing and answers
                // with a new empty object.
                String str = g;
                JsonObject config = null;
                if (TextUtils.isEmpty(str)) {
                    config = j();
                    if (TextUtils.isEmpty(g)) {
                        str = config.toString();
                    }
                }
                if (str == null)
                    str = g;
                if (str == null || str.isEmpty())
                    str = " ";
                Log.d(TAG, "request configstr " + str);
                result = ObjectParser.stringToBytesOrNull(str);
                break;
            case 3:
                boolean force = ObjectParser.bytesToBoolean(data, true);
                refresh(force);
                break;
            case 4:
                result = ObjectParser.booleanToBytes(refreshSync());
                break;
            case 2:
                result = ObjectParser.booleanToBytes(isValided());
                break;
            case 8:
                boolean isSyncStarted = h != null;
                result = ObjectParser.booleanToBytes(isSyncStarted);
                break;
        }

        return result;
    }
}
