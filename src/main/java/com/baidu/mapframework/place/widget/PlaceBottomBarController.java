/*
 * Holds the POI and query id for the bottom bar and carries out its actions: favorite toggling,
 * comment-page navigation, picture upload and sharing. init must run first, because each action
 * checks poiDetail and does nothing while it is null. doFav toggles the favorite on a background
 * task and reports the server message through the callback given to setCallback. share issues a
 * share-url search; its callback builds the share bundle and creates, once, the dispatcher that
 * handleSinaCallback later forwards activity results to.
 */
package com.baidu.mapframework.place.widget;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.baidu.baidumaps.common.util.PoiPictureHelper;
import com.baidu.baidumaps.poi.item.PoiBundleFactory;
import com.baidu.baidumaps.poi.page.PlaceCommentEditPage;
import com.baidu.baidumaps.share.social.dispatch.ShareDispatcher;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.beans.map.FavLayerEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.place.PlaceUtils;
import com.baidu.mapframework.provider.search.controller.PoiDetailShareUrlSearchWrapper;
import com.baidu.mapframework.provider.search.controller.PoiRGCShareUrlSearchWrapper;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.search.PoiDetailInfo;
import com.baidu.platform.comapi.search.ShareUrlResult;
import com.baidu.platform.comapi.stats.StatisticsManager;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.LogUtil;

import java.util.HashMap;

public class PlaceBottomBarController {

    private static final boolean DEFAULT_FLAG = false;

    private static final String COMMENT_DEEP_LINK = "page=pages/comment.html";

    private ShareDispatcher shareHandler = null;

    private PoiDetailInfo poiDetail;

    private IPlaceBottomBarCallback callback;

    /**
     * Empty unless the two-argument init supplies it; it is sent to the comment page as "qid".
     */
    private String qid = "";

    private boolean fromComponent = false;

    public PlaceBottomBarController() {

    }

    public void setCallback(IPlaceBottomBarCallback callback) {
        this.callback = callback;
    }

    public void init(PoiDetailInfo poiDetail) {
        this.poiDetail = poiDetail;
    }

    public void init(PoiDetailInfo poiDetail, String qid) {
        this.poiDetail = poiDetail;
        this.qid = qid;
    }


    /**
     * The bar calls this from a background task; it returns false while no POI is set.
     */
    public boolean isHaveFav() {
        return poiDetail != null
                    && PlaceUtils.isHaveFav(poiDetail);
    }

    /**
     * Each call starts a new background add-or-remove, and the result arrives in
     * BacksyncFavStatus.onPostExecute.
     */
    public void doFav() {
        (new BacksyncFavStatus()).execute();
    }


    /**点击拍照或相册按钮的时候，通过代理跳转到处理相关类
     */
    public void goToCapture(int shareBtnType) {
        // Requires a uid; POIs without one are skipped, including the statistics log.
        if (poiDetail != null && poiDetail.uid != null) {
            LogUtil.e("************", "CommentBaropenPicUploadComponent");
            StatisticsManager.getInstance().addLog("PoiDPG.picBt");
            PoiPictureHelper.startPicUpload(poiDetail.uid, getSrcNameFromPoiDetail(poiDetail), shareBtnType);
        }
    }

    /**跳转到应用内评论界面
     *
     */
    public void goToCommentPage() {
        if (poiDetail != null) {
            Bundle bundle = new Bundle();
            bundle.putString("uid", poiDetail.uid);
            bundle.putString("tel", poiDetail.tel);
            bundle.putString("poi_name", poiDetail.name);
            // poiDetail.geo must be set, since it is dereferenced here without a check.
            bundle.putInt("loc_x", poiDetail.geo.getIntX());
            bundle.putInt("loc_y", poiDetail.geo.getIntY());
            bundle.putString("place_name", getSrcNameFromPoiDetail(poiDetail));
            bundle.putString("placedeepurl", COMMENT_DEEP_LINK);
            bundle.putString("qid", qid);
            bundle.putBoolean("isFromComponent", fromComponent);
            TaskManagerFactory.getTaskManager().navigateTo(
                    TaskManagerFactory.getTaskManager().getContext(),
                    PlaceCommentEditPage.class.getName(),
                    bundle);

        }
    }

    /**
     * 提取src_name字段,如果res不存在这个字段，则取POI默认的数据源字段from_source.
     */
    public static String getSrcNameFromPoiDetail(PoiDetailInfo poiDetail) {
        // Labeled block W lets a missing deep detail or placeParam jump straight to the fromSource
        // fallback. For example, src_name "a" returns "a", a missing or empty src_name returns
        // fromSource, and a null poiDetail returns "".
        String res = "";
        W:
        if (poiDetail != null) {
            PoiDetailInfo.DeepDetail deepDetail = poiDetail.getDeepDetail();
            if (deepDetail == null) {
                break W;
            }
            HashMap<String, Object> placeParam = deepDetail.placeParam;
            if (placeParam == null) {
                break W;
            }
            if (placeParam.get("src_name") != null) {
                // Cast to String, so a non-string src_name value throws ClassCastException.
                res = (String) placeParam.get("src_name");
            }
        }
        if (TextUtils.isEmpty(res) && poiDetail != null) {
            res = poiDetail.fromSource;
        }
        return res;
    }

    public void share() {

        if (poiDetail != null) {
            // With a uid the share link is requested by POI id; otherwise it is requested by
            // position, name and address. The progress dialog opened after either request is
            // closed by both searchCallback methods.
            if (!TextUtils.isEmpty(poiDetail.uid)) {
                SearchControl.searchRequest(new PoiDetailShareUrlSearchWrapper(poiDetail.uid), searchCallback);
                // The task manager's context must be a FragmentActivity for this cast to succeed.
                MProgressDialog.show((FragmentActivity) TaskManagerFactory.getTaskManager().getContext(), null, "正在准备分享，请稍候..."); 
            } else {
                SearchControl.searchRequest(new PoiRGCShareUrlSearchWrapper(poiDetail.geo, poiDetail.name, poiDetail.addr), searchCallback);
                MProgressDialog.show((FragmentActivity) TaskManagerFactory.getTaskManager().getContext(), null, "正在准备分享，请稍候..."); 
            }
        }
                
    }
    
    /**
     * The share bundle is built from poiDetail with the link the server made.
     */
    private SearchResponse searchCallback = new SearchResponse(){

        @Override
        public void onSearchComplete(SearchResponseResult result) {
            if (poiDetail != null) {
                // A missing result still produces a bundle, built with a null link.
                ShareUrlResult shareUrl = (ShareUrlResult) SearchResolver.getInstance().querySearchResult(7, 1);
                Bundle bundle = PoiBundleFactory.createBundle(poiDetail,
                        shareUrl == null ? null : shareUrl.mUrl, false, null, null);
                //分享初始化
                if (shareHandler == null) {
                    // Created once and kept, so handleSinaCallback reaches the same dispatcher
                    // that started the share.
                    shareHandler = new ShareDispatcher(TaskManagerFactory.getTaskManager().getContext(),
                            2);
                }
                if (bundle != null) {
                    shareHandler.share(bundle);
                }

            }
            // Dismissed even when no POI is set, so completion always closes the progress dialog.
            MProgressDialog.dismiss();
        }

        @Override
        public void onSearchError(SearchError error) {
            MProgressDialog.dismiss();
        }
        
    };

    public void handleSinaCallback(int requestCode, int resultCode, Intent data) {
        if (shareHandler != null) {
            shareHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void isFromComponent(boolean isFromComponent){
        this.fromComponent = isFromComponent;
    }

    private class BacksyncFavStatus extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            String retmsg = "";
            try {
                // Any exception leaves retmsg empty, so the bar shows no toast but still refreshes
                // the button.
                retmsg = PlaceUtils.addOrDelFav(poiDetail);
            } catch (Exception e) {
            }
            return retmsg;
        }

        @Override
        protected void onPostExecute(final String retmsg) {
            // Without a callback, neither the favorite layer refresh nor the bar update happens.
            if (callback != null) {
                // 刷新收藏图层
                if (GlobalConfig.getInstance().isFavouriteLayerOn()) {
                    BMEventBus.getInstance().post(new FavLayerEvent(true, true));
                }
                callback.onFavSyncDone(retmsg);
            }
        }

    }
}
