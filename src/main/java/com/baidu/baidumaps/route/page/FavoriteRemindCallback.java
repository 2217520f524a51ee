/*
 * Handles the server reply after one commute traffic reminder is saved, and on success copies that
 * reminder's settings into local storage. handleSuccess parses the JSON body. When err_no is 0 it
 * stores the key, cycle and repeat, time, the two common addresses and the switch in RouteSettings
 * for a "home" or "company" type, or records a history entry through TrafficRemindManager for
 * "custom". It then posts a RouteMessage with what 1028 on the default EventBus. Other codes and
 * parse errors dismiss the progress dialog and may show a toast, and handleFailure applies the
 * same error handling to the failure path.
 */
package com.baidu.baidumaps.route.page;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.baidumaps.route.RouteMessage;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.baidumaps.route.util.RouteSettings;
import com.baidu.baidumaps.route.util.TrafficRemindManager;
import com.baidu.baidumaps.route.util.TrafficRemindResponseHandler;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.newsearch.params.routeplan.RouteNodeInfo;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class FavoriteRemindCallback extends TrafficRemindResponseHandler{
    private boolean isSwitchOn;
    private Context context;
    private String remindKey;
    private String trafficRemindTime;
    /**
     * Chooses the storage branch: "home" or "company" go to RouteSettings and "custom" goes to
     * history. Any other value stores nothing but still posts the event on err_no 0.
     */
    private String favoriteRemindType;
    private String trafficRemindRepeat;
    private RouteNodeInfo startNode;
    private RouteNodeInfo endNode;

    public FavoriteRemindCallback(Context context, boolean isSwitchOn, String remindKey, String favoriteRemindType, String trafficRemindTime, String trafficRemindRepeat, RouteNodeInfo startNode, RouteNodeInfo endNode) {
        this.isSwitchOn = isSwitchOn;
        this.remindKey = remindKey;
        this.context = context;
        this.trafficRemindTime = trafficRemindTime;
        this.favoriteRemindType = favoriteRemindType;
        this.trafficRemindRepeat = trafficRemindRepeat;
        this.startNode = startNode;
        this.endNode = endNode;
    }

    @Override
    public void handleSuccess(String data) {
        // An empty body returns at once, so nothing is stored, no toast is shown and no event is
        // posted.
        if (TextUtils.isEmpty(data)) {
            return;
        }

        MProgressDialog.dismiss();
        try {
            JSONObject json = new JSONObject(data);
            // opt returns an Object that is cast and unboxed. A missing or null err_no throws
            // NullPointerException, and a non-integer value throws ClassCastException; the catch
            // below handles both.
            int err_no = (Integer) json.opt("err_no");
            if (err_no == 0) {
                if (TextUtils.equals("home", favoriteRemindType)||TextUtils.equals("company", favoriteRemindType)){
                    RouteSettings.getInstance().setRemindKey(favoriteRemindType, this.remindKey);
                    // The cycle is derived from the repeat string by
                    // TrafficRemindManager.repeatToCycle, and both are stored together under the
                    // same type key.
                    RouteSettings.getInstance().setRemindCycleAndRepeat(favoriteRemindType, TrafficRemindManager.repeatToCycle(trafficRemindRepeat), trafficRemindRepeat);
                    if (TextUtils.equals("home", favoriteRemindType)||TextUtils.equals("company", favoriteRemindType)){
                        RouteSettings.getInstance().setRemindTime(favoriteRemindType, trafficRemindTime);
                        if (TextUtils.equals("home", favoriteRemindType)){
                            // For "home" the end node fills common address B and the start node
                            // fills A. "company" swaps the nodes, so a home reminder's start and a
                            // company reminder's end share slot A.
                            RouteSettings.getInstance().updateCommonAddrB(endNode.getKeyword(), RouteSearchUtils2.pointToGeoString(endNode.getLocation()));
                            RouteSettings.getInstance().updateCommonAddrA(startNode.getKeyword(), RouteSearchUtils2.pointToGeoString(startNode.getLocation()));
                        }else if (TextUtils.equals("company", favoriteRemindType)){
                            RouteSettings.getInstance().updateCommonAddrB(startNode.getKeyword(), RouteSearchUtils2.pointToGeoString(startNode.getLocation()));
                            RouteSettings.getInstance().updateCommonAddrA(endNode.getKeyword(), RouteSearchUtils2.pointToGeoString(endNode.getLocation()));
                        }
                        // The switch state is written last, after the key, cycle, time and
                        // addresses.
                        RouteSettings.getInstance().setRemindSwitch(favoriteRemindType, isSwitchOn);
                    }
                }else if (TextUtils.equals("custom", favoriteRemindType)){
                    // Custom reminders bypass RouteSettings entirely and go only to the history
                    // kept by TrafficRemindManager.
                    TrafficRemindManager.saveTrafficRemindHistory(remindKey, trafficRemindTime, trafficRemindRepeat, "100", true, startNode, endNode);
                }
                RouteMessage message = new RouteMessage();
                // This event is posted for every err_no 0 reply, whatever branch ran above.
                message.what = 1028;
                EventBus.getDefault().post(message);
            } else {
                MProgressDialog.dismiss();
                // Codes other than 1004 (start and end too close) and 1003 (route count limit
                // exceeded) only close the dialog, with no toast.
                if (err_no == 1004) {
                    MToast.show(context, "起终点太近");
                }else if (err_no == 1003){
                    MToast.show(context, "超过路线条数限制");
                }
            }
        } catch (Exception e) {
            // Reached on malformed JSON, a bad err_no, or any exception from the settings writes
            // (for example a null node), and it shows the generic sync-failed retry toast.
            MProgressDialog.dismiss();
            MToast.show(context, "同步失败，请稍后重试");
        }
    }

    @Override
    public void handleFailure(String data) {
        // Unlike handleSuccess, an empty failure body still closes the dialog and shows the retry
        // toast.
        if (TextUtils.isEmpty(data)){
            MProgressDialog.dismiss();
            MToast.show(context, "同步失败，请稍后重试");
            return;
        }

        try {
            JSONObject json = new JSONObject(data);
            // The same unboxing rule as in handleSuccess applies, and unknown codes close the
            // dialog silently.
            int err_no = (Integer) json.opt("err_no");
            MProgressDialog.dismiss();
            if (err_no == 1004) {
                MToast.show(context, "起终点太近");
            } else if (err_no == 1003) {
                MToast.show(context, "超过路线条数限制");
            }
        } catch (Exception e) {
            MProgressDialog.dismiss();
            MToast.show(context, "同步失败，请稍后重试");
        }
    }
}
