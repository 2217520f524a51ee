/*
 * Handles the server reply after home and company reminders are saved together in one request. On
 * err_no 0, saveRemindSettings writes both common addresses and then, for "home" and then for
 * "company", the key, cycle and repeat, time and switch into RouteSettings. A RouteMessage with
 * what 1028 is then posted on the default EventBus. Error codes 1004 and 1003 get specific toasts,
 * parse errors get a retry toast, and every error path dismisses the progress dialog.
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

public class HomeCompanyRemindCallback extends TrafficRemindResponseHandler {
    /**
     * These empty-string defaults are always overwritten by the constructor, so a null argument
     * ends up stored as null.
     */
    private String homeKey = "";
    private String homeTime = "";
    private String homeRepeat = "";
    private String companyKey = "";
    private String companyTime = "";
    private String companyRepeat = "";
    private RouteNodeInfo homeNode, companyNode;
    private boolean homeOpen, companyOpen;
    private Context context;

    public HomeCompanyRemindCallback(Context context, String homekey, String homeTime, String homeRepeat,
                                     String companyKey, String companyTime, String companyRepeat, boolean homeOpen, boolean companyOpen, RouteNodeInfo homeNode, RouteNodeInfo compNode){
        this.homeKey = homekey;
        this.homeRepeat = homeRepeat;
        this.homeTime = homeTime;

        this.companyKey = companyKey;
        this.companyRepeat = companyRepeat;
        this.companyTime = companyTime;

        this.homeNode = homeNode;
        this.companyNode = compNode;

        this.homeOpen = homeOpen;
        this.companyOpen = companyOpen;
        this.context = context;
    }

    /**
     * The parameters shadow the homeOpen and companyOpen fields; handleSuccess passes the fields
     * through. The home node always fills common address B and the company node fills A.
     */
    private void saveRemindSettings(boolean homeOpen, boolean companyOpen){
        RouteSettings.getInstance().updateCommonAddrB(homeNode.getKeyword(), RouteSearchUtils2.pointToGeoString(homeNode.getLocation()));
        RouteSettings.getInstance().updateCommonAddrA(companyNode.getKeyword(), RouteSearchUtils2.pointToGeoString(companyNode.getLocation()));

        RouteSettings.getInstance().setRemindKey("home", homeKey);
        // The cycle comes from repeatToCycle applied to the same repeat string that is stored
        // beside it.
        RouteSettings.getInstance().setRemindCycleAndRepeat("home", TrafficRemindManager.repeatToCycle(homeRepeat), homeRepeat);
        RouteSettings.getInstance().setRemindTime("home", homeTime);
        RouteSettings.getInstance().setRemindSwitch("home", homeOpen);

        RouteSettings.getInstance().setRemindKey("company", companyKey);
        RouteSettings.getInstance().setRemindCycleAndRepeat("company", TrafficRemindManager.repeatToCycle(companyRepeat), companyRepeat);
        RouteSettings.getInstance().setRemindTime("company", companyTime);
        RouteSettings.getInstance().setRemindSwitch("company", companyOpen);
    }

    @Override
    public void handleSuccess(String data) {
        // An empty success body is ignored with no dialog dismissal, toast or event.
        if (TextUtils.isEmpty(data)){
            return;
        }

        MProgressDialog.dismiss();
        try {
            JSONObject json = new JSONObject(data);
            // A missing or non-integer err_no throws on cast or unboxing and ends in the generic
            // retry toast below.
            int err_no = (Integer)json.opt("err_no");
            if (err_no == 0){
                // All eight reminder values and both addresses are written before the event is
                // posted.
                saveRemindSettings(homeOpen, companyOpen);
                RouteMessage message = new RouteMessage();
                message.what = 1028;
                EventBus.getDefault().post(message);
            }else {
                MProgressDialog.dismiss();
                // Any other non-zero code just leaves the dialog dismissed, with no message.
                if (err_no == 1004){
                    MToast.show(context, "起终点太近");
                }else if (err_no == 1003){
                    MToast.show(context, "超过路线条数限制");
                }
            }
        } catch (Exception e) {
            // This catches JSON errors, a bad err_no, and exceptions from saveRemindSettings such
            // as a null node.
            MProgressDialog.dismiss();
            MToast.show(context, "同步失败，请稍后重试");
        }
    }

    @Override
    public void handleFailure(String data) {
        // An empty failure body shows the retry toast instead of being ignored.
        if (TextUtils.isEmpty(data)){
            MProgressDialog.dismiss();
            MToast.show(context, "同步失败，请稍后重试");
            return;
        }

        MProgressDialog.dismiss();
        try {
            JSONObject json = new JSONObject(data);
            // Only codes 1004 and 1003 produce a specific toast; every other code is silent.
            int err_no = (Integer)json.opt("err_no");
            MProgressDialog.dismiss();
            if (err_no == 1004){
                MToast.show(context, "起终点太近");
            }else if (err_no == 1003){
                MToast.show(context, "超过路线条数限制");
            }
        } catch (Exception e) {
            MProgressDialog.dismiss();
            MToast.show(context, "同步失败，请稍后重试");
        }
    }
}
