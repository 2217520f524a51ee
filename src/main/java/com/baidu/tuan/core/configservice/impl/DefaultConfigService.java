package com.baidu.tuan.core.configservice.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.tuan.core.configservice.ConfigChangeListener;
import com.baidu.tuan.core.configservice.ConfigService;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.MApiService;
import com.baidu.tuan.core.util.Log;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 配置服务：配置为一个JSON对象，保存在 c() 目录下的文件中；refresh 通过 e() 给出的请求从服务器取新配置，
 * 结果的 data 字段（没有时为整个结果）作为新配置保存，并通知变化了的配置项的监听者
 */
public abstract class DefaultConfigService implements ConfigService, MApiRequestHandler {
    private static final String TAG = "config";
    private static final String CONFIG_FILE = "config";

    protected final Context context;
    protected final MApiService mapiService;
    /** 当前配置的文本 */
    protected String g;
    /** 当前配置的文本（与 g 相同） */
    protected String configString;
    /** 正在进行的刷新请求，没有刷新时为null */
    protected MApiRequest h;
    private JsonObject config;
    private boolean valid;
    private final HashMap<String, ArrayList<ConfigChangeListener>> listeners =
            new HashMap<String, ArrayList<ConfigChangeListener>>();
    private final List<RefreshListener> refreshListeners = new ArrayList<RefreshListener>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DefaultConfigService(Context context, MApiService mapiService) {
        this.context = context;
        this.mapiService = mapiService;
    }

    /**
     * 配置文件所在目录
     */
    protected File c() {
        File dir = new File(context.getFilesDir(), "config");
        if (!dir.isDirectory()) {
            dir.delete();
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 刷新配置的请求，为null时不请求
     */
    protected abstract MApiRequest e();

    /**
     * 刷新失败时调用
     */
    protected void f() {
    }

    /**
     * 得到新配置时调用（来自缓存文件时isCache为true）
     */
    protected void a(boolean isCache, JsonObject config) {
    }

    /**
     * 得到新配置时调用，与 a 同时调用，供子类把配置转发给其他进程
     */
    protected void pushConfig(boolean isCache, JsonObject config) {
    }

    /**
     * 刷新失败时调用，与 f 同时调用
     */
    protected void scheduleRefresh() {
    }

    /**
     * 当前配置（同 j）
     */
    protected JsonObject readConfig() {
        return j();
    }

    /**
     * 读取当前配置，首次调用时从文件加载
     */
    protected synchronized JsonObject j() {
        if (config == null) {
            JsonObject loaded = null;
            try {
                File file = new File(c(), CONFIG_FILE);
                if (file.isFile()) {
                    FileInputStream in = new FileInputStream(file);
                    try {
                        byte[] bytes = new byte[(int) file.length()];
                        int off = 0;
                        int n;
                        while (off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) > 0) {
                            off += n;
                        }
                        String text = new String(bytes, 0, off, "UTF-8");
                        loaded = new JsonParser().parse(text).getAsJsonObject();
                        g = text;
                        configString = text;
                        valid = true;
                    } finally {
                        in.close();
                    }
                }
            } catch (Exception e) {
                Log.w(TAG, "load config failed", e);
            }
            config = loaded != null ? loaded : new JsonObject();
            if (loaded != null) {
                a(true, loaded);
                pushConfig(true, loaded);
            }
        }
        return config;
    }

    private JsonElement get(String name) {
        return j().get(name);
    }

    @Override
    public boolean getBoolean(String name, boolean defaultValue) {
        try {
            JsonElement e = get(name);
            return e == null ? defaultValue : e.getAsBoolean();
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    @Override
    public int getInt(String name, int defaultValue) {
        try {
            JsonElement e = get(name);
            return e == null ? defaultValue : e.getAsInt();
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    @Override
    public double getDouble(String name, double defaultValue) {
        try {
            JsonElement e = get(name);
            return e == null ? defaultValue : e.getAsDouble();
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    @Override
    public String getString(String name, String defaultValue) {
        try {
            JsonElement e = get(name);
            return e == null ? defaultValue : e.getAsString();
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    @Override
    public JsonObject getJsonObject(String name) {
        try {
            return j().getAsJsonObject(name);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public JsonArray getJsonArray(String name) {
        try {
            return j().getAsJsonArray(name);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Object getObject(String name, Class cls) {
        try {
            return new Gson().fromJson(get(name), cls);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public JsonObject dump() {
        try {
            return new JsonParser().parse(j().toString()).getAsJsonObject();
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    @Override
    public synchronized void addListener(String key, ConfigChangeListener listener) {
        ArrayList<ConfigChangeListener> list = listeners.get(key);
        if (list == null) {
            list = new ArrayList<ConfigChangeListener>();
            listeners.put(key, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    @Override
    public synchronized void removeListener(String key, ConfigChangeListener listener) {
        ArrayList<ConfigChangeListener> list = listeners.get(key);
        if (list != null) {
            list.remove(listener);
            if (list.isEmpty()) {
                listeners.remove(key);
            }
        }
    }

    @Override
    public void refresh() {
        refresh(false);
    }

    @Override
    public synchronized void refresh(boolean force) {
        j();
        if (h != null && !force) {
            return;
        }
        if (h != null) {
            mapiService.abort(h, this, true);
        }
        MApiRequest req = e();
        if (req == null) {
            completeRefresh(false);
            return;
        }
        h = req;
        mapiService.exec(req, this);
    }

    @Override
    public void refresh(RefreshListener listener) {
        if (listener != null) {
            synchronized (refreshListeners) {
                if (!refreshListeners.contains(listener)) {
                    refreshListeners.add(listener);
                }
            }
        }
        refresh(false);
    }

    @Override
    public boolean refreshSync() {
        j();
        MApiRequest req = e();
        if (req == null) {
            return false;
        }
        MApiResponse resp = mapiService.execSync(req);
        if (resp != null && resp.error() == null && resp.result() != null) {
            return applyResult(resp.result());
        }
        return false;
    }

    @Override
    public boolean isValided() {
        j();
        return valid;
    }

    @Override
    public void onRequestStart(MApiRequest req) {
    }

    @Override
    public void onRequestProgress(MApiRequest req, int count, int total) {
    }

    @Override
    public void onRequestFinish(MApiRequest req, MApiResponse resp) {
        synchronized (this) {
            if (h == req) {
                h = null;
            }
        }
        boolean success = resp != null && resp.result() != null && applyResult(resp.result());
        if (!success) {
            f();
            scheduleRefresh();
        }
        completeRefresh(success);
    }

    @Override
    public void onRequestFailed(MApiRequest req, MApiResponse resp) {
        synchronized (this) {
            if (h == req) {
                h = null;
            }
        }
        f();
        scheduleRefresh();
        completeRefresh(false);
    }

    private void completeRefresh(boolean success) {
        List<RefreshListener> list;
        synchronized (refreshListeners) {
            list = new ArrayList<RefreshListener>(refreshListeners);
            refreshListeners.clear();
        }
        for (RefreshListener listener : list) {
            listener.onRefreshComplete(success);
        }
    }

    /**
     * 保存新配置并通知监听者
     */
    private boolean applyResult(Object result) {
        JsonObject newConfig;
        try {
            JsonElement root = result instanceof JsonElement ? (JsonElement) result
                    : new JsonParser().parse(result.toString());
            JsonObject obj = root.getAsJsonObject();
            newConfig = obj.has("data") && obj.get("data").isJsonObject() ? obj.getAsJsonObject("data") : obj;
        } catch (Exception e) {
            Log.w(TAG, "parse config failed", e);
            return false;
        }
        final JsonObject oldConfig;
        synchronized (this) {
            oldConfig = j();
            config = newConfig;
            g = newConfig.toString();
            configString = g;
            valid = true;
        }
        try {
            File dir = c();
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(new File(dir, CONFIG_FILE));
            try {
                out.write(g.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (Exception e) {
            Log.w(TAG, "save config failed", e);
        }
        a(false, newConfig);
        pushConfig(false, newConfig);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyListeners(oldConfig, newConfig);
            }
        });
        return true;
    }

    private void notifyListeners(JsonObject oldConfig, JsonObject newConfig) {
        Map<String, ArrayList<ConfigChangeListener>> copy;
        synchronized (this) {
            copy = new HashMap<String, ArrayList<ConfigChangeListener>>();
            for (Map.Entry<String, ArrayList<ConfigChangeListener>> entry : listeners.entrySet()) {
                copy.put(entry.getKey(), new ArrayList<ConfigChangeListener>(entry.getValue()));
            }
        }
        for (Iterator<Map.Entry<String, ArrayList<ConfigChangeListener>>> it = copy.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, ArrayList<ConfigChangeListener>> entry = it.next();
            String key = entry.getKey();
            if ("*".equals(key)) {
                for (ConfigChangeListener listener : entry.getValue()) {
                    listener.onConfigChange("*", oldConfig, newConfig);
                }
                continue;
            }
            JsonElement oldValue = oldConfig.get(key);
            JsonElement newValue = newConfig.get(key);
            if (oldValue == null ? newValue != null : !oldValue.equals(newValue)) {
                for (ConfigChangeListener listener : entry.getValue()) {
                    listener.onConfigChange(key, oldValue, newValue);
                }
            }
        }
    }
}
