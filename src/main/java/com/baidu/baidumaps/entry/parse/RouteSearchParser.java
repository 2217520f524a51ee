/*
 * Runs a route search for an entry request and passes its outcome back to the entry controller.
 * startSearch fills the reused mSearchParam from the given points and destination details and
 * calls searchRoute, which asks RouteSearchManager for a search by end point or, lacking a valid
 * one, by keyword. Results come back through update, because the constructor registers this object
 * with SearchResultManager. Every response handled there, whether successful, failed or abandoned,
 * unregisters it again in dismissDialog. When the result needs address resolution,
 * resolveRouteAddress is posted, resolved parameters are taken from a type 4 RouteEvent in
 * onEvent, and searchRoute runs again with the stored preference.
 */
package com.baidu.baidumaps.entry.parse;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.ActivityEntry;
import com.baidu.baidumaps.entry.EntryController;
import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.EntryUtils.EntryMode;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.route.page.RouteSearchResultListPage;
import com.baidu.baidumaps.route.result.RouteSearchManager;
import com.baidu.baidumaps.route.search.SearchRequestManager;
import com.baidu.baidumaps.route.search.SearchResponse2;
import com.baidu.baidumaps.route.search.SearchResultManager;
import com.baidu.baidumaps.route.util.RouteEvent;
import com.baidu.mapframework.common.search.CommonSearchParam;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.ThreadUtil;

import java.util.Observable;
import java.util.Observer;

/**
 * 发起路线检索并处理检索结果
 */
public class RouteSearchParser extends RouteAddrDialogParser implements BMEventBus.OnEvent, Observer {
    /**
     * Reused across startSearch calls and passed to RouteSearchManager and resolveRouteAddress;
     * any field a call does not overwrite, such as the end coordinates when endPt is null, keeps
     * its earlier value.
     */
    private CommonSearchParam mSearchParam;
    private EntryMode mMode;
    /**
     * Preference from the last startSearch, replayed by onAddrResolved once addresses are
     * resolved.
     */
    private int mPrefer;
    public RouteSearchParser(OpenApiController controller, EntryMode mode) {
        super(controller, mode);
        EntryUtils.setController(mController);
        mMode = mode;
        // Observing starts here and ends in dismissDialog, so update receives results only until
        // the first response is handled.
        SearchResultManager.getInstance().registerObserver(this);
        mSearchParam = new CommonSearchParam();
    }

    /**
     * 根据地址类型进入相应页面
     */
    @Override
    protected void onAddrResolvedWithType(CommonSearchParam sp, int which) {
        RouteSearchResultListPage.startPage(sp, which, 4,
                0, this, mController.getActivity());
    }

    /**
     * Only stops observing SearchResultManager; the progress dialog itself is closed in update
     * through MProgressDialog.dismiss.
     */
    private void dismissDialog() {
        SearchResultManager.getInstance().unregisterObserver(this);
    }

    public void startSearch(Point startPt, Point endPt, String keyword, String uid, String city, int prefer) {
        if (mController instanceof EntryController
                || mController instanceof ActivityEntry) {
            mController.finishPage();
        }

        // Start coordinates are always copied, so startPt must not be null; end coordinates are
        // copied only when endPt is given.
        mSearchParam.mStartNode.pt.setIntX(startPt.getIntX());
        mSearchParam.mStartNode.pt.setIntY(startPt.getIntY());
        if (endPt != null) {
            mSearchParam.mEndNode.pt.setIntX(endPt.getIntX());
            mSearchParam.mEndNode.pt.setIntY(endPt.getIntY());
        }
        mSearchParam.mEndNode.keyword = keyword;
        mSearchParam.mEndNode.uid = uid;
        mSearchParam.mEndNode.cityID = city;

        mPrefer = prefer;

        // isValidPoint rejects zero and Integer.MIN_VALUE coordinates, so a search needs either
        // such a usable end point or a keyword; otherwise the controller gets an empty url.
        if (!this.isValidPoint(mSearchParam.mEndNode.pt) && TextUtils.isEmpty(keyword)) {
            mController.loadUrl("");
        } else {
            this.searchRoute(prefer, mSearchParam);
        }
        // redirectTo follows the search request and happens only for point-based calls.
        if (endPt != null) {
            mController.redirectTo(null);
        }
    }

    @Override
    protected void onAddrResolved(CommonSearchParam sp) {
        searchRoute(mPrefer, sp);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Message payloads are ignored; every other notification is treated as a SearchResponse2.
        if (data instanceof Message) {
            return;
        }
        SearchResponse2 response = (SearchResponse2) data;
        MProgressDialog.dismiss();
        if (response.success) {
            this.handleSearchResponse(response);
        } else {
            this.handleSearchError(response.errorCode, response.errorInfo);
        }
    }

    public void handleSearchResponse(SearchResponse2 response) {
        Activity activity = mController.getActivity();
        // If the activity is gone the result is dropped, but observation still ends.
        if (activity == null || activity.isFinishing()) {
            dismissDialog();
            return;
        }
        String ret = (String) SearchResolver.getInstance().querySearchResult(response.resultType, 0);
        RouteSearchManager.getInstance().handleSearchResult(ret, response.resultType, true, mSearchParam);

        //地址解析
        if (response.resultType == 3) {
            // Resolution is posted rather than run inline, and no redirect happens here, so
            // navigation is left to the search started after resolution.
            ThreadUtil.post(new Runnable() {

                @Override
                public void run() {
                    resolveRouteAddress(mSearchParam);
                }
            });
        } else {
            mController.redirectTo(null);
        }
        dismissDialog();
    }

    private void handleSearchError(int errorNo, String errMsg) {
        dismissDialog();
        mController.loadUrl(errMsg);
    }

    @Override
    public void onEvent(Object event) {
        if (event instanceof RouteEvent) {
            int type = ((RouteEvent) event).type;
            // A type 4 event is handled once: this object leaves the event bus before it looks at
            // the result.
            if (type == 4
                    && this.mController != null) { // 完成地址解析
                BMEventBus.getInstance().unregist(this);
                boolean bSuccess = ((RouteEvent) event).success;
                if (!bSuccess || ((RouteEvent) event).param == null) {
                    this.mController.loadUrl("");
                    dismissDialog();
                } else {
                    CommonSearchParam sp = ((RouteEvent) event).param;
                    // When either point is still missing, a cancellable progress dialog is shown;
                    // cancelling drops request type 18, stops observing and gives the controller
                    // an empty url. onAddrResolved runs in both cases.
                    if (sp == null || sp.mStartNode.pt == null || sp.mEndNode.pt == null) {
                        if (this.mController.getActivity() instanceof FragmentActivity) {
                            // 显示进度框
                            MProgressDialog.show((FragmentActivity) this.mController.getActivity(), new DialogInterface.OnCancelListener() {

                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    SearchRequestManager.getInstance().cancelRequestType(18);
                                    dismissDialog();
                                    mController.loadUrl("");
                                }
                            });
                        }
                    }
                    this.onAddrResolved(sp);
                }
            } else if (this.mController == null) {
                BMEventBus.getInstance().unregist(this);
            }
        }
    }

    /**
     * 搜索路径
     */
    private void searchRoute(int prefer, CommonSearchParam searchParam) {
        Point startPt = new Point(searchParam.mStartNode.pt);
        Point endPt = new Point(searchParam.mEndNode.pt);
        String keyword = searchParam.mEndNode.keyword;
        String city = searchParam.mEndNode.cityID;
        String uid = searchParam.mEndNode.uid;
        // The value 7 is set as defaultMode and also passed as the entry value to both search
        // forms.
        RouteSearchManager.getInstance().defaultMode = 7;
        // A valid end point takes priority over the keyword; with neither, no search starts and
        // nothing is reported back.
        if (isValidPoint(endPt)) {
            RouteSearchManager.getInstance().startNaviToPointWithEntry(startPt, endPt, null, uid, city, prefer, 7);
        } else {
        	if (!TextUtils.isEmpty(keyword)) {
        		RouteSearchManager.getInstance().startNaviToPointWithEntry(startPt, null, keyword, uid, city, prefer, 7);
        	}
        }
    }

    /**
     * Both coordinates must be neither 0 nor Integer.MIN_VALUE; for example (0, 4500000) and
     * (Integer.MIN_VALUE, 1) are both rejected, and null is rejected too.
     */
    public boolean isValidPoint(Point pt) {
        if (pt == null || pt.getIntX() == Integer.MIN_VALUE
                || pt.getIntX() == 0 || pt.getIntY() == Integer.MIN_VALUE
                || pt.getIntY() == 0) {
            return false;
        }
        return true;
    }
}
