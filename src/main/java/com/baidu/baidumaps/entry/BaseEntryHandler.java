/*
 * Holds shared state and lifecycle for handling an external entry request. initSearch registers
 * the object with SearchResolver, shows a cancellable progress dialog, and creates the parser
 * queue and dialog list. Integer messages delivered to update are fanned out to the parsers added
 * through addParser. dispose undoes all of this: it unregisters, drops parsers, cancels tracked
 * dialogs, hides progress, and marks the handler finished. Cancelling the progress dialog disposes
 * the handler and returns to the map page.
 */
package com.baidu.baidumaps.entry;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.entry.handler.BaseHandler;
import com.baidu.baidumaps.entry.parse.ParserBase;
import com.baidu.baidumaps.entry.parse.RealtimeBusParser;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.route.result.RouteSearchManager;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.c_2;

import java.util.LinkedList;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class BaseEntryHandler implements OpenApiController, Observer {
    protected Activity activity;
    protected ConcurrentLinkedQueue<ParserBase> parsers;
    protected LinkedList<Dialog> dialogs;
    protected EntryUtils.EntryMode mode;
    protected boolean finished = false;
    private int entryType;
    /**
     * Cancelling the search progress dialog aborts the entry. It hides progress, resets the route
     * type derived from entryType, disposes this handler and goes to the map page.
     */
    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        private boolean dismissed = false;

        @Override
        public void onCancel(DialogInterface dialog) {
            dismissed = true;
            dismissProgress();
            RouteSearchManager.getInstance().resetRouteType(mapVehicleType(entryType));// 搜索被取消,需要重置
            BaseEntryHandler.this.dispose();
            navigateToMapPage();
        }
    };

    public BaseEntryHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void loadUrl(String string) {
        // A null string shows the generic parse-error toast, an empty string shows nothing, and
        // any other text is shown as given. EntryController passes "" to leave without a message.
        if (string == null) {
            MToast.show(c_2.f(), R.string.parse_error);
        } else if (!string.equals("")) {
            MToast.show(c_2.f(), string);
        }
    }

    @Override
    public void redirectTo(BaseHandler redirector) {
        MProgressDialog.dismiss();
    }

    @Override
    public void addParser(ParserBase parser) {
        // Parsers added before initSearch or after dispose are ignored, since the queue is null at
        // those times.
        if (parser != null && parsers != null) {
            parsers.add(parser);
        }
    }

    @Override
    public void setMode(EntryUtils.EntryMode newMode) {// 一旦设置成baidu,不会再改变
        if (mode != EntryUtils.EntryMode.BAIDU_MODE) {
            mode = newMode;
        }
    }

    @Override
    public EntryUtils.EntryMode getMode() {
        return mode;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public void showDialog(Dialog d) {
        // Dialogs are tracked so dispose can cancel any that are still showing. The list is
        // created here if initSearch has not run yet.
        if (dialogs == null) {
            dialogs = new LinkedList<>();
        }
        dialogs.add(d);
        d.show();
    }

    @Override
    public void finishPage() {
        SearchResolver.getInstance().unRegSearchModel(this);
    }

    protected void dispose() {
        finishPage();
        if (parsers != null) {
            parsers.clear();
            parsers = null;
        }
        // Each showing dialog is cancelled separately. An exception from one cancel is swallowed,
        // so the remaining dialogs are still cancelled and disposal completes.
        if (dialogs != null && dialogs.size() > 0) {
            for (Dialog dialog : dialogs) {
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        try {
                            dialog.cancel();
                        } catch (Exception e) {
                            // Do nothing
                        }
                    }
                }
            }
            dialogs.clear();
            dialogs = null;
        }
        dismissProgress();
        // finished is set last; isFinished returns true from here on unless a subclass resets the
        // flag.
        finished = true;
    }

    public void initSearch() {
        SearchResolver.getInstance().regSearchModel(this);
        showSearchProgress();
        parsers = new ConcurrentLinkedQueue<>();
        dialogs = new LinkedList<>();
    }

    /**
     * Maps entryType to the value that resetRouteType takes: 0 gives 18, 1 gives 10, 2 gives 9,
     * and any other value gives 0.
     */
    private int mapVehicleType(int naviType) {
        int result = 0;
        switch (naviType) {
            case 0:
                result = 18;
                break;
            case 1:
                result = 10;
                break;
            case 2:
                result = 9;
                break;
            default:
                break;
        }
        return result;
    }

    public void setEntryType(int type) {
        entryType = type;
    }

    protected void dismissProgress() {
        MProgressDialog.dismiss();
    }

    protected void showSearchProgress() {
        MProgressDialog.dismiss();
        // Any old progress dialog is dismissed first. A new one is shown only while this handler's
        // activity is not finishing, but it is attached to the task manager's container activity.
        // A failed cast or show simply leaves no progress dialog.
        if (activity != null && !activity.isFinishing()) {
            try {
                FragmentActivity activity =
                        (FragmentActivity) TaskManagerFactory.getTaskManager().getContainerActivity();
                MProgressDialog.show(activity, null, "正在搜索您所需的信息...", cancelListener);
            } catch (Exception e) {
                return;
            }
        }
    }

    protected void navigateToMapPage() {
        TaskManagerFactory.getTaskManager().navigateTo(activity, MapFramePage.class.getName());
    }

    @Override
    public void update(Observable observable, Object data) {
        try {
            int msgType = (Integer) data;
            if (msgType == 0) {
                // For message type 0, the first RealtimeBusParser in the queue handles the message
                // alone. If there is none, the resolver's current error text is shown through
                // loadUrl instead.
                for (ParserBase parser : parsers) {
                    if (parser instanceof RealtimeBusParser) {
                        parser.onSearcherMessage(msgType);
                        return;
                    }
                }
                SearchResolver searchResolver = SearchResolver.getInstance();
                loadUrl(searchResolver.getSearchErrorInfo(searchResolver.getSearchResultError()));
                return;
            }
            // Every other message type goes to every parser, in queue order.
            for (ParserBase parser : parsers) {
                parser.onSearcherMessage(msgType);
            }
        } catch (Exception e) {
            // Null or non-Integer data, a null parser queue after dispose, or a failing parser all
            // end here with loadUrl(""), which shows no toast itself.
            loadUrl("");
        }
    }
}
