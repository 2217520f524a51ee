/*
 * Sends search requests to a native search engine and turns its replies into result objects.
 * sendRequest and cancelRequest do their work on the main thread, posting through a main-looper
 * Handler when called from another thread. A send builds JSON from the request params, creates the
 * engine on first use through ensureEngine, stores the engine's request id and this searcher on
 * the request, and registers nonzero ids in SearcherMapper. Results are later pulled by id through
 * getPBResultInternal for protobuf data, or through getJsonResultInternal2 for JSON or raw bytes.
 * Listeners sit in a lock-guarded set and are handed out only as copies.
 */
package com.baidu.platform.comapi.newsearch;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.platform.comapi.exception.ServiceException;
import com.baidu.platform.comapi.newsearch.exception.JsonResultException;
import com.baidu.platform.comapi.newsearch.exception.ProtobufResultException;
import com.baidu.platform.comapi.newsearch.params.SearchParams;
import com.baidu.platform.comapi.newsearch.result.AbstractSearchResult;
import com.baidu.platform.comapi.newsearch.result.ByteArrayResult;
import com.baidu.platform.comapi.newsearch.result.JsonResult;
import com.baidu.platform.comapi.newsearch.result.ProtobufListResult;
import com.baidu.platform.comapi.newsearch.result.ProtobufResult;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comjni.map.searchengine.NASearchEngine;
import com.baidu.platform.comjni.tools.MagicMsg;
import com.baidu.platform.comjni.tools.ProtobufUtils;
import com.google.protobuf.micro.MessageMicro;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SearcherImpl implements Searcher {
    public static final String TAG = SearcherImpl.class.getSimpleName();
    public static final boolean DEBUG = false;
    /**
     * Null until the first ensureEngine call succeeds in constructing it; every engine use goes
     * through ensureEngine first.
     */
    NASearchEngine engine;

    /**
     * Passed to engine.init when the engine is first created; the no-arg constructor supplies -1.
     */
    private int cacheSize;

    SearcherImpl(int cacheSize) {
        this.cacheSize = cacheSize;
        NewSearchNotifier.getInstacne();
    }

    SearcherImpl() {
        this(-1);
    }

    /**
     * The first call creates the engine and sets the offline path. Later calls refresh the
     * path. Exceptions from creation are logged, not thrown.
     */
    void ensureEngine() {
        // Once created, the engine is kept, and each later call only re-checks the offline data
        // path.
        if (engine != null) {
            updateOfflineSearchPath();
        } else {
            try {
                engine = new NASearchEngine();
                engine.init(cacheSize);
                updateOfflineSearchPath();
            } catch (Exception e) {
                LogUtil2.error(TAG, "", e);
            }
        }
    }

    private String offlineSearchPath;

    /**
     * 每次检索前更新离线数据路径
     */
    private void updateOfflineSearchPath() {
        String offlinePath = SysOSAPIv2.getInstance().getSdcardDataPath() + "/offline/";
        // The native update runs only when the path changed: the first call (field null) pushes
        // "<sdcard>/offline/", later calls with the same sdcard path skip it, and a new sdcard
        // path pushes again.
        if (TextUtils.isEmpty(offlineSearchPath) || !offlineSearchPath.equals(offlinePath)) {
            LogUtil2.debug(TAG, "updateOfflineSearchPath = " + offlinePath);
            engine.updateOfflineSearchPath(offlinePath);
            offlineSearchPath = offlinePath;
        }
    }

    /**
     * Bound to the main looper, so every posted send or cancel runs on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Guarded by its own monitor in add, remove and getListenersCopy.
     */
    private final HashSet<SearchListener> listeners = new HashSet<SearchListener>();
    /**
     * Chosen once at construction from UrlProviderFactory's settings at that moment; later SSL
     * setting changes do not affect this searcher.
     */
    private UrlProvider urlProvider = UrlProviderFactory.getUrlProvider();

    @Override
    public void setUrlProvider(UrlProvider provider) {
    }

    @Override
    public void setSearchDispatcher(SearchAnalysiser searchAnalysiser) {
        this.searchAnalysiser = searchAnalysiser;
    }

    @Override
    public void sendRequest(final SearchRequest request) {
        if (request != null) {
            // On the main thread the request is sent synchronously, so its id is set before
            // sendRequest returns; from another thread it is only posted, and request.isSent()
            // stays false until the handler runs it.
            if (isMainThread()) {
                searchInternal2(request);
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        searchInternal2(request);
                    }
                });
            }

        }
    }

    private void searchInternal2(SearchRequest request) {
        SearchParams searchParams = request.getSearchParams();
        String json = searchParams.formJsonData(urlProvider);
        LogUtil2.debug(TAG, "===================================================");
        LogUtil2.debug(TAG, "searchInternal()");
        int requestId;

        try {
            ensureEngine();
            // A ServiceException from engine setup or the request is rethrown unchecked, so it
            // reaches the caller or, for posted work, the main thread.
            requestId = engine.request(json);
        } catch (ServiceException ex) {
            throw new RuntimeException(ex);
        }

        LogUtil2.debug(TAG, "" + searchParams.getClass().getName());
        LogUtil2.debug(TAG, "json -> " + json);
        LogUtil2.debug(TAG, "requestId -> " + requestId);
        // Attaching this searcher is what makes request.isSent() true and lets
        // request.cancelRequest() reach cancelRequest here.
        request.setSearcher(this);
        request.setRequestId(requestId);

        // Only nonzero ids are registered, so a later SearcherMapper lookup by that id returns
        // this searcher and an id of 0 never maps to anything.
        if (requestId != 0) {
            SearcherMapper.getInstance().put(requestId, this);
        }
    }


    @Override
    public void cancelRequest(final int reqId) {
        // Same dispatch as sendRequest: direct on the main thread, otherwise posted through the
        // main-looper handler.
        if (isMainThread()) {
            cancelInternal(reqId);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    cancelInternal(reqId);
                }
            });
        }
    }

    private void cancelInternal(int reqId) {
        // A cancel before any send still creates the engine first.
        ensureEngine();
        engine.cancelRequest(reqId);
    }

    @Override
    public void addSearchListener(SearchListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeSearchListener(SearchListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    private boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Copying under the lock lets callers iterate while other threads add or remove listeners,
     * without holding the lock during callbacks.
     */
    Set<SearchListener> getListenersCopy() {
        synchronized (listeners) {
            return new HashSet<SearchListener>(listeners);
        }
    }

    /**
     * 获取protobuf数据
     *
     * @param requestId  request code
     * @param resultType result type
     * @param errorCode  error code
     * @return AbstractSearchResult
     */
    AbstractSearchResult getPBResultInternal(int requestId, int resultType, int errorCode) throws ProtobufResultException {
        LogUtil2.debug(TAG, "===================================================");
        LogUtil2.debug(TAG, "getPBResultInternal()");
        try {
            LogUtil2.debug(TAG, "\tSearchEngine path");
            ensureEngine();
            byte[] data = engine.getByteArrayResult(requestId);
            List<MessageMicro> msgs = ProtobufUtils.getMessageLiteList(data);
            List<MessageMicro> messages = new ArrayList<MessageMicro>();
            MagicMsg magicMsg = null;
            AbstractSearchResult searchResult;

            // Example: [MagicMsg, A, B] gives a ProtobufListResult of [A, B]; [MagicMsg, A] gives
            // a ProtobufResult of A; in both, the magic buffer goes back to the engine. A lone
            // message is wrapped as it is, with no MagicMsg check, and an empty list throws.
            if (msgs.size() > 1) {
                // the magic message carries data that goes back to the engine
                for (MessageMicro msg : msgs) {
                    if (msg instanceof MagicMsg) {
                        magicMsg = (MagicMsg) msg;
                    } else {
                        messages.add(msg);
                    }
                }
                if (messages.size() > 1) {
                    searchResult = new ProtobufListResult(requestId, resultType, messages);
                } else {
                    MessageMicro message = messages.get(0);
                    searchResult = new ProtobufResult(requestId, resultType, message);
                }
                if (magicMsg != null) {
                    // The buffer is sent only after the result object has been built.
                    sendEngineData(magicMsg.buffer);
                }
            } else if (msgs.size() == 1) {
                MessageMicro message = msgs.get(0);
                searchResult = new ProtobufResult(requestId, resultType, message);
            } else {
                throw new ProtobufResultException("no PB results from engine!");
            }

            return searchResult;
        } catch (ServiceException e) {
            // Engine and protobuf parsing failures both surface as ProtobufResultException,
            // wrapping the cause.
            throw new ProtobufResultException(e);
        } catch (IOException e) {
            throw new ProtobufResultException(e);
        }
    }

    /**
     * 获取json数据
     *
     * @param requestId  request code
     * @param resultType result type
     * @param errorcode  error code
     * @return AbstractSearchResult
     */
    AbstractSearchResult getJsonResultInternal2(int requestId, int resultType, int errorcode) throws JsonResultException {
        LogUtil2.debug(TAG, "===================================================");
        LogUtil2.debug(TAG, "getJsonResultInternal()");
        AbstractSearchResult searchResult = null;
        try {
                ensureEngine();
                // these result types are delivered as raw bytes
                if (resultType != -1000
                        && resultType != 49) {
                    // For JSON results, the caller's resultType is replaced by the JSON's
                    // "result_type" field; a missing field throws JSONException, which ends up
                    // wrapped below.
                    String json = engine.getJsonResult(requestId);
                    com.baidu.platform.comapi.util.LogUtil2.info("Search",json);
                    JSONObject jsonObject = new JSONObject(json);
                    resultType = jsonObject.getInt("result_type");
                    if (TextUtils.isEmpty(json)) {
                        throw new JsonResultException("no JSON results from engine!");
                    }
                    searchResult = new JsonResult(requestId, resultType, json);
                } else {
                    // Raw-byte results keep the resultType the caller passed in.
                    searchResult = new ByteArrayResult(requestId, engine.getByteArrayResult(requestId), resultType);
                }

        } catch (Exception e) {
            // Every failure in the block, including a JsonResultException thrown inside it, is
            // wrapped in a new JsonResultException.
            throw new JsonResultException(e);
        }
        // logging
        LogUtil2.debug(TAG, "resultType -> " + resultType);
        return searchResult;
    }

    /**
     * format json result
     * @param jsonstr json string
     */
    private static void logJsonResult(String jsonstr) {
        // Re-serializes the JSON with an indent of 2 and logs it line by line; parse and read
        // errors are swallowed, so bad input logs nothing.
        try {
            JSONObject json_data = new JSONObject(jsonstr);
            String json_parsed = null;

            json_parsed = json_data.toString(2);
            BufferedReader br = new BufferedReader(new StringReader(json_parsed));
            String line;
            while ((line = br.readLine()) != null) {
                LogUtil2.debug(TAG, line);
            }
            br.close();
        } catch (JSONException e) {
        } catch (IOException e) {
        }
    }

    public SearchAnalysiser getSearchAnalysiser() {
        return searchAnalysiser;
    }

    private SearchAnalysiser searchAnalysiser;


    /**
     * Called only from getPBResultInternal, after ensureEngine has run.
     */
    private void sendEngineData(byte[] data) {
        engine.requestData(data);
    }
}
