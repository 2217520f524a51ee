package com.baidu.platform.comapi.newsearch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.platform.comapi.newsearch.result.AbstractSearchResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comjni.engine.MessageProxy;

/**
 * Receives the search engine's "result ready" messages (arg1 = error code, 0 for success;
 * arg2 = request id; obj = result type and data format) and hands the result to the searcher
 * that sent the request: to its dispatcher when it has one, else to its listeners.
 */
public class NewSearchNotifier {
    private static final String TAG = NewSearchNotifier.class.getSimpleName();
    /** Engine message id for a finished search. */
    public static final int MSG_SEARCH_RESULT = 2000;
    /** Data formats the engine reports a result in. */
    public static final int FORMAT_JSON = 0;
    public static final int FORMAT_PROTOBUF = 1;

    private static NewSearchNotifier instance;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SEARCH_RESULT) {
                onEngineMessage(msg.arg1, msg.arg2, msg.obj);
            }
        }
    };

    private NewSearchNotifier() {
        MessageProxy.registerMessageHandler(MSG_SEARCH_RESULT, handler);
    }

    public static synchronized NewSearchNotifier getInstacne() {
        if (instance == null) {
            instance = new NewSearchNotifier();
        }
        return instance;
    }

    private void onEngineMessage(int errorCode, int requestId, Object info) {
        SearcherImpl searcher = SearcherMapper.getInstance().remove(requestId);
        if (searcher == null) {
            return;
        }
        int resultType = 0;
        int format = FORMAT_JSON;
        if (info instanceof int[] && ((int[]) info).length >= 2) {
            resultType = ((int[]) info)[0];
            format = ((int[]) info)[1];
        }
        AbstractSearchResult result;
        if (errorCode != 0) {
            result = new SearchError(requestId, resultType, errorCode);
        } else {
            try {
                if (format == FORMAT_PROTOBUF) {
                    result = searcher.getPBResultInternal(requestId, resultType, errorCode);
                } else {
                    result = searcher.getJsonResultInternal2(requestId, resultType, errorCode);
                }
            } catch (Exception e) {
                LogUtil2.error(TAG, "result unreadable", e);
                result = new SearchError(requestId, resultType, 2);
            }
        }
        SearchAnalysiser analysiser = searcher.getSearchAnalysiser();
        if (analysiser != null) {
            analysiser.analysisBaseLineNotifier(result);
            return;
        }
        for (SearchListener l : searcher.getListenersCopy()) {
            l.onGetResult(result);
        }
    }
}
