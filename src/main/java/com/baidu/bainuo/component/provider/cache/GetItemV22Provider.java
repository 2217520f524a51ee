/*
 * Version 2.2 getItem handler. execute checks the cache and args, then a GetItemV22Task calls
 * fetchValue on a pool thread, and fetchValue is the method that GetItemV27Provider replaces.
 * Unlike the default GetItemTask, a key with no stored value is reported as an error, not as an
 * empty success.
 */
package com.baidu.bainuo.component.provider.cache;

import android.text.TextUtils;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.bainuo.component.service.ServiceManager;
import com.baidu.bainuo.component.util.ThreadPool;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class GetItemV22Provider extends Service2 {

    @Override
    public boolean isAsync() {
        return true;
    }

    @Override
    public void execute(HostContext processUnit, JSONObject args, ServiceCallback callback,
                        Component component, String providerIdentity) {
        // Checked before queueing, so callers get 30011 at once when there is no cache.
        if (ServiceManager.getInstance().getCacheProvider() == null) {//获取缓存时，数据库未初始化，返回错误
            callback.onResult(ServiceResult.create(30011L, "CacheProvider init failed,cannot open database!"));
            return;
        }

        if (args == null) {
            callback.onResult(ServiceResult.create(
                    60011L,
                    "args is illegal:args is illegal"));
            return;
        }
        ThreadPool.execute(new GetItemV22Task(this, args, callback, component));
    }

    /**
     * Runs on the pool thread; each branch below reports through the callback once and then ends.
     */
    protected void fetchValue(JSONObject args, ServiceCallback callback, Component component) {
        if (args == null) {
            callback.onResult(ServiceResult.create(
                    60011L,
                    "args is illegal:args is illegal"));
            return;
        }

        //获取JSON配置参数中的key值
        String key = args.optString("key", null);
        if (TextUtils.isEmpty(key)) {
            callback.onResult(ServiceResult.create(
                    60011L,
                    "args is illegal:key is empty"));
            return;
        }

        byte[] itemBuf = (byte[]) ServiceManager.getInstance().getCacheProvider().get(key, component);

        // A miss here is 60011 "key isinvalid", where the default getItem returns an empty
        // success.
        if (itemBuf == null) {  //数据库中不存在此数据， 返回非法参数
            callback.onResult(ServiceResult.create(
                    60011L,
                    "args is illegal:key isinvalid"));
        } else {
            //获取缓存数据成功，返回
            try {
                String itemValue = new String(itemBuf, "UTF-8");
                // Same per-component switch as the default getItem: only "qunarhotel" gets the
                // success form with 1.
                if (component != null && "qunarhotel".equals(component.getId())) {
                    callback.onResult(ServiceResult.success(itemValue, 1));
                } else {
                    callback.onResult(ServiceResult.success(itemValue));
                }
            } catch (UnsupportedEncodingException e) {
                callback.onResult(ServiceResult.create(30012L,
                        "Encoding value failed:" + e.getMessage()));
            }
        }
    }
}
