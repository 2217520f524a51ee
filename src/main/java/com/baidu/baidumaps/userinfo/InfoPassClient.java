/*
 * Fetches a user's name and portrait URL from the server at URL and reports the outcome on
 * BMEventBus as a UserCenterInfoEvent. requestUserInfo gathers the bduid and device fields.
 * sendRequest wraps them with the method name in one JSON object, encodes it with InfoPassCodec
 * and posts it through a single shared AsyncHttpClient. The handler made by responseHandler
 * decodes the reply. On a zero msgcode with a name or portrait, it stores the user in
 * UserInfoManager and the URL and name in GlobalConfig under that request's bduid.
 */
package com.baidu.baidumaps.userinfo;

import android.util.Log;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.BaseJsonHttpResponseHandler;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.newsearch.DefaultUrlProvider;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoPassClient {
    /**
     * Built once when the class loads, from the server base at that moment.
     */
    private static String URL = DefaultUrlProvider.serverBase() + "/client/infopass/infopass/pass";

    private static String PASS_TAG = "";
    private static String PASS_KEY = "";

    private static final String CONTENT_TYPE = "application/json;charset=UTF-8";

    /**
     * 15 seconds, set in the constructor and again before every post.
     */
    private static final int TIMEOUT_MS = 15000;

    private static InfoPassClient instance;
    /**
     * Holds the last bduid requested. Each request's handler keeps its own bduid for saving the
     * portrait and name, so overlapping requests do not mix them up.
     */
    private static String bduid = "";

    private AsyncHttpClient httpClient;

    private InfoPassClient() {
        httpClient = new AsyncHttpClient();
        httpClient.setTimeout(TIMEOUT_MS);
        // Cookies are handled with the Apache client's browser-compatible policy.
        HttpClientParams.setCookiePolicy(httpClient.getHttpClient().getParams(), CookiePolicy.BROWSER_COMPATIBILITY);

    }

    /**
     * Created on the first call and returned on every later one.
     */
    public static InfoPassClient getInstance() {
        if (null == instance) {
            instance = new InfoPassClient();
        }
        return instance;
    }

    /**
     * The same bduid goes into the static field, the request body and the handler, so the reply is
     * saved under the id it was requested for.
     */
    public void requestUserInfo(String bduid) {
        InfoPassClient.bduid = bduid;
        HashMap<String, String> params = new HashMap<>();
        params.put("bduid", bduid);
        params.put("mb", SysOSAPIv2.getInstance().getPhoneType());
        params.put("sv", SysOSAPIv2.getInstance().getVersionName());
        params.put("os", SysOSAPIv2.getInstance().getOSVersion());
        params.put("cuid", SysOSAPIv2.getInstance().getCuid());
        params.put("oem", SysOSAPIv2.getInstance().getOem());
        params.put("channel", SysOSAPIv2.getInstance().getChannel());
        params.put("resid", SysOSAPIv2.getInstance().getResID());

        sendRequest("getInfo", params, responseHandler(bduid));

    }

    /**
     * When the net mode is "0", this returns without calling the handler, so no
     * UserCenterInfoEvent is posted for that request.
     */
    private void sendRequest(String method, HashMap<String, String> parameters, BaseJsonHttpResponseHandler responseHandler) {
        // net mode "0" means no network
        if (Integer.toString(0).equals(NetworkUtil.getCurrentNetMode(AppContextHolder.getAppContext()))) {
            Log.e("thirdpass","connect network failed !");
            return;
        }
        try {
            JSONObject params = new JSONObject();
            // Copies every pair into JSON; org.json's put drops a key whose value is null, so a
            // missing device field is left out.
            for (Iterator<Map.Entry<String, String>> iter = parameters.entrySet().iterator();
                 iter.hasNext(); ) {
                Map.Entry<String, String> entry = iter.next();
                String key = entry.getKey();
                String val = entry.getValue();
                params.put(key, val);
            }
            JSONObject serverId = new JSONObject();
            serverId.put("method", method);

            // Before encoding, the body reads like
            // {"serverid":{"method":"getInfo"},"param":{"bduid":...,"mb":...}}, and its key order
            // is not fixed.
            JSONObject obj = new JSONObject();
            obj.put("serverid", serverId);
            obj.put("param", params);

            // The whole JSON text is encoded and sent as the UTF-8 body, and onSuccess decodes the
            // reply with the same codec.
            String requestUrl = InfoPassCodec.encode(obj.toString());
            StringEntity stringEntity = new StringEntity(requestUrl, "UTF-8");
            httpClient.setTimeout(TIMEOUT_MS);
            httpClient.post(BaiduMapApplication.getInstance(), URL, stringEntity, CONTENT_TYPE, responseHandler);

        } catch (UnsupportedEncodingException e) {
            // Any error while building or encoding goes straight to the handler's onFailure with
            // -200, on the calling thread, and no request is sent.
            responseHandler.onFailure(-200, null, "", null);
            e.printStackTrace();
        } catch (JSONException e) {
            responseHandler.onFailure(-200, null, "", null);
            e.printStackTrace();
        } catch (Exception e) {
            responseHandler.onFailure(-200, null, "", null);
            e.printStackTrace();
        }
    }

    private BaseJsonHttpResponseHandler responseHandler(final String bduid) {
        return new BaseJsonHttpResponseHandler() {

        // Returning null makes the response argument of onSuccess always null, so the body is read
        // from rawJsonResponse instead.
        @Override
        protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            return null;
        }

        // Posts one event per response: inside the try, every path, including the early returns,
        // still reaches the finally that posts it.
        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
            UserCenterInfoEvent userCenterInfoEvent = new UserCenterInfoEvent();
            if (rawJsonResponse != null && !rawJsonResponse.isEmpty()) {
                try {
                    String reslut = InfoPassCodec.decode(rawJsonResponse);
                    JSONObject resultObj = new JSONObject(reslut);
                    // optInt gives 0 when msgcode is absent, so a reply without it follows the
                    // success branch.
                    int msgcode = resultObj.optInt("msgcode");
                    userCenterInfoEvent.errorCode = msgcode;
                    // A non-zero code posts an event with failed set and errorCode holding that
                    // code.
                    if (msgcode != 0) {
                        userCenterInfoEvent.failed = true;
                        Log.e("thirdpass", "got user info failed! errorcode : " + msgcode);
                        return;
                    } else {
                        JSONObject responseObj = resultObj.optJSONObject("response");
                        // With no response object, the event goes out with failed still false and
                        // no userCenterInfo.
                        if (responseObj == null) {
                            return;
                        }
                        String headurl = responseObj.optString("headurl");
                        String username = responseObj.optString("username");
                        // optString returns "" for missing keys, so either a name or a portrait
                        // URL is enough to count as success.
                        if (!username.isEmpty() || !headurl.isEmpty()) {
                            userCenterInfoEvent.failed = false;
                            UserCenterInfo userCenterInfo = new UserCenterInfo();
                            userCenterInfo.code = msgcode;
                            userCenterInfo.userInfo = new UserInfo();
                            userCenterInfo.userInfo.userName = username;
                            userCenterInfo.userInfo.headUrl = headurl;
                            // The user is cached in UserInfoManager, which stops refreshUserInfo
                            // from requesting again. The URL and name are saved under the bduid of
                            // this request.
                            userCenterInfoEvent.userCenterInfo = userCenterInfo;
                            //存储用户信息
                            UserInfoManager.getInstance().setUserInfo(userCenterInfo.userInfo);
                            //设置url
                            GlobalConfig.getInstance().setMeizuPortraitUrl(headurl, bduid);
                            GlobalConfig.getInstance().setMeizuUserName(username, bduid);
                            GlobalConfig.getInstance().setPortraitUrl(headurl, bduid);
                            return;
                        } else {
                            // When both fields are empty, the event is marked failed but carries
                            // no userCenterInfo.
                            userCenterInfoEvent.failed = true;
                            UserCenterInfo userCenterInfo = new UserCenterInfo();
                            userCenterInfo.code = msgcode;
                            Log.e("thirdpass", "username && headurl  both is null");
                        }
                    }
                } catch (JSONException e) {
                    // Decode or parse errors mark the event failed, and the finally block still
                    // posts it.
                    userCenterInfoEvent.failed = true;
                    e.printStackTrace();
                } catch (Exception e) {
                    userCenterInfoEvent.failed = true;
                    e.printStackTrace();
                } finally {
                    BMEventBus.getInstance().post(userCenterInfoEvent);
                }
            } else {
                // A null or empty body posts a failed event here, outside the try.
                userCenterInfoEvent.failed = true;
                BMEventBus.getInstance().post(userCenterInfoEvent);
            }
        }

        // Transport and HTTP failures post a failed event with errorCode left at -1000.
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
            UserCenterInfoEvent userCenterInfoEvent = new UserCenterInfoEvent();
            userCenterInfoEvent.failed = true;
            BMEventBus.getInstance().post(userCenterInfoEvent);
        }
    };
    }
}
