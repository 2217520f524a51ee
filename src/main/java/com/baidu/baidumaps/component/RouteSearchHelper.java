/*
 * Turns route search results into an end-point result page, or into navigation from an event. A
 * lazily created singleton observes RouteSearchNotifier between register and unregister. update
 * passes each successful SearchResponse2 to onSearchResult, which stores it through
 * RouteSearchManager with the shared searchParam and, for result type 3 only, opens the end-point
 * list page. Separately, onEvent reacts once to a type-8 RouteEvent on BMEventBus and starts
 * navigation from the current location. Failures show toasts: a null message shows the generic
 * parse error and an empty message shows nothing.
 */
package com.baidu.baidumaps.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUtils;
import com.baidu.baidumaps.route.page.RouteSearchResultListPage;
import com.baidu.baidumaps.route.result.RouteSearchManager;
import com.baidu.baidumaps.route.search.RouteSearchNotifier;
import com.baidu.baidumaps.route.search.SearchResponse2;
import com.baidu.baidumaps.route.util.RouteEvent;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.search.CommonSearchParam;
import com.baidu.mapframework.component.comcore.message.ComParams;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.search.AddrListResult;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.ThreadUtil;

import java.util.Observable;
import java.util.Observer;

public class RouteSearchHelper implements BMEventBus.OnEvent, Observer {

    /**
     * Created by the first getInstance call and reused after that.
     */
    private static RouteSearchHelper instance;

    /**
     * The single node dialog this helper owns; showNodeDialog cancels it before building a new
     * one, and the key listener and dismissDialog both act on it.
     */
    protected Dialog dialog;

    /**
     * Refreshed before each use, so dialogs and the result page use the container activity that
     * is current at that moment.
     */
    Context context = TaskManagerFactory.getTaskManager().getContainerActivity();

    private ComParams comParams;

    /**
     * One listener shared by every dialog from showNodeDialog. It returns true for every key, so
     * the dialog never gets its default key handling. Back cancels the showing dialog after
     * clearing its cancel listener, so cancel does not trigger that listener, and the empty toast
     * message shows nothing. The handled flag is never reset, so this dismissal runs at most once
     * for the listener's life.
     */
    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        private boolean handled = false;

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (RouteSearchHelper.this.dialog.isShowing()) {
                    if (!handled) {
                        handled = true;
                        RouteSearchHelper.this.dialog.setOnCancelListener(null);
                        dismissDialog();
                        showToast("");
                    }
                }
            }
            return true;
        }
    };

    /**
     * The same instance is passed to handleSearchResult and to the result page for every response.
     */
    private CommonSearchParam searchParam = new CommonSearchParam();

    private RouteSearchHelper() {

    }

    public static RouteSearchHelper getInstance() {
        if (instance == null) {
            instance = new RouteSearchHelper();
        }
        return instance;
    }

    public void setComParams(final ComParams temppar) {
        comParams = temppar;
    }

    public void register() {
        RouteSearchNotifier.getInstance().registerObserver(this);
    }

    public void unregister() {
        RouteSearchNotifier.getInstance().unregisterObserver(this);
    }

    /**
     * Messages from the notifier are ignored and any other payload is cast to SearchResponse2. The
     * progress dialog is dismissed before either outcome is reported.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof Message) {
            return;
        }

        SearchResponse2 response = (SearchResponse2) data;
        MProgressDialog.dismiss();
        if (response.success) {
            onSearchResult(response);
        } else {
            showToast("导航失败");
        }
    }

    protected void showSearchResult(final CommonSearchParam param) {
        AddrListResult addrListResult = RouteSearchManager.getInstance().addrListResult;
        if (addrListResult == null) {
            showToast(null);
            return;
        }
        showEndPointResult(param, addrListResult);

    }

    /**
     * Uses cancel rather than dismiss, so a cancel listener still set on the dialog runs; any
     * exception is only printed.
     */
    private void dismissDialog() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Node type 0 gives the start-point title; any other value gives the end-point title.
     */
    private void showNodeDialog(final int nodeType, final View view) {
        dismissDialog();

        context = TaskManagerFactory.getTaskManager().getContainerActivity();
        dialog = new BMAlertDialog.Builder(context)
                .setTitle(nodeType == 0 ? "您要找的起点是:" : "您要找的终点是:")
                .setView(view).create();
        dialog.setOnKeyListener(keyListener);
        dialog.show();
    }

    /**
     * The context is refreshed so the page opens on the current container activity; a null list
     * opens nothing.
     */
    private void startResultPage(int type, AddrListResult addrListResult, CommonSearchParam param) {

        if (addrListResult != null) {
            context = TaskManagerFactory.getTaskManager().getContainerActivity();
            RouteSearchResultListPage.startPage(param, type, 8,
                    0, this, context);

        }
    }

    /**
     * Type 1 goes to the page only when at least one end point exists; an empty or null list shows
     * the not-found toast.
     */
    private void showEndPointResult(final CommonSearchParam param, final AddrListResult addrListResult) {

        if (addrListResult == null) {
            showToast("");
            return;
        }

        if (addrListResult.mEndPoints != null && addrListResult.mEndPoints.size() > 0) {
            startResultPage(1, addrListResult, param);
        } else {
            showToast("未找到该终点");
        }

    }

    /**
     * null shows the parse_error string resource, an empty string shows nothing, and any other
     * text is shown as given.
     */
    private void showToast(final String errorMessage) {

        if (errorMessage == null) {
            MToast.show(AppContextHolder.getContext(), R.string.parse_error);
        } else if (!errorMessage.equals("")) {
            MToast.show(AppContextHolder.getContext(), errorMessage);
        }

    }

    /**
     * The stored result for the response type is cast to String and passed on as JSON. Only type 3
     * goes on to the end-point list, which runs through ThreadUtil.execute. Other types are stored
     * but not shown here.
     */
    public void onSearchResult(final SearchResponse2 response) {

        Object object = SearchResolver.getInstance().querySearchResult(response.resultType,
                0);
        String jsonStr = (String) object;

        // 处理搜索结果，结果存入RouteSearchManager.getInstance()
        RouteSearchManager.getInstance().handleSearchResult(jsonStr, response.resultType, true,
                searchParam);

        switch (response.resultType) {
            case 3:
                ThreadUtil.execute(new Runnable() {
                    @Override
                    public void run() {
                        showSearchResult(searchParam);
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onEvent(Object object) {

        if (object instanceof RouteEvent) {
            RouteEvent mRouteEventInfo = (RouteEvent) object;
            int eventType = mRouteEventInfo.eventType;

            if (eventType == 8) {

                // Unregistering on the first type-8 event means each registration acts on at most
                // one such event, with or without a result.
                BMEventBus.getInstance().unregist(this);

                if (((RouteEvent) object).hasResult) {
                    CommonSearchParam param = mRouteEventInfo.searchParam;

                    Point startPoint = RouteSearchUtils2.getCurrentLocationPoint();
                    Point endPoint = new Point(param.mEndNode.pt);
                    String endString = param.mEndNode.keyword;

                    // A valid end point takes precedence; the keyword is used only when the point
                    // is invalid. If both are missing, nothing starts.
                    if(OpenApiUtils.isValidPoint(endPoint)) {
                        RouteSearchManager.getInstance().startNaviToPoint(startPoint, endPoint, null, null, null, 0);
                    }else if(!TextUtils.isEmpty(endString)){
                        RouteSearchManager.getInstance().startNaviToPoint(startPoint, null, endString, null, null, 0);
                    }
                }

            }
        }
    }

}
