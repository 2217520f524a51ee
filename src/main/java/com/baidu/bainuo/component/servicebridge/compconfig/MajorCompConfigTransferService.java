/*
 * Main-process side of the component config bridge. Its transfer stub takes byte requests from
 * other processes and answers them in handleRequest with the value map, the config JSON, validity
 * or refresh state. Refreshes and config pushes go out as broadcasts run on ThreadPool by
 * RefreshTask and PushTask. A change reported by another process is stored in the shared values
 * map and delivered to local key and global listeners. It is then re-broadcast to the other
 * processes, with ChangeFilter skipping the sender.
 */
package com.baidu.bainuo.component.servicebridge.compconfig;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.bainuo.component.config.CompConfigService;
import com.baidu.bainuo.component.config.ValueChangeListener;
import com.baidu.bainuo.component.environment.DcpsEnvironment;
import com.baidu.bainuo.component.servicebridge.action.ActionStub;
import com.baidu.bainuo.component.servicebridge.action.ActionTarget;
import com.baidu.bainuo.component.servicebridge.codec.ObjectParser;
import com.baidu.bainuo.component.util.ThreadPool;
import com.baidu.tuan.core.dataservice.mapi.MApiService;
import com.baidu.tuan.core.util.Log;
import com.google.gson.JsonObject;

import java.util.ArrayList;

class MajorCompConfigTransferService extends CompConfigService {
    public static final String TAG = "MajorCompConfigTransferService";
    /**
     * Stub keyed by CONFIG_NAME with this object as its target. ActionDispatcher sends every
     * incoming request back to handleRequest, and the tasks and change broadcasts send through
     * this stub.
     */
    ActionStub transfer = new ActionDispatcher(this,this,ConfigConstants.CONFIG_NAME);

    MajorCompConfigTransferService(Context context, MApiService mapi, DcpsEnvironment env) {
        super(context, mapi, env);
    }

    @Override
    protected void scheduleRefresh() {
        // The broadcast runs on the pool, so this returns without waiting for other processes.
        ThreadPool.execute(new RefreshTask(this));
    }

    @Override
    protected void pushConfig(boolean isForce, JsonObject remoteConfig) {
        ThreadPool.execute(new PushTask(this,remoteConfig));
    }

    @Override
    public void putLocal(String key, Object oldValue, Object newValue) {
        Log.d(TAG, "updateLocalValue key " + key + " oldValue " + oldValue + " newValue " + newValue);
        super.putLocal(key,oldValue,newValue);
    }

    /**
     * from is the caller key of the process that made the change. It is used only for the filter
     * in the final broadcast.
     */
    public void onRemoteValueChanged(String from, String key, Object oldValue, Object newValue) {
        Log.d(TAG, "onRemoteValueChanged key " + key + " oldValue " + oldValue + " newValue " + newValue);
        ArrayList<ValueChangeListener> listenerList = new ArrayList<ValueChangeListener>();
        // values and the key list are read under this object's lock, with globalListeners locked
        // inside it. Listeners are copied, so callbacks run after both locks are released.
        synchronized (this) {
            values.put(key, newValue);
            ArrayList<ValueChangeListener> list = (ArrayList<ValueChangeListener>) listeners.get(key);
            if (list != null) {
                listenerList.addAll(list);
            }
            synchronized (globalListeners) {
                listenerList.addAll(globalListeners);
            }
        }
        for(ValueChangeListener listener : listenerList) {
            if (listener != null) {
                listener.onValueChanged(key,oldValue,newValue);
            }
        }
        // Receivers get three elements (key, old, new), not the four-element form handleRequest
        // accepts. ChangeFilter drops the target whose key equals from.
        transfer.dispatchBytesFiltered(ConfigConstants.ACTION_CODE_UPDATE_LOCAL_VALUE,
                ObjectParser.serializeValue(new Object[] { key, oldValue, newValue }),new ChangeFilter(this, from));
    }

    /**
     * Called by ActionDispatcher for each request. The reply is null for actions 3 and 107 and for
     * unknown codes.
     */
    protected byte[] handleRequest(String pkg, int action, byte[] param) {
        byte ret[] = null;
        Log.d(TAG, "Get request actionCode " + action + " param " + param);
        switch (action){
            case ConfigConstants.ACTION_CODE_GET_ALL:
                ret = ObjectParser.serializeValue(copyValues());
                break;
            case 1:
                // Prefers the cached configString. If that is empty, readConfig runs, and its JSON
                // is used only when the field is still empty afterwards; otherwise the field is
                // tried again. A single space replaces a null or empty result, so a non-empty
                // string is always encoded.
                String configStr = configString;
                if (TextUtils.isEmpty(configStr)) {
                    JsonObject json = readConfig();
                    if (TextUtils.isEmpty(configString)) {
                        configStr = json.toString();
                    }
                }
                if (configStr == null) {
                    configStr = configString;
                }
                if (configStr == null || configStr.isEmpty()) {
                    configStr = " ";
                }
                Log.d(TAG, "request configstr " + configStr);
                ret = ObjectParser.stringToBytesOrNull(configStr);
                break;
            case 2:
                ret = ObjectParser.booleanToBytes(isValided());
                break;
            case 3:
                // The parameter bytes decode to the force flag, with false as the decoder's
                // default.
                refresh(ObjectParser.bytesToBoolean(param,false));
                break;
            case 4:
                // The requesting call waits until refreshSync finishes.
                ret = ObjectParser.booleanToBytes(refreshSync());
                break;
            case 8:
                ret = ObjectParser.booleanToBytes(refreshing);
                break;
            case ConfigConstants.ACTION_CODE_UPDATE_LOCAL_VALUE:
                // params: caller, key, old value, new value
                Object[] values = (Object[])ObjectParser.deserialize(param);
                // The first element is the caller's key, passed on as from so the sender does not
                // get its own change back.
                if(values != null && values.length == 4){
                    this.onRemoteValueChanged((String) values[0], (String) values[1], values[2], values[3]);
                } else {
                    Log.w(TAG,"ACTION_CODE_UPDATE_LOCAL_VALUE param not match!");
                }
                break;
            default:
                Log.w(TAG,"Not support action "+action);
                break;
        }
        return ret;
    }

    public ActionTarget getTransferService(){
        return transfer;
    }

}
