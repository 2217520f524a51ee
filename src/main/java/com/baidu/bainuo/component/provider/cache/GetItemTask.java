/*
 * Reads one cached item by key and component on a pool thread and returns it as a UTF-8 string. A
 * missing item gives a success with no value rather than an error.
 */
package com.baidu.bainuo.component.provider.cache;

import android.text.TextUtils;

import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.bainuo.component.service.ServiceManager;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

final class GetItemTask implements Runnable {

    final GetItemProvider provider;
    final JSONObject args;
    final Service2.ServiceCallback callback;
    final Component environment;

    GetItemTask(GetItemProvider provider, JSONObject args, Service2.ServiceCallback callback,
                Component environment) {
        this.provider = provider;
        this.args = args;
        this.callback = callback;
        this.environment = environment;
    }

    @Override
    public final void run() {
        // Repeats the provider's null check; it is reached only if a task is built with null args.
        if (args == null) {
            callback.onResult(ServiceResult.create(60011L,
                    "args is illegal:args is illegal"));
            return;
        }

        // 获取JSON配置参数中的key值
        String key = args.optString("key", null);
        if (TextUtils.isEmpty(key)) {
            callback.onResult(ServiceResult.create(60011L,
                    "args is illegal:key is empty"));
            return;
        }

        // Depends on the provider having found a cache before queueing; the component is passed to
        // the lookup along with the key.
        byte[] itemBuf = (byte[]) ServiceManager.getInstance().getCacheProvider()
                .get(key, environment);

        // 数据不存在时返回空的成功结果，否则返回缓存数据
        if (itemBuf == null) {
            callback.onResult(ServiceResult.success());
        } else {
            // 获取缓存数据成功，返回
            try {
                String itemValue = new String(itemBuf, "UTF-8");
                // Only component id "qunarhotel" gets the two-argument success form with 1. Every
                // other component, or a null component, gets the plain form.
                if (environment != null && "qunarhotel".equals(environment.getId())) {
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
