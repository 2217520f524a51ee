package com.baidu.tuan.core.dataservice.http;

import com.baidu.tuan.core.util.WrapInputStream;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 表单请求体：application/x-www-form-urlencoded 编码的键值对
 */
public class FormInputStream extends WrapInputStream {
    public static final String DEFAULT_CHARSET = "UTF-8";

    private final List<NameValuePair> form;
    private final String charset;

    public FormInputStream(List<NameValuePair> form) {
        this(form, DEFAULT_CHARSET);
    }

    public FormInputStream(List<NameValuePair> form, String charset) {
        this.form = form == null ? new ArrayList<NameValuePair>() : form;
        this.charset = charset;
    }

    /**
     * @param keyValues 键值交替排列
     */
    public FormInputStream(String... keyValues) {
        this(toList(keyValues), DEFAULT_CHARSET);
    }

    protected static List<NameValuePair> toList(String... keyValues) {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        if (keyValues != null) {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                list.add(new BasicNameValuePair(keyValues[i], keyValues[i + 1]));
            }
        }
        return list;
    }

    public List<NameValuePair> form() {
        return form;
    }

    @Override
    protected InputStream wrappedInputStream() throws IOException {
        return new ByteArrayInputStream(URLEncodedUtils.format(form, charset).getBytes(charset));
    }

    @Override
    public String toString() {
        return URLEncodedUtils.format(form, charset);
    }
}
