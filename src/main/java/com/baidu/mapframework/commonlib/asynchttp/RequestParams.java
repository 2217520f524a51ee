package com.baidu.mapframework.commonlib.asynchttp;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parameters of a request: text fields, and files (which make the body multipart).
 */
public class RequestParams {
    private final LinkedHashMap<String, String> urlParams = new LinkedHashMap<String, String>();
    private final LinkedHashMap<String, FileWrapper> fileParams = new LinkedHashMap<String, FileWrapper>();

    static class FileWrapper {
        final File file;
        final String contentType;

        FileWrapper(File file, String contentType) {
            this.file = file;
            this.contentType = contentType;
        }
    }

    public RequestParams() {
    }

    public RequestParams(Map<String, String> source) {
        if (source != null) {
            for (Map.Entry<String, String> e : source.entrySet()) {
                put(e.getKey(), e.getValue());
            }
        }
    }

    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    public void put(String key, int value) {
        put(key, String.valueOf(value));
    }

    public void put(String key, long value) {
        put(key, String.valueOf(value));
    }

    public void put(String key, File file) throws java.io.FileNotFoundException {
        put(key, file, null);
    }

    public void put(String key, File file, String contentType) throws java.io.FileNotFoundException {
        if (file == null || !file.exists()) {
            throw new java.io.FileNotFoundException();
        }
        if (key != null) {
            fileParams.put(key, new FileWrapper(file, contentType));
        }
    }

    public void remove(String key) {
        urlParams.remove(key);
        fileParams.remove(key);
    }

    public boolean has(String key) {
        return urlParams.containsKey(key) || fileParams.containsKey(key);
    }

    protected List<NameValuePair> getParamsList() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> e : urlParams.entrySet()) {
            list.add(new BasicNameValuePair(e.getKey(), e.getValue()));
        }
        return list;
    }

    /**
     * The text fields url-encoded, e.g. "a=1&b=x%20y".
     */
    protected String getParamString() {
        return URLEncodedUtils.format(getParamsList(), "UTF-8");
    }

    /**
     * The request body: form-encoded fields, or multipart when files are present.
     */
    public HttpEntity getEntity(ResponseHandlerInterface progressHandler) throws IOException {
        if (fileParams.isEmpty()) {
            return new UrlEncodedFormEntity(getParamsList(), "UTF-8");
        }
        SpecialMutipartEntity entity = new SpecialMutipartEntity(progressHandler);
        for (Map.Entry<String, String> e : urlParams.entrySet()) {
            entity.addPart(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, FileWrapper> e : fileParams.entrySet()) {
            FileWrapper w = e.getValue();
            entity.addPart(e.getKey(), w.file.getName(), new FileInputStream(w.file), w.contentType);
        }
        return entity;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(getParamString());
        for (String key : fileParams.keySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(key).append("=FILE");
        }
        return sb.toString();
    }
}
