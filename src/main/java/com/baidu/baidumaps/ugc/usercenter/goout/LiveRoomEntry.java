/*
 * Keeps a single live-room yellow notice entry up to date by fetching a summary and republishing
 * the notice. attach stores the notice model and marks the entry active, and detach marks the
 * notice shown and clears it. checkAndUpdate requests a new summary only while the entry is active
 * and the global config says an update is due. A successful response is parsed into the model's
 * fields, and the model is then handed to YellowNoticeManager.
 */
package com.baidu.baidumaps.ugc.usercenter.goout;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.baidumaps.base.notice.LiveRoomNotice;
import com.baidu.baidumaps.base.notice.YellowNoticeManager;
import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.operation.OperationManager;
import com.baidu.entity.pb.Livehome;
import com.baidu.entity.pb.Livehome.Data;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.BinaryHttpResponseHandler;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.newsearch.UrlProviderFactory;
import com.baidu.platform.comapi.util.MD5;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comjni.tools.ProtobufUtils;
import com.google.protobuf.micro.MessageMicro;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 黄条入口
 */
public class LiveRoomEntry {

    /**
     * Scheme and domain come from the URL provider once, when the class is initialised.
     */
    public static final String SCHEME = UrlProviderFactory.getUrlProvider().getScheme();
    public static final String CLIENT_DOMAIN = UrlProviderFactory.getUrlProvider().getClientDomain();
    public static final String LIVE_SUMMARY_PATH = "/liveroads/home/summary/";

    /**
     * True only between attach and detach. checkAndUpdate gates on it, but setModelAndRefresh does
     * not.
     */
    private boolean active;
    private LiveRoomNotice entryModel;

    private LiveRoomEntry() {
    }

    /**
     * The holder class builds the instance lazily on first call, relying on JVM class
     * initialisation.
     */
    public static LiveRoomEntry getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void checkAndUpdate() {
        if (active && GlobalConfig.getInstance().shouldUpdateLiveRoomEntry()) {
            requestLiveSummary();
        }
    }

    public void attach(LiveRoomNotice model) {
        active = true;
        entryModel = model;
    }

    public void detach() {
        // The notice is marked shown only when it carries a non-empty id.
        if (entryModel != null && !TextUtils.isEmpty(entryModel.noticeId)) {
            OperationManager.getInstance().markYellowBannerShown(entryModel.noticeId);
        }

        active = false;
        entryModel = null;
    }

    public void requestLiveSummary() {
        // The update time is recorded before the URL is checked, so the request counts as done
        // even when no URL can be built.
        GlobalConfig.getInstance().setLiveRoomEntryUpdateTime(System.currentTimeMillis());
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(3000);
        final String url = buildSummaryUrl();
        if (!TextUtils.isEmpty(url)) {
            client.get(url, new BinaryHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                    // The notice is published only when parsing filled the model, and any other
                    // outcome is logged as a failure.
                    if (parseSummary(binaryData)) {
                        publishEntry();
                    } else {
                        ControlLogStatistics.getInstance().addLog("BaseMapPG.liveShowFail");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                    ControlLogStatistics.getInstance().addLog("BaseMapPG.liveShowFail");
                }
            });
        }
    }

    /**
     * Copies the first Data entry of the Livehome message at list index 1 into the model. It
     * returns false for a missing model, a short list, empty data or any decoding exception.
     */
    private boolean parseSummary(byte[] binaryData) {
        boolean ok = false;
        if (entryModel != null) {
            try {
                List<MessageMicro> list = ProtobufUtils.getMessageLiteList(binaryData);
                if (list != null && list.size() > 1) {
                    Livehome home = (Livehome) list.get(1);
                    List<Data> dataList = home.getDataList();
                    if (!dataList.isEmpty()) {
                        Data data = dataList.get(0);
                        entryModel.title = data.getTitle();
                        entryModel.desc = data.getDesc();
                        if (TextUtils.isEmpty(data.getLatest())) {
                            entryModel.roomId = data.getPresent();
                        } else {
                            // A non-empty latest value is joined to present with a space, so "A"
                            // and "B" give "A B". Otherwise roomId is just present.
                            entryModel.roomId = data.getLatest() + " " + data.getPresent();
                        }
                        // The stamp is kept as roomName and sent back as the stamp parameter on
                        // the next request.
                        entryModel.roomName = data.getStamp();
                        ok = true;
                    }
                }
            } catch (Exception e) {
            }
        }
        return ok;
    }

    /**
     * Returns an empty string when no model is attached, and requestLiveSummary then sends
     * nothing.
     */
    private String buildSummaryUrl() {
        if (entryModel == null) {
            return "";
        }

        Uri.Builder builder = new Uri.Builder();
        builder.scheme(SCHEME);
        builder.encodedAuthority(CLIENT_DOMAIN);
        builder.encodedPath(LIVE_SUMMARY_PATH);
        builder.appendQueryParameter("rp_format", "pb");
        builder.appendQueryParameter("city_id", String.valueOf(GlobalConfig.getInstance().getLastLocationCityCode()));
        if (!TextUtils.isEmpty(entryModel.roomName)) {
            builder.appendQueryParameter("stamp", entryModel.roomName);
        }
        builder.appendQueryParameter("resid", "04");
        builder.appendQueryParameter("plan_id", getPlanId(entryModel.pushUrl));

        // The phone-info string is appended to the raw URL text and then parsed again, so it
        // becomes part of the signed query.
        String raw = builder.build().toString();
        raw += SysOSAPIv2.getInstance().getPhoneInfoUrl();
        builder = Uri.parse(raw).buildUpon();
        // The MD5 sign covers the whole encoded query as it stands before sign itself is appended.
        String sign = MD5.getSignMD5String(builder.build().getEncodedQuery());
        builder.appendQueryParameter("sign", sign);

        return builder.build().toString();
    }

    // Reads "planid" from the JSON held in the url's "param" query value.
    public static String getPlanId(String push) {
        Map<String, ?> uriMap = EntryUtils.parseParams(EntryUtils.getQuery(push));
        String param = (String) uriMap.get("param");
        if (TextUtils.isEmpty(param)) {
            return "";
        }

        try {
            JSONObject json = new JSONObject(param);
            return json.optString("planid", "");
        } catch (JSONException e) {
        }

        return "";
    }

    private void publishEntry() {
        YellowNoticeManager.getInstance().addNotice(entryModel);
    }

    /**
     * Replaces the model and requests at once, without checking active or the update interval.
     */
    public void setModelAndRefresh(LiveRoomNotice model) {
        entryModel = model;
        requestLiveSummary();
    }

    private static final class SingletonHolder {
        static final LiveRoomEntry INSTANCE = new LiveRoomEntry();
    }
}
