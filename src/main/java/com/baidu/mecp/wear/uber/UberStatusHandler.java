/*
 * Reports the Uber page state to the watch. execute replies at once with status 13 on
 * /duwear/phone/uber when the network is down. Otherwise it schedules queryUberPage after the
 * command's delayTime, and skips it when delayTime is not positive. queryUberPage sets the shared
 * isLaunchingUber flag, asks the rentcar component for uber_main_page_link and forwards any reply
 * that contains a status. It chooses the ResponseSender path from the status and from whether this
 * handler has already handled a reply. requestCount is per handler instance and is the only state
 * carried between replies.
 */
package com.baidu.mecp.wear.uber;

import android.text.TextUtils;

import com.baidu.mapframework.component.comcore.impl.message.ComBaseResponseEntity;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.message.ComResponse;
import com.baidu.mapframework.component.comcore.message.ComResponseHandler;
import com.baidu.mecp.wear.connection.WearConnectionService;
import com.baidu.mecp.wear.framework.Command;
import com.baidu.mecp.wear.framework.CommandReceiver;
import com.baidu.mecp.wear.framework.ResponseSender;
import com.baidu.platform.comapi.util.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询当前uber页面处于的状态，根据状态把相应的状态回传同步给手表；
 */
public class UberStatusHandler extends CommandReceiver {

    /**
     * Incremented only on the first reply that has a status, so it goes from 0 to 1 and then
     * stays. That switch moves later replies to the eta and createorder paths.
     */
    private int requestCount = 0;

    public UberStatusHandler(Command commond) {
        super(commond);
        requestCount = 0;
    }


    @Override
    public void execute() {

        if (!NetworkUtil.isNetworkAvailable(getCommand().context)) {
            ResponseSender.getInstance().setPath("/duwear/phone/uber");
            JSONObject json = new JSONObject();
            try {
                // The status is sent as a string, and the reply is a JSON object holding only
                // status.
                json.put("status", "13");
                ResponseSender.getInstance().send(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }

        if (getCommand().delayTime > 0) {
            getCommand().rootView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    queryUberPage();
                }
            }, getCommand().delayTime);
        }
    }


    public void queryUberPage() {
        // Set before the request; UberExitHandler clears it again.
        WearConnectionService.isLaunchingUber.set(true);
        ComRequest request = new DefaultComRequestFactory().newComRequest(
                "map.android.baidu.rentcar", "QUERY");
        ComBaseParams mParams = new ComBaseParams();
        mParams.setTargetParameter("uber_main_page_link");
        request.setParams(mParams);
        try {
            ComponentManager.getComponentManager().request(request, new ComResponseHandler<Object>() {
                @Override
                public Object handleResponse(ComResponse response) {
                    ComBaseResponseEntity responseEntity = (ComBaseResponseEntity) response
                            .getResponseEntity();
                    String res = (String) responseEntity.getEntityContentObject();
                    // Empty bodies and replies without a status key send nothing, and a parse
                    // failure is only printed.
                    boolean empty = TextUtils.isEmpty(res);
                    try {
                        if (!empty) {
                            JSONObject json = new JSONObject(res);
                            if (json.has("status")) {
                                String status = json.optString("status");
                                // For example, a first reply with status 1 goes to
                                // /duwear/phone/uber and makes requestCount 1. A later status 100
                                // goes to /duwear/phone/uber/createorder, and a later 1 goes to
                                // /duwear/phone/uber/eta.
                                if (requestCount == 0) {
                                    if ("1".equals(status)) {
                                        ResponseSender.getInstance().setPath("/duwear/phone/uber");
                                    }
                                    if ("99".equals(status) || "100".equals(status)) {
                                        ResponseSender.getInstance().setPath("/duwear/phone/uber");
                                    }
                                    requestCount++;
                                } else {
                                    if ("1".equals(status)) {
                                        ResponseSender.getInstance().setPath("/duwear/phone/uber/eta");
                                    }
                                    if ("99".equals(status) || "100".equals(status)) {
                                        ResponseSender.getInstance().setPath("/duwear/phone/uber/createorder");
                                    }
                                }

                                // For statuses other than 1, 99 and 100 no setPath call is made,
                                // so the raw reply goes out on whatever path the shared sender
                                // already has.
                                ResponseSender.getInstance().send(res);
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
