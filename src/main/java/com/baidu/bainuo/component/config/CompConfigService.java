/*
 * Keeps a local key-value store with per-key and global change listeners, and drives the component
 * config refresh on top of DefaultConfigService. A refresh waits on a two-count latch. One count
 * comes from the city code step, released at once or after CityManager remaps a cached code
 * through CityCodeCallback. The other comes from the sid list fetch through SidListHandler and
 * LatchCallback. When both are released, countDown clears the refreshing flag and starts a
 * RefreshThread, which runs the parent refresh and then any listeners queued meanwhile;
 * onRequestFinish rewrites the config reply to mark unused non-card components as down before the
 * parent handles it.
 */
package com.baidu.bainuo.component.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import com.baidu.bainuo.component.environment.AppEnvironment;
import com.baidu.bainuo.component.environment.DcpsEnvironment;
import com.baidu.bainuo.component.install.ComponentManager;
import com.baidu.bainuo.component.loader.ComponentFingerprint;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.service.ServiceManager;
import com.baidu.bainuo.component.servicebridge.preferences.SharedPreferenceManager;
import com.baidu.bainuo.component.util.CityManager;
import com.baidu.tuan.core.configservice.ConfigChangeListener;
import com.baidu.tuan.core.configservice.ConfigService;
import com.baidu.tuan.core.configservice.impl.DefaultConfigService;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.MApiService;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiResponse;
import com.baidu.tuan.core.util.Log;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 基于compconfig接口的数据服务
 * 
 */
public class CompConfigService extends DefaultConfigService implements EnvironmentService {

    private static final String tag = "comp_config";
    private Context context;
    private DcpsEnvironment environment;
    /**
     * Local values keyed by string; reads and writes go through the synchronized getLocal,
     * putLocal and copyValues.
     */
    protected final HashMap values;
    /**
     * Maps each key to its ArrayList of ValueChangeListeners; a list is created on first
     * registration and locked while changed or iterated.
     */
    final protected HashMap listeners;
    /**
     * ValueChangeListeners told of a change to any key; locked while changed or iterated.
     */
    final protected ArrayList globalListeners = new ArrayList();
    /**
     * RefreshListeners that asked for a refresh while one was running; RefreshThread runs and
     * removes them after the parent refresh.
     */
    protected ArrayList refreshListeners = new ArrayList();
    /**
     * True from the start of refresh(boolean) until both latch counts are released; while set,
     * non-forced refreshes return at once and listener refreshes are queued.
     */
    protected boolean refreshing;
    
    public CompConfigService(Context context, MApiService mapiService, DcpsEnvironment environment) {
        super(context, mapiService);
        this.environment = environment;
        this.context = context;
        this.values = new HashMap();
        this.listeners = new HashMap();
        Log.d(tag, "CompConfigService created!");
    }
    
    /**
     * Config cache directory under the app files dir. A plain file at that path is deleted and
     * replaced by a directory; when nothing exists, the delete just fails and mkdir creates it.
     */
    @Override
    protected File c() {
        File file = new File(context.getFilesDir(), "compconfig");
        if (!file.isDirectory()) {
            file.delete();
            file.mkdir();
        }

        return file;
    }

    protected String getHost() {
        return environment.getBaseUrl();
    }
    
    /**
     * Builds the config POST request to the environment base URL plus config path. Besides fixed
     * version fields, it sends the sid list saved by SidListHandler (empty if none yet) and, for
     * each installed component whose config is loaded and whose fingerprint verifies, its id
     * mapped to its version.
     */
    @Override
    protected MApiRequest e() {
        Map params = new HashMap();
        String url = getHost() + environment.getConfigPath();
        params.put("version", AppEnvironment.getAppVersion());
        params.put("logpage", "nopage");
        params.put("bnjsv", "2.7.0");
        
        // sid 列表
        SharedPreferences prefs = SharedPreferenceManager.getPreferences(
                AppEnvironment.getApplicationContext(), "comps",
                Context.MODE_PRIVATE);
        params.put("sidList", prefs.getString("sidList", ""));
        ComponentManager compManager = ServiceManager.getInstance()
                .getCompManager();
        // Start time for the debug log of how long building the parameters took.
        long duration = SystemClock.elapsedRealtime();
        // 版本号
        if (compManager != null) {
            List<Component> list = compManager.listInstalledComponents();
            if (list != null) {
                for (Component comp : list) {
                    if (comp != null && comp.isConfigLoaded()
                            && ComponentFingerprint.verify(comp)) {
                        params.put(comp.getId(), comp.getVersion());
                    }
                }
            }
        }

        if (AppEnvironment.isLogEnabled()) {
            Log.d(tag, "compconfig refresh createReq elapse"
                    + (SystemClock.elapsedRealtime() - duration) + "ms");
        }

        return BasicMApiRequest.mapiPost(url, null, params);
    }

    @Override
    protected void f() {
        // no op
    }

    /**
     * Fetches the sid list with caching off; SidListHandler stores the result and then calls
     * callback.onFinished, which releases one latch count.
     */
    private void fetchSidList(final RefreshCallback callback) {
        MApiRequest request = BasicMApiRequest.mapiGet(getHost() + "/dcpsserver/common/sidlist", CacheType.DISABLED, null);
        ServiceManager.getInstance().getMApiService().exec(request, new SidListHandler(this, callback));
    }

    /**
     * These getters and dump only delegate to DefaultConfigService and do not read the local
     * values map.
     */
    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return super.getBoolean(key, defaultValue);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return super.getInt(key, defaultValue);
    }

    @Override
    public double getDouble(String key, double defaultValue) {
        return super.getDouble(key, defaultValue);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return super.getString(key, defaultValue);
    }

    @Override
    public JsonObject getJsonObject(String key) {
        return super.getJsonObject(key);
    }

    @Override
    public Object getObject(String key, Class aClass) {
        return super.getObject(key, aClass);
    }

    @Override
    public JsonObject dump() {
        return super.dump();
    }

    /**
     * Non-forced, so it returns at once if a refresh is already running.
     */
    @Override
    public void refresh() {
        refresh(false);
    }
    
    @Override
    public void refresh(boolean force) {
        // A forced refresh starts a new latch cycle even while another is running.
        if (refreshing && !force) {
            return;
        }
        this.refreshing = true;
        // Two counts, one for the city code step and one for the sid list fetch; the parent
        // refresh starts only when both are released.
        final CountDownLatch latch = new CountDownLatch(2);
        boolean doGeoFetch = true;
        String selectedCityCode = resolve("selectedCityCode");
        // Remapping is tried only when no city code is selected and the remapNuomiCity flag is
        // set.
        if (TextUtils.isEmpty(selectedCityCode) && getFlag("remapNuomiCity", false)) {
            final String cached = resolve("selectedCityCodeCached");
            // With no cached code there is nothing to remap, so the city step is released at once.
            if (TextUtils.isEmpty(cached)) {
                doGeoFetch = false;
                countDown(latch, force);
            } else {
                doGeoFetch = false;
                // CityCodeCallback stores the remapped code, clears the cached one and releases
                // the city count.
                CityManager.remapCityCode(cached, new CityCodeCallback(this, latch, force));
            }
        }
        final RefreshCallback latchCallback = new LatchCallback(this, latch, force);
        // Path where the city step needs no work: for example, with a selected city code stored,
        // the block above is skipped, this releases one count and the sid list handler releases
        // the second.
        if (doGeoFetch == true) {
            countDown(latch, force);
        }
        // Runs on every path; its handler calls latchCallback on success and on request failure
        // alike, which supplies the other count.
        fetchSidList(latchCallback);
    }

    /**
     * While a latch cycle runs, the listener is queued once and handled by RefreshThread after the
     * parent refresh; otherwise the parent refresh runs directly.
     */
    @Override
    public synchronized void refresh(RefreshListener listener) {
        if (this.refreshing) {
            synchronized (this.refreshListeners) {
                if (!this.refreshListeners.contains(listener)) {
                    this.refreshListeners.add(listener);
                }
            }
        } else {
            super.refresh(listener);
        }
    }

    /**
     * Releases one latch count; the caller that sees the count reach zero clears refreshing and
     * starts the parent refresh on a new RefreshThread with the same force flag.
     */
    void countDown(CountDownLatch latch, final boolean force) {
        latch.countDown();
        if (latch.getCount() == 0) {
            // Cleared before the thread starts, so a refresh(listener) arriving from now on calls
            // the parent refresh directly instead of queueing.
            this.refreshing = false;

            RefreshThread refreshThread = new RefreshThread(this, force);
            refreshThread.start();
        }
    }

    /**
     * 将usecomp中没有出现且isCard为0的组件设置成下架(down=3)
     */
    @Override
    public void onRequestFinish(MApiRequest mApiRequest, MApiResponse mApiResponse) {
        long startTime = SystemClock.elapsedRealtime();
        try {
            // Only a string result is rewritten; any other result, and any exception in this try,
            // leave the original response to go to the parent, since the replacement is built
            // last.
            if (mApiResponse.result() instanceof String) {
                JSONObject jsonObj = new JSONObject((String)mApiResponse.result());
                JSONObject dataObj = jsonObj.getJSONObject("data");

                // 1. 构造useComp的集合
                JSONArray useCompArray = dataObj.optJSONArray("usecomp");
                // usecomp is optional; when absent the set stays empty, so no non-card component
                // counts as in use.
                HashSet<String> useCompSet = new HashSet<String>();
                {
                    if (useCompArray != null) {
                        int useCompCount = useCompArray.length();
                        for (int i = 0; i < useCompCount; i++) {
                            useCompSet.add(useCompArray.getString(i));
                        }
                    }
                }

                // 2. 遍历所有的组件，将isCard为0且useComp中没有出现的组件设置成下架
                JSONArray compsArray = dataObj.getJSONArray("comps");
                int compCount = compsArray.length();
                for (int i = 0; i < compCount; i++) {
                    JSONObject compObj = compsArray.getJSONObject(i);
                    // A missing isCard counts as 0, so only components with a non-zero isCard are
                    // left as they are. Example: usecomp [a] with comps a, b and c (isCard 1)
                    // marks only b with down 3.
                    if (compObj.optInt("isCard", 0) != 0) {
                        continue;
                    }
                    if (!useCompSet.contains(compObj.getString("id"))) {
                        compObj.put("down", 3);
                    }
                }

                String text = jsonObj.toString();
                // Rebuilt from the modified text and its bytes in the platform default charset;
                // status, headers, error, cache flag and runloop come from the original response.
                mApiResponse = new BasicMApiResponse(mApiResponse.statusCode(), text.getBytes(), text, mApiResponse.headers(), mApiResponse.error(), mApiResponse.isCache(), mApiResponse.runloop());
            } else {
                Log.w("config", "result from " + mApiRequest + " is not a string");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        long endTime = SystemClock.elapsedRealtime();
        Log.d(tag, "---parseTime---" + (endTime - startTime));
        // Runs in every case, with either the rewritten or the original response.
        super.onRequestFinish(mApiRequest, mApiResponse);
    }

    @Override
    public boolean isValided() {
        return super.isValided();
    }

    @Override
    public void addListener(String key, ConfigChangeListener listener) {
        super.addListener(key, listener);
    }

    @Override
    public void removeListener(String key, ConfigChangeListener listener) {
        super.removeListener(key, listener);
    }
    
    @Override
    public void registerKeyListener(String key, ValueChangeListener listener) {
        // Empty or null keys are ignored; the same listener is added to a key's list at most once.
        if (!TextUtils.isEmpty(key)) {
            ArrayList<ValueChangeListener> list = (ArrayList<ValueChangeListener>) listeners.get(key);

            if (list == null) {
                list = new ArrayList<ValueChangeListener>();
                listeners.put(key, list);
            }

            synchronized (list) {
                if (!list.contains(listener)) {
                    list.add(listener);
                }
            }
        }
    }

    @Override
    public void unregisterListener(String key, ValueChangeListener listener) {

        // Does nothing for an empty key or a key that was never registered.
        if (!TextUtils.isEmpty(key)) {
            ArrayList<ValueChangeListener> list = (ArrayList<ValueChangeListener>) listeners.get(key);

            if (list != null) {
                synchronized (list) {
                    list.remove(listener);
                }
            }
        }
    }

    // 从所有key上移除该listener
    @Override
    public void removeListener(ValueChangeListener listener) {
        // Emptied per-key lists stay in the map; the listener is also taken off the global list
        // below.
        if (listeners.size() > 0) {
            for (String key : (Set<String>) listeners.keySet()) {
                unregisterListener(key, listener);
            }
        }
        synchronized (globalListeners) {
            globalListeners.remove(listener);
        }
    }

    // 监听所有key的变化，同一listener只添加一次
    @Override
    public void registerGlobalListener(ValueChangeListener listener) {
        synchronized (globalListeners) {
            if (!globalListeners.contains(listener)) {
                globalListeners.add(listener);
            }
        }
    }

    @Override
    public void putValue(String key, Object object) {
        Log.d(tag, "setLocal key " + key + " value " + object);
        // Null keys are ignored. A value equal to the stored one changes nothing; otherwise the
        // new value is stored and, when it differs, key listeners and then global listeners get
        // the key with old and new values.
        if (key != null) {
            Object value = getLocal(key);
            if (value == null || !value.equals(object)) {
                putLocal(key, value, object);
                // Filters out the one case the outer test lets through without a change, both old
                // and new null. Example: putValue("k", null) on a missing key stores a null entry
                // but notifies nobody.
                if ((value == null && object != null)
                        || (value != null && object == null)
                        || (value != null && !value.equals(object))) {

                    ArrayList<ValueChangeListener> list = (ArrayList<ValueChangeListener>) listeners.get(key);

                    if (list != null) {
                        synchronized (list) {
                            // Listeners run while the list is locked, so registering or
                            // unregistering on this key from another thread waits until they
                            // return.
                            for (ValueChangeListener listener : list) {
                                if (listener != null) {
                                    listener.onValueChanged(key, value, object);
                                }
                            }
                        }
                    }
                    synchronized (globalListeners) {
                        for (ValueChangeListener listener : (ArrayList<ValueChangeListener>) globalListeners) {
                            if (listener != null) {
                                listener.onValueChanged(key, value, object);
                            }
                        }
                    }

                }
            }
        }
    }

    protected synchronized Object getLocal(String key) {
        return values.get(key);
    }

    /**
     * oldValue is not used; the new value replaces any existing entry, null included.
     */
    public synchronized void putLocal(String key, Object oldValue, Object newValue) {
        this.values.put(key, newValue);
    }

    /**
     * Returns a shallow copy taken under the lock, so later puts do not show in it.
     */
    protected synchronized Map copyValues() {
        return new HashMap(this.values);
    }

    /**
     * Returns the stored value's toString, or null when the key is absent or maps to null.
     */
    @Override
    public String resolve(String key) {
        Object obj = getLocal(key);
        String output = obj == null ? null : obj.toString();
        return output;
    }

    /**
     * The default is used only for a missing or null value; a stored empty string is returned as
     * is.
     */
    @Override
    public String getStringWithDefault(String key, String defaultValue) {
        String value = resolve(key);
        if(value != null) {
            return value.toString();
        } else {
            return defaultValue;
        }
    }

    /**
     * Throws ClassCastException if the stored value is not a Boolean.
     */
    public Boolean getBooleanOrNull(String key) {
        Object obj = getLocal(key);
        Boolean output = obj == null ? null : (Boolean) obj;
        return output;
    }

    @Override
    public Boolean getFlag(String key, boolean defaultValue) {
        Object obj = getLocal(key);
        // A missing key gives defaultValue. A non-Boolean value throws ClassCastException.
        Boolean output = obj == null ? Boolean.valueOf(defaultValue) : (Boolean) obj;
        return output;
    }

    /**
     * Returns the stored value only when it is an instance of cls; a missing value also gives
     * null, since isInstance(null) is false.
     */
    @Override
    public Object getObject2(String key, Class cls) {
        Object obj = getLocal(key);
        if(!cls.isInstance(obj)) {
            obj = null;
        }
        return obj;
    }
    
    /**
     * Falls back to UserInfo.instance when the account entry is missing or of another type.
     */
    @Override
    public UserInfo getUserInfo() {
        UserInfo info = (UserInfo) getObject2("account", UserInfo.class);
        return info == null ? UserInfo.instance : info; // return default info
    }

    /**
     * Unlike getUserInfo, this returns null when no CityInfo2 is stored under location.
     */
    @Override
    public CityInfo2 getCityInfo() {
        CityInfo2 info = (CityInfo2) getObject2("location", CityInfo2.class);
        return info;
    }

    // 调用父类的refresh，不经过本类的刷新流程
    void superRefresh(ConfigService.RefreshListener listener) {
        super.refresh(listener);
    }

    // 调用父类的refresh，不经过本类的刷新流程
    void superRefresh(boolean force) {
        super.refresh(force);
    }

    /**
     * Signals that one refresh step is done; LatchCallback implements it to release a latch count.
     */
    interface RefreshCallback {
        void onFinished();
    }
}
