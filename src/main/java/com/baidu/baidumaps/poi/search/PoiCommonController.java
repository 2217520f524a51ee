/*
 * Receives search results as a search listener and routes a finished search to the matching
 * callback by its result type. Every callback here except onSugSearchComplete does nothing but
 * dismiss the shared MProgressDialog. dispatchResultShow pulls the stored result from
 * SearchResolver or ResultCache and calls the callback for the given type. Along the way it fills
 * pbDetailData or resultType and decides whether SearchHistoryRecorder stays enabled.
 */
package com.baidu.baidumaps.poi.search;

import android.content.DialogInterface;
import android.os.Handler;

import com.baidu.baidumaps.poi.item.SearchHistoryRecorder;
import com.baidu.baidumaps.poi.model.PoiResultCache;
import com.baidu.baidumaps.poi.utils.SearchLauncherDispatcher;
import com.baidu.entity.pb.Inf;
import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.SearchLauncher;
import com.baidu.entity.pb.SpecialResult;
import com.baidu.entity.pb.SusvrResponse;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.platform.comapi.search.CityInfo;
import com.baidu.platform.comapi.search.CityListResult;
import com.baidu.platform.comapi.search.ShareUrlResult;
import com.baidu.platform.comapi.search.convert.ResultCache;

public class PoiCommonController implements SearchResultListener {
    public static final String TAG = "PoiCommonController";
    /**
     * Serialized bytes of the last POI detail dispatched for result type 6; a cache miss leaves
     * the previous bytes in place.
     */
    public byte[] pbDetailData;
    /**
     * Copied from the cache item's own result type, only for dispatch types 11, 12, 21 and 506.
     */
    public int resultType;
    /**
     * Cancelling the progress dialog only dismisses it; nothing else about the pending search is
     * touched here.
     */
    public DialogInterface.OnCancelListener mSearchCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            MProgressDialog.dismiss();
        }
    };

    @Override
    public void onClientInvokeComplete(SearchLauncher result) {
        MProgressDialog.dismiss();
    }

    @Override
    public void onCityInfoComplete(CityInfo result) {
        MProgressDialog.dismiss();
    }

    public void onPoiDetailComplete(Inf results) {
        MProgressDialog.dismiss();
    }

    @Override
    public void onPoiListComplete(PoiResult results) {
        MProgressDialog.dismiss();
    }

    @Override
    public void onCityListComplete(CityListResult result) {
        MProgressDialog.dismiss();
    }

    @Override
    public void onShareUrlComplete(ShareUrlResult result) {
        MProgressDialog.dismiss();
    }

    @Override
    public void onError(int errorCode) {
        MProgressDialog.dismiss();
    }

    @Override
    public void onBusRouteComplete(String strJson, int searchType) {
        MProgressDialog.dismiss();
    }

    @Override
    public void onFootRouteComplete(String strJson, int searchType) {
        MProgressDialog.dismiss();
    }

    @Override
    public void onCarRouteComplete(String strJson) {
        MProgressDialog.dismiss();
    }

    @Override
    public void onMCarRouteComplete(String strJson) {
        MProgressDialog.dismiss();
    }

    @Override
    public void onAddListComplete(String strJson, int searchType) {
        MProgressDialog.dismiss();
    }

    @Override
    public void onSpecialQueryComplete(SpecialResult result) {
        MProgressDialog.dismiss();
    }

    /**
     * A null launcher is ignored; otherwise a fresh SearchLauncherDispatcher is created per call
     * and handed the launcher together with the caller's handler.
     */
    public void onClientfuncInvoke(SearchLauncher mClientInvokeResult, Handler mHandler) {
        if (mClientInvokeResult != null) {
            new SearchLauncherDispatcher().dispatch(mClientInvokeResult, mHandler);
        }
    }

    /**
     * Unlike the other callbacks, this one does not dismiss the progress dialog.
     */
    @Override
    public void onSugSearchComplete(SusvrResponse results) {
    }

    public void dispatchResultShow(int iResultType) {
        // History recording is switched off before the switch, so it stays off for every type
        // except the POI-list branch that re-enables it, including unknown types that fall through
        // to default.
        SearchHistoryRecorder.getInstance().disable();
        switch (iResultType) {
            case 2:
                onCityInfoComplete((CityInfo) SearchResolver.getInstance().querySearchResult(5, 1));
                return;
            case 6: {
                // The resolver only yields a key here; the detail itself comes from ResultCache,
                // and a miss means no callback fires.
                String key = (String) SearchResolver.getInstance().querySearchResult(6, 0);
                ResultCache.Item item = ResultCache.getInstance().get(key);
                if (item != null) {
                    Inf inf = (Inf) item.messageLite;
                    // The bytes are stored before the callback runs, so onPoiDetailComplete can
                    // read this.pbDetailData for the same Inf.
                    this.pbDetailData = inf.toByteArray();
                    onPoiDetailComplete(inf);
                    return;
                }
                return;
            }
            case 7:
                onCityListComplete((CityListResult) SearchResolver.getInstance().querySearchResult(2, 1));
                return;
            case 11:
            case 12:
            case 21: {
                // The flags are cleared before the cache lookup, so they end up empty even when no
                // list result is cached.
                PoiResultCache.getInstance().businessFlags.clear();
                ResultCache.Item result = SearchResolver.getInstance().querySearchResultCache(1);
                if (result != null) {
                    this.resultType = result.resultType;
                    // The callback runs before the null check below, so it can receive a null
                    // PoiResult; history and logging only follow when the list is non-null.
                    onPoiListComplete((PoiResult) result.messageLite);
                    PoiResult pois = (PoiResult) result.messageLite;
                    if (pois != null) {
                        // Recording is re-enabled only when the result carries an option and its
                        // OpGel flag is false; without an option it stays disabled.
                        if (pois.hasOption() && !pois.getOption().getOpGel()) {
                            SearchHistoryRecorder.getInstance().enable();
                        }
                        // Each contents entry with view type 3 or 4 adds one "PoiDMPG.publicShow"
                        // log carrying that type; for example, 5 entries of which two have type 4
                        // give two logs with type 4.
                        for (int i = 0; i < pois.getContentsCount(); i++) {
                            PoiResult.Contents contents = pois.getContents(i);
                            if (contents != null) {
                                int viewType = contents.getViewType();
                                if (viewType == 3 || viewType == 4) {
                                    ControlLogStatistics.getInstance().addArg("type", viewType);
                                    ControlLogStatistics.getInstance().addLog("PoiDMPG.publicShow");
                                }
                            }
                        }
                        return;
                    }
                    return;
                }
                return;
            }
            case 14:
                onBusRouteComplete((String) SearchResolver.getInstance().querySearchResult(10, 0), 10);
                return;
            case 23:
                onAddListComplete((String) SearchResolver.getInstance().querySearchResult(3, 0), 3);
                return;
            case 26:
            // Types 26 and 28 read the same cache slot and both land in onSpecialQueryComplete; a
            // missing item skips the callback.
            case 28:
                ResultCache.Item special = SearchResolver.getInstance().querySearchResultCache(4);
                if (special != null) {
                    onSpecialQueryComplete((SpecialResult) special.messageLite);
                }
                return;
            case 31:
                onFootRouteComplete((String) SearchResolver.getInstance().querySearchResult(9, 0), 9);
                return;
            case 300:
                // This type reads through queryMessageLiteResult rather than querySearchResult.
                onClientInvokeComplete((SearchLauncher) SearchResolver.getInstance().queryMessageLiteResult(17));
                return;
            case 500:
            // Types 500 and 508 share the same share-URL result and callback.
            case 508:
                onShareUrlComplete((ShareUrlResult) SearchResolver.getInstance().querySearchResult(7, 1));
                return;
            case 506: {
                ResultCache.Item result = SearchResolver.getInstance().querySearchResultCache(13);
                if (result != null) {
                    // resultType is taken from the item before the suggestion callback, so the
                    // callback already sees it.
                    this.resultType = result.resultType;
                    onSugSearchComplete((SusvrResponse) result.messageLite);
                    return;
                }
                return;
            }
            case 801:
                onMCarRouteComplete((String) SearchResolver.getInstance().querySearchResult(18, 0));
                return;
            // Unrecognised types call nothing; only the history disable above takes effect.
            default:
                return;
        }
    }
}
