/*
 * Keeps locally stored material records in step with a remote material service and hands them to
 * registered listeners. Construction prepares the local database and version, registers a signed
 * POST protobuf request and a result listener with CcEventCenter, and subscribes to city changes.
 * When a result arrives, ParseTask parses it off the calling thread, writes each parsed material
 * through MaterialDao and asks MaterialDao to reload valid records into MaterialCallback. That
 * callback filters the loaded list for each listener by its type and id, then clears stale rows.
 * Callers can also pull data directly through loadMaterialData or the synchronous getters.
 */
package com.baidu.mapframework.material.center;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.baidu.baidumaps.common.event.CityEvent;
import com.baidu.mapframework.cache.BaseCcEvent;
import com.baidu.mapframework.cache.CcEventCenter;
import com.baidu.mapframework.cache.CcEventListener;
import com.baidu.mapframework.cache.CcResultEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.material.db.DatabaseHelper;
import com.baidu.mapframework.material.db.MaterialDao;
import com.baidu.mapframework.material.model.MaterialListener;
import com.baidu.mapframework.material.model.MaterialModel;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.newsearch.EngineParams;
import com.baidu.platform.comapi.newsearch.UrlProviderFactory;
import com.baidu.platform.comapi.newsearch.params.CommonSearchParam;
import com.baidu.platform.comapi.newsearch.params.SearchParams;
import com.baidu.platform.comapi.newsearch.result.AbstractSearchResult;
import com.baidu.platform.comapi.util.BMEventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class MaterialManager implements BMEventBus.OnEvent {

    /**
     * Copy-on-write, so MaterialCallback iterates over a snapshot while listeners may be added or
     * removed from other threads; addListener keeps the entries unique.
     */
    private CopyOnWriteArrayList<MaterialListener> listeners = new CopyOnWriteArrayList<>();

    public MaterialManager() {
        init();
    }

    /**
     * initVersion runs first so that a freshly copied database gets its version set before
     * registerCloudRequest reads that version into the request parameters. The CityEvent
     * subscription comes after searchRequest is assigned, because onEvent dereferences it.
     */
    private void init() {
        initVersion();
        registerCloudListener();
        registerCloudRequest();
        BMEventBus.getInstance().regist(this, CityEvent.class);

        MaterialLog.log("local version: " + GlobalConfig.getInstance().getMsdkVer());
    }

    /**
     * Null listeners and listeners already registered (compared by equals) are ignored, so a
     * listener receives each dispatch at most once.
     */
    public void addListener(MaterialListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * A null or unregistered listener makes this a no-op.
     */
    public void removeListener(MaterialListener listener) {
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * A listener with an empty id or type gets an immediate null answer instead of a database
     * query, and a null listener is ignored. This call does not add the listener to listeners.
     */
    public void loadMaterialData(MaterialListener listener) {
        if (listener != null) {
            if (!TextUtils.isEmpty(listener.id) && !TextUtils.isEmpty(listener.type)) {
                MaterialDao.queryMaterialsForListener(listener);
            } else {
                listener.onMaterialDataReady(null);
            }
        }
    }

    // 根据条件过滤
    private void dispatchToListener(MaterialListener listener, List<MaterialModel> list) {
        // The listener's type picks the filter, and a type that matches none of the three
        // constants gets no callback at all. For MATERIAL_ID the listener gets a one-element list
        // whose element is null when no id matches.
        if (MaterialListener.PACKAGE_ID.equals(listener.type)) {
            listener.onMaterialDataReady(filterByPackage(listener.id, list));
        } else if (MaterialListener.CONTAINER_ID.equals(listener.type)) {
            listener.onMaterialDataReady(filterByContainer(listener.id, list));
        } else if (MaterialListener.MATERIAL_ID.equals(listener.type)) {
            List<MaterialModel> singleList = new ArrayList<>();
            singleList.add(findMaterialById(listener.id, list));
            listener.onMaterialDataReady(singleList);
        }
    }

    /**
     * Scans the list in order and returns the first model whose materialId equals id, or null for
     * an empty id or no match.
     */
    private MaterialModel findMaterialById(String id, List<MaterialModel> list) {
        MaterialModel model = null;
        if (!TextUtils.isEmpty(id)) {
            for (MaterialModel m : list) {
                if (id.equals(m.materialId)) {
                    model = m;
                    break;
                }
            }
        }
        return model;
    }

    /**
     * Collects the models whose packageId equals id, keeping their order. It returns null when
     * list is null or id is empty, but an empty list when nothing matches.
     */
    private List<MaterialModel> filterByPackage(String id, List<MaterialModel> list) {
        List<MaterialModel> newList = null;
        if (list != null && !TextUtils.isEmpty(id)) {
            newList = new ArrayList<>();
            for (MaterialModel m : list) {
                if (id.equals(m.packageId)) {
                    newList.add(m);
                }
            }
        }
        return newList;
    }

    /**
     * Same contract as filterByPackage, matched on containerId instead.
     */
    private List<MaterialModel> filterByContainer(String id, List<MaterialModel> list) {
        List<MaterialModel> newList = null;
        if (list != null && !TextUtils.isEmpty(id)) {
            newList = new ArrayList<>();
            for (MaterialModel m : list) {
                if (id.equals(m.containerId)) {
                    newList.add(m);
                }
            }
        }
        return newList;
    }

    /**
     * Queries the database synchronously by material id and keeps only the first row. It returns
     * null for an empty id or when no rows come back.
     */
    public MaterialModel getMaterialById(String id) {
        MaterialModel model = null;
        if (!TextUtils.isEmpty(id)) {
            List<MaterialModel> models = MaterialDao.queryByField(MaterialListener.MATERIAL_ID, id);
            if (models != null && models.size() > 0) {
                model = models.get(0);
            }
        }
        return model;
    }

    /**
     * Returns the DAO result unchanged, or null for an empty id.
     */
    public List<MaterialModel> getMaterialsByContainer(String id) {
        List<MaterialModel> models = null;
        if (!TextUtils.isEmpty(id)) {
            models = MaterialDao.queryByField(MaterialListener.CONTAINER_ID, id);
        }
        return models;
    }

    /**
     * Returns the DAO result unchanged, or null for an empty id.
     */
    public List<MaterialModel> getMaterialsByPackage(String id) {
        List<MaterialModel> models = null;
        if (!TextUtils.isEmpty(id)) {
            models = MaterialDao.queryByField(MaterialListener.PACKAGE_ID, id);
        }
        return models;
    }

    // 从本地数据库取物料数据，若数据不合法，则删除
    private class MaterialCallback implements MaterialDao.DataListener {

        @Override
        public void onMaterialsLoaded(List<MaterialModel> list) {
            // An empty load skips dispatch but still clears stale materials. When the list has
            // data, each registered listener gets its own filtered view of the same list.
            if (list.size() > 0) {
                for (MaterialListener listener : listeners) {
                    dispatchToListener(listener, list);
                }
            }
            // 移除过期数据
            MaterialDao.clearStaleMaterials();
        }
    }

    /**
     * A single shared callback instance, passed to MaterialDao.loadValidMaterialsAsync after each
     * cloud parse.
     */
    private MaterialCallback callback = new MaterialCallback();

    /**
     * Kept so that onEvent can update its city parameter; registerCloudRequest sets it during
     * construction.
     */
    private MaterialSearchRequest searchRequest;

    // 从远程服务器获取物料数据，存数据库
    private void registerCloudRequest() {
        // The version and city are read once here, so later city changes reach the request only
        // through appendCityId.
        HashMap<String, String> params = new HashMap<>();
        params.put("msdk_ver", GlobalConfig.getInstance().getMsdkVer());
        params.put("city_id", "" + GlobalConfig.getInstance().getLastLocationCityCode());

        String uri = UrlProviderFactory.getUrlProvider().getMaterialCenterUrl();
        CommonSearchParam searchParam = new CommonSearchParam(uri, params);
        // Uses POST with phone info and a signature, and expects a protobuf body that
        // MaterialParser later decodes.
        searchParam.setHttpMethod(EngineParams.HttpMethod.POST);
        searchParam.setHasPhoneInfo(true);
        searchParam.setHasSign(true);
        searchParam.setDataFormat(EngineParams.DataFormat.PROTOBUF);

        searchRequest = new MaterialSearchRequest(searchParam);
        // Registered under the same "mpsdk" key that MaterialSearchRequest and MaterialSearchEvent
        // use.
        CcEventCenter.getRequestManager().register("mpsdk", searchRequest);
    }

    private void registerCloudListener() {
        CcEventCenter.getListenerManager().register(new SearchResultListener());
    }

    private class MaterialSearchRequest extends BaseCcEvent<MaterialSearchEvent> {
        MaterialSearchRequest(SearchParams params) {
            super("mpsdk", params, MaterialSearchEvent.class, true);
        }

        void appendCityId() {
            // Casts searchParam back to the CommonSearchParam built in registerCloudRequest and
            // adds the current last-location city code as a query parameter.
            CommonSearchParam params = (CommonSearchParam) this.searchParam;
            params.addQueryParam("city_id", "" + GlobalConfig.getInstance().getLastLocationCityCode());
        }
    }


    private class SearchResultListener extends CcEventListener<MaterialSearchEvent> {

        public SearchResultListener() {
            super(MaterialSearchEvent.class);
        }

        @Override
        public void onEvent(MaterialSearchEvent event) {
            // Results that are not an AbstractSearchResult are dropped. Otherwise parsing is
            // handed to a new ParseTask so that it runs in the background.
            Object result = event.getData();
            AbstractSearchResult abstractSearchResult = null;
            if (result != null && result instanceof AbstractSearchResult) {
                abstractSearchResult = (AbstractSearchResult) result;
            }
            if (abstractSearchResult != null) {
                try {
                    ParseTask task = new ParseTask(abstractSearchResult);
                    task.execute();
                    MaterialLog.log("get cloud material data");
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Result event type keyed by "mpsdk" and carrying an AbstractSearchResult; it links the
     * registered request to SearchResultListener.
     */
    public static class MaterialSearchEvent extends CcResultEvent<AbstractSearchResult> {
        public MaterialSearchEvent() {
            super("mpsdk", AbstractSearchResult.class);
        }
    }


    /**
     * Does all its work in doInBackground (parse, store, trigger the reload) and publishes nothing
     * back to the main thread.
     */
    private class ParseTask extends AsyncTask<Void, Void, Void> {
        private AbstractSearchResult searchResult;

        public ParseTask(AbstractSearchResult searchResult) {
            this.searchResult = searchResult;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                MaterialParser parser = new MaterialParser();
                // parseResult may also update the stored msdk version as a side effect, and the
                // "Cloud version" log below reports that value.
                List<MaterialModel> models = parser.parseResult(searchResult);
                List<MaterialModel> avaibableList = new ArrayList<>();
                if (models != null) {
                    for (MaterialModel model : models) {
                        logMaterialInfo(model.materialId);      // log
                        // Every parsed material is inserted whether or not isAvailable holds for
                        // it at this moment.
                        MaterialDao.insertMaterial(model.materialId, model.packageId,
                                model.containerId, model.content, model.priority, model.startTime,
                                model.endTime, model.centerLongitude, model.centerLatitude,
                                model.geoRadius, model.action);
                        if(model.isAvailable()){
                            avaibableList.add(model);
                        }
                        MaterialLog.log("Cloud Data: " + model.toString());
                    }
                    // The reload runs once, after all inserts, so the callback fires after the
                    // whole batch is stored rather than once per model.
                    MaterialDao.loadValidMaterialsAsync(callback);
                    MaterialLog.log("Cloud version: " + GlobalConfig.getInstance().getMsdkVer());
                } else {
                    // Null models mean an unusable response (wrong result type, a nonzero error or
                    // no data content), and nothing is stored.
                    MaterialLog.log("MaterialSDKPBParser Got error");
                }
            } catch (Exception e) {
                // Any exception, including a ClassCastException from MaterialParser, ends the task
                // after logging. Models inserted before the exception stay stored.
                MaterialLog.log("MaterialSDKPBParser exception" + e.getMessage());
            }
            return null;
        }
    }


    // 城市变更时，更新请求中的城市ID
    public void onEvent(Object event) {
        // Only CityEvent is subscribed in init, and this check keeps any other event type from
        // touching the request.
        if(event instanceof CityEvent) {
            searchRequest.appendCityId();
        }
    }


    // 初次安装清版本，刷白
    private void initVersion() {
        try {
            // Only when no database exists yet is the bundled database copied from assets and the
            // version reset to a fixed value, so that the first request is sent with that version.
            if (!DatabaseHelper.getInstance().databaseExists()) {
                DatabaseHelper.getInstance().copyDatabaseFromAssets();
                GlobalConfig config = GlobalConfig.getInstance();
                config.setMsdkVer("1481192962");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Records one statistics event per received material id. Exceptions are caught here so that a
     * statistics failure does not stop ParseTask's storage loop.
     */
    private void logMaterialInfo(String materialId) {
        try {
            JSONObject param = new JSONObject();
            param.put("materiel_id", materialId);
            ControlLogStatistics.getInstance().addLogWithArgs("materiel_info_get", param);
        } catch (Exception e) {}
    }
}
