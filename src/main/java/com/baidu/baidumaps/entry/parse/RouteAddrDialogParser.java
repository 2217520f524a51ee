/*
 * Abstract base that resolves route start and end nodes from the address list stored in
 * RouteSearchManager. Resolution begins at the start node. If the start has priority, the first
 * start point is applied and the method recurses to the end node. A prioritised end applies its
 * first point and finishes through onAddrResolved. Without priority, ambiguous cities open a
 * selection dialog whose choice sets a city id and calls onAddrResolved. Candidate points instead
 * hand over to onAddrResolvedWithType. Subclasses supply both callbacks, and the single dialog
 * field is shared by all dialog code.
 */
package com.baidu.baidumaps.entry.parse;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.baidumaps.entry.EntryController;
import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.handler.BaseHandler;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.route.result.RouteSearchManager;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.mapframework.common.search.CommonSearchParam;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.platform.comapi.search.AddrListResult;

public abstract class RouteAddrDialogParser extends ParserBase {

    /**
     * In resolveNodeResult only these two values do anything. In the dialog code, any value other
     * than START_TYPE is treated as the end node.
     */
    protected static final int START_TYPE = 0;
    protected static final int END_TYPE = 1;

    /**
     * Only one dialog is held at a time. showNodeDialog cancels the previous one before replacing
     * it.
     */
    protected Dialog dialog;

    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

        // This flag lives in the single listener shared by every dialog this parser shows, so the
        // back-key branch runs at most once per parser instance.
        private boolean handled = false;

        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && RouteAddrDialogParser.this.dialog.isShowing()
                    && !handled) {
                handled = true;
                // The cancel listener is cleared first, so the cancel() inside dismissDialog
                // cannot call it. loadUrl("") is then the only follow-up.
                RouteAddrDialogParser.this.dialog.setOnCancelListener(null);
                dismissDialog();
                mController.loadUrl("");
            }
            // Returning true consumes every key event, so the dialog's own back handling never
            // runs.
            return true;
        }

    };

    public RouteAddrDialogParser(OpenApiController controller, EntryUtils.EntryMode mode) {
        super(controller, mode);
    }

    protected abstract void onAddrResolved(CommonSearchParam param);
    protected abstract void onAddrResolvedWithType(CommonSearchParam param, int type);

    protected void resolveRouteAddress(CommonSearchParam param) {
        // Resolution depends on an address list already stored in RouteSearchManager, and it
        // always begins with the start node.
        AddrListResult addrListResult = RouteSearchManager.getInstance().addrListResult;
        if (addrListResult != null) {
            resolveNodeResult(param, addrListResult, START_TYPE);
        } else {
            mController.loadUrl((String)null);
        }
    }

    private void resolveNodeResult(final CommonSearchParam param, AddrListResult result, int type) {
        if (result == null) {
            mController.loadUrl("");
            return;
        }

        switch (type) {
            case START_TYPE:
                // For a prioritised start, the first start point is applied when one exists;
                // otherwise param passes through unchanged. Either way, resolution continues with
                // the end node.
                if (result.mHaveStPrio) {
                    CommonSearchParam param2 = param;
                    if (result.mStartPoints != null && result.mStartPoints.size() > 0) {
                        param2 = RouteSearchUtils2.applyStartPoint(param, result, 0,
                                result.mStartPoints.get(0).name);
                    }
                    resolveNodeResult(param2, result, END_TYPE);
                } else {
                    // Without priority, a city list takes precedence over a point list. For
                    // example, two start cities and five start points show the city dialog.
                    if (result.mStartCitys != null && result.mStartCitys.size() > 0) {
                        showAddrListDialog(type, result, param);
                    } else if (result.mStartPoints != null && result.mStartPoints.size() > 0) {
                        searchAfterSelect(type, result, param);
                    } else {
                        mController.loadUrl("未找到该起点");
                    }
                }
                break;
            case END_TYPE:
                // A prioritised end completes the whole resolution through onAddrResolved.
                if (result.mHaveEnPrio) {
                    CommonSearchParam param2 = param;
                    if (result.mEndPoints != null && result.mEndPoints.size() > 0) {
                        param2 = RouteSearchUtils2.applyEndPoint(param, result, 0,
                                result.mEndPoints.get(0).name);
                    }

                    onAddrResolved(param2);
                } else {
                    if (result.mEndCitys != null && result.mEndCitys.size() > 0) {
                        showAddrListDialog(type, result, param);
                    } else if (result.mEndPoints != null && result.mEndPoints.size() > 0) {
                        searchAfterSelect(type, result, param);
                    } else {
                        mController.loadUrl("未找到该终点");
                    }
                }
                break;
            default:
                break;
        }
    }

    private void showAddrListDialog(final int nodeType, final AddrListResult result,
                                    final CommonSearchParam param) {
        if (result == null) {
            mController.loadUrl("");
            return;
        }
        AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id, not the position, indexes the city list. An id past the end of the
                // list leaves cityCode at 0.
                int index = (int) id;
                if (nodeType == START_TYPE) {
                    int cityCode = 0;
                    if (result.mStartCitys != null && index < result.mStartCitys.size()) {
                        cityCode = result.mStartCitys.get(index).code;
                    }

                    // param is modified in place, and the same object is passed to onAddrResolved
                    // below.
                    param.mStartNode.cityId = cityCode;
                } else {
                    int cityCode = 0;
                    if (result.mEndCitys != null && index < result.mEndCitys.size()) {
                        cityCode = result.mEndCitys.get(index).code;
                    }
                    param.mEndNode.cityId = cityCode;
                }
                // The dialog is closed before the subclass callback runs.
                dismissDialog();
                onAddrResolved(param);
            }
        };
        View layoutview = RouteSearchUtils2.createCityListView(mController.getActivity(), nodeType, result, itemListener);
        showNodeDialog(nodeType, layoutview);
    }

    private void searchAfterSelect(final int nodeType, final AddrListResult result,
                                   final CommonSearchParam param) {
        if (result == null) {
            mController.loadUrl("搜索失败");
            return;
        }
        // The controller is given a null handler. When it is an EntryController, resetFinished is
        // also called before control passes to the subclass with the node type.
        mController.redirectTo((BaseHandler) null);
        if(mController instanceof EntryController) {
            ((EntryController) mController).resetFinished();
        }
        onAddrResolvedWithType(param, nodeType);
    }

    private void showNodeDialog(int nodeType, View view) {
        dismissDialog();
        // For a finishing activity, no new dialog is created, although the old one has already
        // been cancelled.
        if (!mController.getActivity().isFinishing()) {
            dialog = new BMAlertDialog.Builder(mController.getActivity())
                    .setTitle(nodeType == START_TYPE ? "您要找的起点是:" : "您要找的终点是:")
                    .setView(view).create();
            dialog.setOnKeyListener(keyListener);
            mController.showDialog(dialog);
        }
    }

    private void dismissDialog() {
        // Exceptions from cancel are printed and ignored, so callers always continue after this
        // method.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
