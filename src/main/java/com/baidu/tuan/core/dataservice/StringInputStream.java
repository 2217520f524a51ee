package com.baidu.tuan.core.dataservice;

import com.baidu.tuan.core.util.WrapInputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 以字符串（UTF-8）作为请求体
 */
public class StringInputStream extends WrapInputStream {
    private final String str;

    public StringInputStream(String str) {
        this.str = str == null ? "" : str;
    }

    @Override
    protected InputStream wrappedInputStream() throws IOException {
        return new ByteArrayInputStream(str.getBytes("UTF-8"));
    }

    @Override
    public String toString() {
        return str;
    }
}
