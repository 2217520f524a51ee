/*
 * Loads the user's order list and deletes orders, reporting through handler codes. On loading, 1
 * carries the Orderlists as obj, 0 means failure, and 5 marks one particular server error. On
 * deleting, 2 means success and 3 means failure, with the server message as obj. requestOrders
 * sends the query through WeekendHttpRequest and scans the protobuf messages in the reply, while
 * deleteOrder posts a form and reads the JSON code and msg fields through parseLabelValue.
 */
package com.baidu.baidumaps.ugc.usercenter.data;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.baidumaps.ugc.usercenter.goout.LabelValue;
import com.baidu.baidumaps.ugc.usercenter.http.WeekendHttpRequest;
import com.baidu.entity.pb.Orderlists;
import com.baidu.entity.pb.Result;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.commonlib.asynchttp.BinaryHttpResponseHandler;
import com.baidu.mapframework.commonlib.asynchttp.TextHttpResponseHandler;
import com.baidu.platform.comjni.tools.ProtobufUtils;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class OrderModel {
    private Handler handler;

    public OrderModel(Handler handler) {
        this.handler = handler;
    }

    /**
     * orderCTime is sent as time_end, and the page size is fixed at 20.
     */
    public void requestOrders(String timeDim, String catName, int orderStatus,
                              int orderCTime, boolean isRetry, boolean isStatus, boolean isFirstEnter) {
        HashMap<String, String> param = new HashMap<String, String>();
        // An empty catName or timeDim leaves that parameter out entirely rather than sending an
        // empty value.
        if (!TextUtils.isEmpty(catName)) {
            param.put("cat_name", catName);
        }
        if (!TextUtils.isEmpty(timeDim)) {
            param.put("timeDim", timeDim);
        }
        param.put("order_status", orderStatus + "");
        param.put("time_end", orderCTime + "");
        param.put("size", "20");
        // 订单传大搜参数
        if (isFirstEnter) {
            param.put("da_src", "order_center_page_total");
        } else if (isStatus) {
            param.put("da_src", "order_center_page");
            if (!TextUtils.isEmpty(catName)) {
                param.put("status_cat_name", catName);
            } else {
                param.put("status_cat_name", "0");
            }
        }

        HashMap<String, String> bodyValue = new HashMap<String, String>();
        // The session token goes in the request body, not in the query.
        bodyValue.put("bduss", AccountManager2.getInstance().getBduss());
        WeekendHttpRequest.getInstance().requestWithBody(1, param, bodyValue, new BinaryHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] binaryData) {
                try {
                    // Messages are scanned in order, and the first decisive Result or Orderlists
                    // ends the callback with a single handler message.
                    List<MessageMicro> messages = ProtobufUtils.getMessageLiteList(binaryData);
                    for (int i = 0; i < messages.size(); i++) {
                        if (messages.get(i) instanceof Result) {
                            Result result = (Result) messages.get(i);
                            if (result != null) {
                                int errorcode = result.getError();
                                // This error code is reported as message 5 instead of a generic
                                // failure.
                                if (errorcode == 61120001) {
                                    handler.sendEmptyMessage(5);
                                    return;
                                } else if (errorcode == 61130001 ||
                                        errorcode == 61120002) {
                                    // These two codes allow exactly one retry: the repeated call
                                    // passes isRetry false, so a second such error sends 0, and it
                                    // also passes isStatus and isFirstEnter false, so the retry
                                    // carries no da_src.
                                    if (isRetry) {
                                        requestOrders(timeDim, catName, orderStatus, orderCTime, false, false, false);
                                        return;
                                    }
                                    handler.sendEmptyMessage(0);
                                    return;
                                }
                            }
                        }
                        if (messages.get(i) instanceof Orderlists) {
                            Orderlists orderlist = (Orderlists) messages.get(i);
                            // Only an Orderlists with code 2000 is delivered; any other code lets
                            // the scan go on.
                            if (orderlist != null && orderlist.getCode() == 2000) {
                                Message message = handler.obtainMessage();
                                message.what = 1;
                                message.obj = orderlist;
                                handler.sendMessage(message);
                                return;
                            }
                        }
                    }
                } catch (IOException e) {

                }
                // Reached when no decisive message was found or reading the messages threw an
                // IOException, and reported as 0.
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] binaryData, Throwable error) {
                handler.sendEmptyMessage(0);
            }

        });
    }

    /**
     * The delete URL comes from the caller, and the session token is sent in the form body.
     */
    public void deleteOrder(String url) {
        HashMap<String, String> bodyValue = new HashMap<String, String>();
        bodyValue.put("bduss", AccountManager2.getInstance().getBduss());
        WeekendHttpRequest.getInstance().postForm(url,
                bodyValue, new TextHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        handler.sendEmptyMessage(3);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString) {
                        Log.e("tag", "responseString=" + responseString);
                        LabelValue orderDeleteBean = parseLabelValue(responseString);
                        // Only a JSON code of "2000" counts as a deletion; anything else,
                        // including an unreadable body, is reported as 3.
                        if (orderDeleteBean != null && "2000".equals(orderDeleteBean.label)) {
                            handler.sendEmptyMessage(2);
                        } else {
                            Message message = handler.obtainMessage();
                            message.what = 3;
                            // obj holds the server msg, or null when the body was empty or not
                            // valid JSON.
                            message.obj = orderDeleteBean != null ? orderDeleteBean.value : null;
                            handler.sendMessage(message);
                        }
                    }

                });
    }

    /**
     * Returns null for an empty or unparsable body; a missing code or msg field becomes an empty
     * string through optString.
     */
    private LabelValue parseLabelValue(String responseJson) {
        if (TextUtils.isEmpty(responseJson)) {
            return null;
        } else {
            LabelValue orderDeleteBean = new LabelValue();
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(responseJson);
                orderDeleteBean.label = jsonObject.optString("code");
                orderDeleteBean.value = jsonObject.optString("msg");
                return orderDeleteBean;
            } catch (Exception e) {
                return null;
            }
        }
    }
}
