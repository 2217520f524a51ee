/*
 * Loads a travel news feed over HTTP, keeps the parsed result, and sends show and feedback
 * statistics for individual feeds. loadTravelInfo fetches the first page into travel and resets
 * the position map. loadFeedData fetches later pages, keeps each in feedlist and appends its feeds
 * to travel's list. Every request runs on its own NamedThread through one lazily created
 * SyncHttpClient. Outcomes reach the UserCenterController as notifyChange codes: 1 for a loaded
 * first page, 3 for an appended page, 2 for any failure. The report and feedback methods read
 * travel, so they assume loadTravelInfo has already succeeded.
 */
package com.baidu.baidumaps.ugc.usercenter.goout;

import com.baidu.baidumaps.ugc.usercenter.data.UserCenterController;
import com.baidu.entity.pb.Travel;
import com.baidu.entity.pb.Travel.Feedlist;
import com.baidu.entity.pb.Travel.Feedlist.Feed;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpResponseHandler;
import com.baidu.mapframework.commonlib.asynchttp.BinaryHttpResponseHandler;
import com.baidu.mapframework.commonlib.asynchttp.RequestParams;
import com.baidu.mapframework.commonlib.asynchttp.SyncHttpClient;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.basic.NamedThread;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comapi.util.URLEncodeUtils;
import com.baidu.platform.comjni.tools.ProtobufUtils;
import com.google.protobuf.micro.MessageMicro;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class GoOutNewsPresenter {
    /**
     * These values are sent as the cst parameter of a show log, telling apart range (1), single
     * (2) and whole-list (5) reports.
     */
    private static final int CST_RANGE = 1;
    private static final int CST_SINGLE = 2;
    private static final int CST_LIST = 5;

    /**
     * Holds the most recent page from loadFeedData. It stays null until the first such page
     * arrives, and hasMore reads it.
     */
    private Feedlist feedlist;
    /**
     * Holds the first-page response, whose feed list grows as later pages are appended. It is null
     * until loadTravelInfo parses a response, and every URL builder reads ssid and logid from it.
     */
    private Travel travel;
    /**
     * Created by whichever worker thread first finds it null, then shared by all later requests.
     */
    private SyncHttpClient httpClient;

    /**
     * Maps each feed nid to its running index across all loaded pages, for the pos field of
     * feedback logs. loadTravelInfo recreates it, so loadFeedData and feedback building depend on
     * that call happening first.
     */
    private HashMap<String, Integer> feedPositions;
    private UserCenterController controller;

    /**
     * Feed count limit used by hasMore. It starts at 204 and is replaced by the server's maxnum
     * when the first page carries one.
     */
    public int maxNum = 204;

    public GoOutNewsPresenter(UserCenterController controller) {
        this.controller = controller;
    }

    /**
     * Adds the new page's feeds onto the first page's list held in travel, so travel always holds
     * every loaded feed in order.
     */
    private void appendFeedList(Feedlist feedlist) {
        travel.getFeedlist().getFeedList().addAll(feedlist.getFeedList());
    }

    /**
     * Returns true when the loaded total has reached maxNum, or when the last page is missing or
     * empty. For example, 204 loaded feeds with maxNum 204 gives true, and so does a last page of
     * 0 feeds. It dereferences travel, so travel must already be set.
     */
    public boolean hasMore(){
        if (travel.getFeedlist().getFeedCount() >= maxNum) {
            return true;
        } else if (feedlist == null || feedlist.getFeedCount() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Fetches the first page on a background thread, sending the account's bduss as a POST
     * parameter, and reports the result through notifyChange.
     */
    public void loadTravelInfo(final String url) {
        new NamedThread(new Runnable() {
            @Override
            public void run() {
                if (httpClient == null) {
                    httpClient = new SyncHttpClient();
                    httpClient.setTimeout(8000);
                }
                // A new map restarts position numbering at 0 for the fresh first page.
                feedPositions = new HashMap<>();
                Map<String, String> params = new HashMap<>();
                params.put("bduss", AccountManager2.getInstance().getBduss());
                httpClient.post(url, new RequestParams(params), new BinaryHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            byte[] binaryData) {
                        try {
                            List<MessageMicro> list = ProtobufUtils.getMessageLiteList(binaryData);
                            // The decoded message list carries the Travel at index 1. A shorter
                            // list or a different type throws, which the catch below reports as a
                            // failure.
                            travel = (Travel) list.get(1);
                            if (travel != null) {
                                if (travel.hasFeedlist()) {
                                    recordFeedPositions(travel.getFeedlist().getFeedList());
                                    reportFeedShowList(travel.getFeedlist().getFeedList());
                                    if (travel.getFeedlist().hasMaxnum()) {
                                        // Replaces the default limit only when the server sends
                                        // one.
                                        maxNum = travel.getFeedlist().getMaxnum();
                                    }
                                }
                                // Code 1 is sent whether or not the response had a feed list.
                                controller.notifyChange(1);
                            } else {
                                ControlLogStatistics.getInstance().addArg("msg", "parse error");
                                ControlLogStatistics.getInstance().addLog("GoOutNewsError");
                                controller.notifyChange(2);
                            }
                        } catch (Exception e) {
                            ControlLogStatistics.getInstance().addLog("NewsAssistantPG.Failed");
                            e.printStackTrace();
                            ControlLogStatistics.getInstance().addArg("msg", "parse error");
                            ControlLogStatistics.getInstance().addLog("GoOutNewsError");
                            controller.notifyChange(2);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            byte[] binaryData,
                            Throwable error) {
                        ControlLogStatistics.getInstance().addLog("NewsAssistantPG.Failed");
                        controller.notifyChange(2);
                        ControlLogStatistics.getInstance().addArg("msg", error.getMessage());
                        ControlLogStatistics.getInstance().addLog("GoOutNewsError");
                    }

                });
            }
        }, "GoOutNews-fetch-data").start();
    }

    /**
     * Fetches one more page and appends it to travel. It needs travel and feedPositions from an
     * earlier loadTravelInfo, otherwise the append or position recording throws and code 2 is
     * sent.
     */
    public void loadFeedData(final String url){
        new NamedThread(new Runnable() {
            @Override
            public void run() {
                if (httpClient == null) {
                    httpClient = new SyncHttpClient();
                    httpClient.setTimeout(8000);
                }
                Map<String, String> params = new HashMap<>();
                params.put("bduss", AccountManager2.getInstance().getBduss());
                httpClient.post(url, new RequestParams(params), new BinaryHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            byte[] binaryData) {
                        try {
                            List<MessageMicro> list = ProtobufUtils.getMessageLiteList(binaryData);
                            Travel travel = (Travel) list.get(1);
                            // feedlist is updated before the hasFeedlist check, so hasMore sees
                            // this page even when it has no feed list.
                            feedlist = travel.getFeedlist();
                            if (travel.hasFeedlist()) {
                                recordFeedPositions(travel.getFeedlist().getFeedList());
                                reportFeedShowList(feedlist.getFeedList());
                                // Positions are recorded before the append, continuing numbering
                                // from the map's current size.
                                appendFeedList(feedlist);
                            }
                            // Code 3 tells the controller that a page was appended, as distinct
                            // from code 1 for the first load.
                            controller.notifyChange(3);
                        } catch (Exception e) {
                            e.printStackTrace();
                            controller.notifyChange(2);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            byte[] binaryData,
                            Throwable error) {
                        controller.notifyChange(2);
                    }

                });
            }
        }, "GoOutNews-fetch-feed-data")
                .start();
    }

    public Travel getTravel() {
        return travel;
    }

    public Feedlist getFeedlist() {
        return feedlist;
    }

    /**
     * Sends one range show log per feed from startPos to endPos inclusive. It does nothing if
     * travel or its feed list is missing.
     */
    public void reportFeedShowRange(final int startPos, final int endPos) {
        if (travel == null || travel.getFeedlist() == null) {
            return;
        }
        new NamedThread(new Runnable() {
            @Override
            public void run() {
                if (httpClient == null) {
                    httpClient = new SyncHttpClient();
                    httpClient.setTimeout(8000);
                }
                // The loop stops at the end of the list. For example, startPos 3, endPos 6 and 5
                // feeds sends logs for indices 3 and 4 only.
                for (int i = startPos; i<=endPos;i++){
                    List<Feed> feeds = travel.getFeedlist().getFeedList();
                    if (feeds == null || i >= feeds.size()){
                        break;
                    }
                    httpClient.get(buildShowLogUrl(feeds.get(i), CST_RANGE), new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                byte[] binaryData) {
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                byte[] binaryData,
                                Throwable error) {
                        }
                    });
                }
            }
        }, "GoOutNews-feed-show-log").start();
    }

    /**
     * Sends a whole-list show log for each feed in the given list. Both fetch paths call it for
     * each newly received page.
     */
    public void reportFeedShowList(final List<Feed> feedList) {
        if (feedList == null || feedList.size() == 0){
            return;
        }
        new NamedThread(new Runnable() {
            @Override
            public void run() {
                if (httpClient == null) {
                    httpClient = new SyncHttpClient();
                    httpClient.setTimeout(8000);
                }
                for (int i = 0; i<feedList.size(); i++){
                    httpClient.get(buildShowLogUrl(feedList.get(i), CST_LIST), new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                byte[] binaryData) {
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                byte[] binaryData,
                                Throwable error) {
                        }
                    });
                }
            }
        }, "GoOutNews-feed-show-log").start();
    }

    /**
     * Sends a single show log for the feed at pos in travel's list, and does nothing when pos is
     * not below the list size.
     */
    public void reportFeedShow(final int pos) {
        if (travel == null || travel.getFeedlist() == null) {
            return;
        }
        final List<Feed> feedList = travel.getFeedlist().getFeedList();
        if (pos < feedList.size()) {
            new NamedThread(new Runnable() {
                @Override
                public void run() {
                    if (httpClient == null) {
                        httpClient = new SyncHttpClient();
                        httpClient.setTimeout(8000);
                    }
                    httpClient.get(buildShowLogUrl(feedList.get(pos), CST_SINGLE), new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                byte[] binaryData) {
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                byte[] binaryData,
                                Throwable error) {
                        }
                    });
                }
            }, "GoOutNews-feed-show-log").start();
        }
    }

    /**
     * Builds the feedback URL on the caller's thread, then sends it on a worker thread. Building
     * it reads travel and feedPositions, so both must be set.
     */
    public void reportFeedFeedback(Feed feed, final int[] situationMask) {
        final String url = buildFeedbackLogUrl(feed, situationMask);
        new NamedThread(new Runnable() {
            @Override
            public void run() {
                if (httpClient == null) {
                    httpClient = new SyncHttpClient();
                    httpClient.setTimeout(8000);
                }
                httpClient.get(url, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            byte[] binaryData) {
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            byte[] binaryData,
                            Throwable error) {
                    }
                });
            }
        }, "GoOutNews-feed-feedback-log").start();
    }

    /**
     * Numbers the feeds consecutively from the map's current size. For example, a map of 3 entries
     * and a page of 2 feeds gives them 3 and 4. A repeated nid only overwrites its earlier index,
     * so the map does not grow for it.
     */
    private void recordFeedPositions(List<Feed> feedList){
        int start = feedPositions.size();
        for (Feed feed : feedList){
            feedPositions.put(feed.getNid(), start);
            start += 1;
        }
    }

    /**
     * Builds a GET show-log URL from the feed's id, jump url, title, log extra and ext fields,
     * together with the page's logid, the device cuid and the app version.
     */
    private String buildShowLogUrl(Feed feed, int cst) {
        StringBuilder builder = new StringBuilder();
        builder.append("https://stats.example/v.gif?ct=5&logFrom=map_travelinfo&platform=android&cst=" + cst);
        builder.append("&ssid=");
        // A logged-in user sends the page's ssid, anyone else sends "0".
        builder.append(URLEncodeUtils.urlEncode(AccountManager2.getInstance().isLogin()?travel.getFeedlist().getSsid():"0"));
        builder.append("&rid=");
        builder.append(URLEncodeUtils.urlEncode(feed.getNid()));
        builder.append("&url=");
        builder.append(URLEncodeUtils.urlEncode(feed.getJurl()));
        builder.append("&title=");
        builder.append(URLEncodeUtils.urlEncode(feed.getTitle()));
        builder.append("&logid=");
        builder.append(URLEncodeUtils.urlEncode(travel.getFeedlist().getLogid()));
        builder.append("&logExtra=");
        builder.append(URLEncodeUtils.urlEncode(feed.getLogextra()));
        builder.append("&extra=");
        builder.append(URLEncodeUtils.urlEncode(feed.getExt()));
        builder.append("&cuid=");
        builder.append(URLEncodeUtils.urlEncode(SysOSAPIv2.getInstance().getCuid()));
        builder.append("&version=");
        builder.append(SysOSAPIv2.getInstance().getVersionName());

        return builder.toString();
    }

    /**
     * Builds a feedback-log URL whose logExtra is JSON describing which of the feed's attention
     * reasons the user picked in situationMask.
     */
    private String buildFeedbackLogUrl(Feed feed, int[] situationMask) {

        JSONArray contentArray = new JSONArray();
        JSONArray sourceArray = new JSONArray();
        JSONArray tagArray = new JSONArray();
        JSONArray allreasonArray = new JSONArray();

        List<String> reasons = feed.getNewsAttentionList();
        int length = situationMask.length;
        // The mask must line up one-to-one with the feed's reasons, otherwise an empty string is
        // returned.
        if (length != reasons.size()){
            return "";
        }
        // Index 0 counts as content, and index 1 counts as source when frm is 1 and as tag
        // otherwise. Indices 2 and above count as tags. For example, mask {1,0,1} with reasons
        // [a,b,c] and frm 2 gives content [a], source [], tag [c].
        for (int i = 0; i < length; i++){
            if (i == 0 && situationMask[0] == 1){
                contentArray.put(reasons.get(0));
            }
            if (i == 1 && situationMask[1] == 1){
                if (feed.getFrm() == 1){
                    sourceArray.put(reasons.get(1));
                }else{
                    tagArray.put(reasons.get(1));
                }
            }
            if (i >= 2 && situationMask[i] == 1){
                tagArray.put(reasons.get(i));
            }
            // Every reason goes into all_reasons, whether or not it was selected.
            allreasonArray.put(reasons.get(i));
        }

        JSONObject extraObject = new JSONObject();
        try {
            // -1 marks a feed whose nid was never recorded by either fetch path.
            int pos = -1;
            if (feedPositions.containsKey(feed.getNid())){
                pos = feedPositions.get(feed.getNid());
            }
            extraObject.put("pos", pos);
            extraObject.put("rid", feed.getNid());
            extraObject.put("extra", feed.getExt());
            // Source type 1 pairs with frm 1, and every other frm value maps to 2.
            extraObject.put("sourcetype", feed.getFrm() == 1?1:2);
            extraObject.put("tpltype", "");
            extraObject.put("all_reasons", allreasonArray);
            extraObject.put("flow", 3);
            extraObject.put("st", "news");
            extraObject.put("content", contentArray);
            extraObject.put("source", sourceArray);
            extraObject.put("tag", tagArray);
        } catch (Exception e) {
        }

        StringBuilder builder = new StringBuilder();
        builder.append("https://stats.example/v.gif?tid=225&ct=5&cst=2&logFrom=map_travelinfo&logInfo=l4");
        builder.append("&logExtra=");
        builder.append(URLEncodeUtils.urlEncode(extraObject.toString()));
        builder.append("&ssid=");
        builder.append(URLEncodeUtils.urlEncode(AccountManager2.getInstance().isLogin()?travel.getFeedlist().getSsid():"0"));
        builder.append("&sid=");
        builder.append("&logid=");
        builder.append(URLEncodeUtils.urlEncode(travel.getFeedlist().getLogid()));
        builder.append("&cuid=");
        builder.append(URLEncodeUtils.urlEncode(SysOSAPIv2.getInstance().getCuid()));
        builder.append("&cua=");
        builder.append("&cut=");
        builder.append("&cfrom=");
        // The r parameter is "l" followed by the current time in milliseconds.
        builder.append("&r=l");
        builder.append(System.currentTimeMillis());

        return builder.toString();
    }
}
