package com.baidu.mapframework.common.udb.upload;

import com.baidu.mapframework.common.engine.Engine;
import com.baidu.mapframework.commonlib.asynchttp.TextHttpResponseHandler;
import com.baidu.platform.comapi.newsearch.UrlProviderFactory;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reports to the component server which components (id and version) the user has enabled or
 * disabled (the user database of components).
 */
public class UdbUploader {
    private static final String TAG = "UdbUploader";

    public enum State {
        ENABLE, DISABLE
    }

    /**
     * One component's state.
     */
    public static class Record {
        public final String comId;
        public final String version;
        public final String extra;
        public final State state;

        public Record(String comId, String version, String extra, State state) {
            this.comId = comId;
            this.version = version;
            this.extra = extra;
            this.state = state;
        }

        JSONObject toJson() throws JSONException {
            JSONObject o = new JSONObject();
            o.put("id", comId);
            o.put("ver", version);
            o.put("ext", extra);
            o.put("state", state == State.ENABLE ? 1 : 0);
            return o;
        }
    }

    private final Engine engine;

    public UdbUploader(Engine engine) {
        this.engine = engine;
    }

    public void upload(List<Record> records) {
        if (engine == null || records == null || records.isEmpty()) {
            return;
        }
        JSONArray array = new JSONArray();
        try {
            for (Record r : records) {
                array.put(r.toJson());
            }
        } catch (JSONException e) {
            LogUtil2.e(TAG, "build records", e);
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("qt", "udb");
        params.put("cuid", SysOSAPIv2.getInstance().getCuid());
        params.put("records", array.toString());
        engine.post(UrlProviderFactory.getUrlProvider().getComUpdateUrl(), params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                LogUtil2.debug(TAG, "uploaded");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtil2.debug(TAG, "upload failed " + statusCode);
            }
        });
    }
}
