/*
 * Runs hotel list searches and turns raw responses into POI results for a caller. searchHotels
 * hands the request to HotelSearchParams with the hotel list URL and wraps the caller's callback
 * in HotelResultCallback. That callback passes errors straight through and decodes byte results as
 * protobuf messages. A decoded result with contents goes to the caller and into the shared
 * ResultCache; an empty one instead closes the progress dialog and shows a toast. The single
 * instance is created lazily through a holder class and keeps one URL provider for all searches.
 */
package com.baidu.baidumaps.travelmap.hotel;

import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.common.search2.SearchCallback;
import com.baidu.mapframework.common.search2.SearchHandle;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.newsearch.UrlProvider;
import com.baidu.platform.comapi.newsearch.UrlProviderFactory;
import com.baidu.platform.comapi.newsearch.result.AbstractSearchResult;
import com.baidu.platform.comapi.newsearch.result.ByteArrayResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.search.convert.ResultCache;
import com.baidu.platform.comjni.tools.ProtobufUtils;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.util.List;

public class HotelSearchManager {

    /**
     * Fetched once when the instance is built and reused for every search.
     */
    private final UrlProvider urlProvider;

    private HotelSearchManager() {
        this.urlProvider = UrlProviderFactory.getUrlProvider();
    }

    public static HotelSearchManager getInstance() {
        return HotelManagerHolder.INSTANCE;
    }

    public SearchHandle searchHotels(HotelSearchParams wrapper,
            HotelSearchCallback response) {
        return wrapper.search(urlProvider.getHotelListUrl(), new
                HotelResultCallback(response));
    }

    /**
     * An inner class, so it can reach the enclosing manager's cacheResult and hasContents.
     */
    private class HotelResultCallback implements SearchCallback{

        private HotelSearchCallback response;
        public HotelResultCallback(HotelSearchCallback response) {
            this.response = response;
        }

        @Override
        public void callback(AbstractSearchResult result) {
            if(result instanceof SearchError){
                response.onSearchError((SearchError) result);
            }else {
                try {
                    // Results that are neither errors nor byte arrays are dropped without calling
                    // the callback.
                    if (result instanceof ByteArrayResult) {
                        try {
                            byte[] sData = ((ByteArrayResult) result)
                                    .getResult();

                            List<MessageMicro> msgs = ProtobufUtils
                                    .getMessageLiteList(sData);

                                // With two or more messages the one at index 1 is used, and with
                                // exactly one the one at index 0; an empty list calls nothing.
                                if (msgs.size() > 1) {
                                    MessageMicro messageMicro = msgs.get(1);
                                    if (hasContents(messageMicro)) {
                                        response.onPoiResult
                                                (((PoiResult) messageMicro));
                                        cacheResult(messageMicro);
                                    } else {
                                        // When there are no contents the caller's callback is not
                                        // invoked; the dialog is closed here instead.
                                        MProgressDialog.dismiss();
                                        MToast.show(AppContextHolder.getContext(),
                                                "搜索无结果,拖动或缩放查看更多");
                                    }
                                } else if (msgs.size() == 1) {
                                MessageMicro messageMicro = msgs.get(0);
                                    if (hasContents(messageMicro)) {
                                        response.onPoiResult((PoiResult)
                                                messageMicro);
                                        cacheResult(messageMicro);
                                    } else {
                                        MProgressDialog.dismiss();
                                        MToast.show(AppContextHolder.getContext(),
                                                "搜索无结果,拖动或缩放查看更多");
                                    }
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }catch (Exception e){
                    // Also catches runtime failures such as a message that is not a PoiResult, in
                    // which case the callback is never called.
                    e.printStackTrace();
                }
            }

        }
    }

    private void cacheResult(MessageMicro result) {
        ResultCache.getInstance().add(
                new ResultCache.Item(result, null, 1, 0));
    }

    /**
     * Casts to PoiResult, so it throws for any other message type; it returns true only when at
     * least one content entry exists.
     */
    private boolean hasContents(MessageMicro messageMicro) {
        int contentsCount = ((PoiResult)
                messageMicro).getContentsCount();
        return contentsCount > 0;
    }

    /**
     * Loaded on the first getInstance call, and the JVM initializes it once even with concurrent
     * callers.
     */
    private static class HotelManagerHolder {
        private static HotelSearchManager INSTANCE = new HotelSearchManager();
    }
}
