/*
 * Routes URLs from a web-shell page to commands keyed by the text before "?". init fills the table
 * from registerHandlers, calls each command's init and drops the commands that fail. dispatchUrl
 * then passes the parsed query to the matching command. destroy releases every remaining command
 * and discards the table, so dispatching before init or after destroy does nothing.
 */
package com.baidu.mapframework.webshell;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.mapframework.webview.MapWebView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class WebShellContext {

    public MapWebView webView;
    public WebShellPage page;
    public Context context;
    /**
     * Null before init and after destroy.
     */
    private HashMap<String, WebShellCommand> handlers;

    public WebShellContext(WebShellPage page) {
        this.page = page;
    }

    public HashMap<String, WebShellCommand> getHandlers() {
        return this.handlers;
    }

    /**
     * For "nearbysearch?wd=cafe" the key is "nearbysearch" and the command receives {wd=cafe}; a
     * URL with no "?", with an empty key or with an unknown key is ignored.
     */
    public void dispatchUrl(String town) {
        int index = town.indexOf("?");

        if (index >= 0) {
            String key = town.substring(0, index);
            if (!TextUtils.isEmpty(key)) {
                if (handlers != null) {
                    if (handlers.get(key) != null) {
                        WebShellCommand command = handlers.get(key);
                        command.execute(parseParams(town.substring(index + 1)));
                    }
                }
            }
        }
    }

    /**
     * 初始化业务处理，初始化失败的会被移除
     */
    public void init() {
        handlers = new HashMap<String, WebShellCommand>();

        registerHandlers(handlers);

        Set<Map.Entry<String, WebShellCommand>> set = handlers.entrySet();
        Iterator<Map.Entry<String, WebShellCommand>> iterator = set.iterator();
        Map.Entry<String, WebShellCommand> entry = null;

        while (iterator.hasNext()) {
            entry = iterator.next();
            // Failed commands are released and then removed through the iterator, which allows
            // removal during this loop without a ConcurrentModificationException.
            if (!entry.getValue().init(this)) {
                entry.getValue().release();
                iterator.remove();
            }
        }
    }

    public void destroy() {
        if (handlers != null) {
            Set<Map.Entry<String, WebShellCommand>> set = handlers.entrySet();
            Iterator<Map.Entry<String, WebShellCommand>> iterator = set.iterator();
            Map.Entry<String, WebShellCommand> entry = null;

            while (iterator.hasNext()) {
                entry = iterator.next();
                entry.getValue().release();
            }
            handlers = null;
        }
    }

    /**
     * Splits on & and =, keeps only pairs whose key and value are both non-empty, and URL-decodes
     * values but not keys; "wd=a%20b&x=&=y&k=a=b" yields wd="a b" and k="a", and a repeated key
     * keeps its last value.
     */
    public static HashMap<String, String> parseParams(String query) {
        HashMap<String, String> mapRequest = new HashMap<String, String>();

        if (TextUtils.isEmpty(query)) {
            return mapRequest;
        }

        String[] arrSplit = null;
        arrSplit = query.split("[&]");
        for (String strSplit : arrSplit) {
            String[] arrSplitEqual = null;
            arrSplitEqual = strSplit.split("[=]");
            // 解析出键值
            if (null != arrSplitEqual) {
                if (arrSplitEqual.length > 1) {
                    if (!"".equals(arrSplitEqual[0]) && !"".equals(arrSplitEqual[1])) {
                        mapRequest.put(arrSplitEqual[0], Uri.decode(arrSplitEqual[1]));
                    }
                }
            }
        }
        return mapRequest;
    }

    /**
     * 注册业务处理
     *
     * @param handlers 命令映射表
     */
    public void registerHandlers(HashMap<String, WebShellCommand> handlers) {
        // A key must match the URL prefix exactly, including case.
        handlers.put("nearbysearch", new NearbySearchCommand());
        handlers.put("shareCost", new ShareCostCommand());
        handlers.put("openSharePrompt", new SharePromptCommand());
        handlers.put("timelineSharePrompt", new TimelineShareCommand());
    }
}
