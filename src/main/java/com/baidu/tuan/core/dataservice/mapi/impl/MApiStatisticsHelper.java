/*
 * Turns an HTTP response and a failure into values for statistics: the server's ServerTime header
 * as a long, and a short error code for the kind of exception.
 */
package com.baidu.tuan.core.dataservice.mapi.impl;

import com.baidu.tuan.core.dataservice.http.HttpResponse;

import java.io.InterruptedIOException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLException;

import org.apache.http.NameValuePair;

public class MApiStatisticsHelper {

    /**
     * Uses the first header named ServerTime in any letter case. Returns -1 when the response, its
     * headers or that header is missing, or when the value is not a long, since the loop stops at
     * that first match even if parsing fails.
     */
    public static long parseServerTime(HttpResponse resp) {
        long serverTime = -1;
        if (resp != null) {
            List<NameValuePair> headers = resp.headers();
            if (headers != null && !headers.isEmpty()) {
                for (NameValuePair header : headers) {
                    if ("ServerTime".equalsIgnoreCase(header.getName())) {
                        try {
                            serverTime = Long.valueOf(header.getValue());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            }
        }
        return serverTime;
    }

    /**
     * Null and any non-Exception object, such as an Error, give null. Checks run in order, so
     * subclasses get their parent's code: a SocketTimeoutException is an InterruptedIOException
     * and yields timeout, and a ConnectException is a SocketException and yields connecterr. Any
     * other exception gives unknown.
     */
    public static String parseException(Object exception) {
        if (exception == null || !(exception instanceof Exception)) {
            return null;
        } else if (exception instanceof UnknownHostException) {
            return "dnserr";
        } else if (exception instanceof MalformedURLException) {
            return "badurl";
        } else if (exception instanceof SSLException) {
            return "sslerr";
        } else if (exception instanceof SocketException) {
            return "connecterr";
        } else if (exception instanceof InterruptedIOException) {
            return "timeout";
        }
        return "unknown";
    }

}
