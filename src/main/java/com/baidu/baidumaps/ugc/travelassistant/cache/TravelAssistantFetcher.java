package com.baidu.baidumaps.ugc.travelassistant.cache;

import com.baidu.entity.pb.TaResponse;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * Fetches a trip-assistant URL; the server answers with a TaResponse protobuf.
 */
public class TravelAssistantFetcher {

    public interface FetchListener {
        void onSuccess(TaResponse data);

        void onError();
    }

    private final AsyncHttpClient client = new AsyncHttpClient();

    /**
     * GETs the url; the listener gets the parsed answer, or onError for a transport failure or
     * a body that is not a TaResponse.
     */
    public void fetch(String url, final FetchListener listener) {
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                TaResponse response = parseResponse(responseBody);
                if (listener == null) {
                    return;
                }
                if (response == null) {
                    listener.onError();
                } else {
                    listener.onSuccess(response);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (listener != null) {
                    listener.onError();
                }
            }
        });
    }

    /** Parses a TaResponse; null for no data or bytes that do not parse. */
    public static TaResponse parseResponse(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        try {
            return TaResponse.parseFrom(data);
        } catch (Exception e) {
            return null;
        }
    }
}
