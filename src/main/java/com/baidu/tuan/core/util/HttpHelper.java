package com.baidu.tuan.core.util;

import com.baidu.tuan.core.dataservice.http.HttpRequest;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;

import java.util.List;
import java.util.Map;

/**
 * 估算HTTP报文头部的字节数，用于流量统计
 */
public class HttpHelper {

    /**
     * 每个头 "name: value\r\n"
     */
    public static long getHeadersByteSize(Header[] headers) {
        long size = 0;
        if (headers != null) {
            for (Header header : headers) {
                size += length(header.getName()) + length(header.getValue()) + 4;
            }
        }
        return size + 2;
    }

    public static long getHeadersByteSize(List<NameValuePair> headers) {
        long size = 0;
        if (headers != null) {
            for (NameValuePair header : headers) {
                size += length(header.getName()) + length(header.getValue()) + 4;
            }
        }
        return size + 2;
    }

    /**
     * "HTTP/1.1 200 OK\r\n"
     */
    public static long getStatusLineByteSize(StatusLine statusLine) {
        if (statusLine == null) {
            return 0;
        }
        return length(statusLine.getProtocolVersion().toString()) + 1 + 3 + 1
                + length(statusLine.getReasonPhrase()) + 2;
    }

    /**
     * "GET /path HTTP/1.1\r\n"
     */
    public static long getRequestLineByteSize(HttpRequest request) {
        if (request == null) {
            return 0;
        }
        // 请求行中只含路径与查询部分，这里按完整url估算
        return length(request.method()) + 1 + length(request.url()) + 1 + "HTTP/1.1".length() + 2;
    }

    public static long getUrlConnectionHeaderByteSize(Map<String, List<String>> headers) {
        long size = 0;
        if (headers != null) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                List<String> values = entry.getValue();
                if (values == null) {
                    continue;
                }
                for (String value : values) {
                    size += length(entry.getKey()) + length(value) + 4;
                }
            }
        }
        return size + 2;
    }

    private static int length(String s) {
        return s == null ? 0 : s.length();
    }
}
