package com.baidu.tuan.core.dataservice.mapi.impl;

import android.net.Uri;

import com.baidu.tuan.core.dataservice.http.FormInputStream;
import com.baidu.tuan.core.dataservice.http.impl.BasicHttpRequest;
import com.baidu.tuan.core.dataservice.mapi.BasicParamsCreator;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiFormInputStream;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResultParser;

import org.apache.http.NameValuePair;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BasicMApiRequest extends BasicHttpRequest implements MApiRequest {
    private final CacheType cacheType;
    private final Class<?> resultClazz;
    private MApiResultParser parser;
    private String cacheUrl;
    private List<String> params;
    private boolean basicParamsAppended;
    private DefaultMApiService.Session session;

    public BasicMApiRequest(String url, String method, InputStream input, CacheType cacheType,
                            Class<?> resultClazz, List<NameValuePair> headers) {
        super(url, method, input, headers);
        this.cacheType = cacheType == null ? CacheType.DISABLED : cacheType;
        this.resultClazz = resultClazz;
    }

    /**
     * @param keyValues 查询参数，键值交替排列，追加到url后
     */
    public static MApiRequest mapiGet(String url, CacheType cacheType, Class<?> resultClazz, String... keyValues) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (keyValues != null) {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                builder.appendQueryParameter(keyValues[i], keyValues[i + 1]);
            }
        }
        return new BasicMApiRequest(builder.build().toString(), GET, null, cacheType, resultClazz, null);
    }

    public static MApiRequest mapiGet(String url, CacheType cacheType, Class<?> resultClazz, Map<String, String> query) {
        return mapiGet(url, cacheType, resultClazz, toArray(query));
    }

    public static MApiRequest mapiPost(String url, Class<?> resultClazz, String... keyValues) {
        return new BasicMApiRequest(url, POST, new MApiFormInputStream(keyValues), CacheType.DISABLED, resultClazz, null);
    }

    public static MApiRequest mapiPost(String url, Class<?> resultClazz, Map<String, String> form) {
        return mapiPost(url, resultClazz, toArray(form));
    }

    private static String[] toArray(Map<String, String> map) {
        if (map == null) {
            return new String[0];
        }
        String[] kv = new String[map.size() * 2];
        int i = 0;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            kv[i++] = String.valueOf(entry.getKey());
            kv[i++] = entry.getValue() == null ? "" : String.valueOf(entry.getValue());
        }
        return kv;
    }

    @Override
    public CacheType defaultCacheType() {
        return cacheType;
    }

    @Override
    public Class<?> resultClazz() {
        return resultClazz;
    }

    @Override
    public MApiResultParser parser() {
        return parser;
    }

    @Override
    public String cacheUrl() {
        return cacheUrl;
    }

    @Override
    public void setCacheUrl(String cacheUrl) {
        this.cacheUrl = cacheUrl;
    }

    @Override
    public List<String> params() {
        return params;
    }

    @Override
    public synchronized void appendBasicParams(BasicParamsCreator creator) {
        if (basicParamsAppended || creator == null) {
            return;
        }
        basicParamsAppended = true;
        List<NameValuePair> basic = creator.create(this);
        if (basic == null || basic.isEmpty()) {
            return;
        }
        InputStream in = input();
        if (POST.equals(method()) && in instanceof FormInputStream) {
            List<NameValuePair> form = ((FormInputStream) in).form();
            List<String> names = new ArrayList<String>();
            for (NameValuePair pair : form) {
                names.add(pair.getName());
            }
            for (NameValuePair pair : basic) {
                if (!names.contains(pair.getName())) {
                    form.add(pair);
                }
            }
        } else if (url() != null) {
            Uri uri = Uri.parse(url());
            Uri.Builder builder = uri.buildUpon();
            for (NameValuePair pair : basic) {
                if (uri.getQueryParameter(pair.getName()) == null && pair.getValue() != null) {
                    builder.appendQueryParameter(pair.getName(), pair.getValue());
                }
            }
            setUrl(builder.build().toString());
        }
    }

    @Override
    public DefaultMApiService.Session session() {
        return session;
    }

    @Override
    public void setSession(DefaultMApiService.Session session) {
        this.session = session;
    }
}
