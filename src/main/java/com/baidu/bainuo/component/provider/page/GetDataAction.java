/*
 * Returns a page's input data from the host activity's launching Intent. It takes the JSON string
 * in the "_params" extra and merges in the decoded query parameters of the Intent's data URI. Both
 * branches parse the query the same way; they differ only in whether the result starts from the
 * parsed extra or from an empty builder. Any exception, such as malformed JSON in the extra,
 * becomes error code 50015.
 */
package com.baidu.bainuo.component.provider.page;

import android.content.Intent;
import android.net.Uri;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.bainuo.component.util.JsonBuilderFactory;
import com.baidu.tuan.core.util.Log;

import java.net.URLDecoder;

import org.json.JSONObject;

public class GetDataAction extends Service2 {

    private static final String TAG = GetDataAction.class.getSimpleName();

    @Override
    public boolean isAsync() {
        return true;
    }

    @Override
    public ServiceResult call(HostContext context, JSONObject args, Component service,
                              String action) {
        ServiceResult result;
        Intent intent = context.getActivityContext().getIntent();
        // LoadPageAction writes this extra when it loads a page with params, so it is absent for
        // pages opened without them.
        String dataStr = intent.getStringExtra("_params");
        try {
            if (dataStr != null) {
                JSONObject dataObj = new JSONObject(dataStr);
                Uri uri = intent.getData();
                if (uri != null) {
                    String query = uri.getEncodedQuery();
                    if (query != null) {
                        for (String param : query.split("&")) {
                            // Only pieces with exactly one '=' are kept. For "a=1&b&c=x=y&d=",
                            // only a is added, because the other pieces split into 1, 3 and 1
                            // parts. A query value also overwrites a key of the same name taken
                            // from the extra.
                            String[] pair = param.split("=");
                            if (pair.length == 2) {
                                // Keys are used still encoded; only values are URL-decoded as
                                // UTF-8.
                                dataObj.put(pair[0], URLDecoder.decode(pair[1], "UTF-8"));
                            }
                        }
                    }
                }
                result = ServiceResult.success(dataObj);
            } else {
                JsonBuilderFactory.JsonBuilder2 builder = JsonBuilderFactory.create();
                Uri uri = intent.getData();
                if (uri != null) {
                    String query = uri.getEncodedQuery();
                    if (query != null) {
                        for (String param : query.split("&")) {
                            String[] pair = param.split("=");
                            if (pair.length == 2) {
                                builder.put(pair[0], URLDecoder.decode(pair[1], "UTF-8"));
                            }
                        }
                    }
                }
                result = ServiceResult.success(builder.build());
                Log.d("getdata_scromp", result.toString());
            }
        } catch (Exception e) {
            Log.e(TAG, "getData failed", e);
            result = ServiceResult.create(50015, "getData failed");
        }
        return result;
    }

}
