/*
 * Version 2.7 getItem handler. It inherits execute and the task dispatch from the 2.2 handler and
 * replaces only fetchValue. Checks, lookup and error codes match 2.2; only the way a found value
 * is returned differs.
 */
package com.baidu.bainuo.component.provider.cache;

import android.text.TextUtils;

import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.bainuo.component.service.ServiceManager;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class GetItemV27Provider extends GetItemV22Provider {

    @Override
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

        // A miss is 60011 "key isinvalid", as in 2.2.
        if (itemBuf == null) {  //数据库中不存在此数据， 返回非法参数
            callback.onResult(ServiceResult.create(
                    60011L,
                    "args is illegal:key isinvalid"));
        } else {
            //获取缓存数据成功，返回
            try {
                String itemValue = new String(itemBuf, "UTF-8");
                // Every component gets the two-argument success form with 1 here, while 2.2 uses
                // it only for "qunarhotel".
                callback.onResult(ServiceResult.success(itemValue, 1));
            } catch (UnsupportedEncodingException e) {
                callback.onResult(ServiceResult.create(30012L,
                        "Encoding value failed:" + e.getMessage()));
            }
        }
    }
}
