/*
 * Collects yellow-banner notices from several sources and decides which one to post as a sticky
 * NoticeEvent. The sources include a cached notice-bar request, long-link pushes on channels 8 and
 * 9, local-map update events, network status events and a profile reminder. register2 subscribes
 * to the event bus and starts the sources; two seconds later InitTask runs on the executor, ends
 * the pending phase and offers the lightest-weight queued notice. While pending or in the
 * background, addNotice keeps one queued notice per type; in the foreground it posts through
 * shouldShow, which compares weights against currentNotice. setCurrentNotice empties the queue and
 * remembers the id, so addNotice rejects that notice afterwards.
 */
package com.baidu.baidumaps.base.notice;

import android.text.TextUtils;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.base.localmap.LocalMapTipsProvider;
import com.baidu.baidumaps.common.localmap.LocalMapUpdateModel;
import com.baidu.baidumaps.operation.OperationManager;
import com.baidu.baidumaps.ugc.usercenter.goout.LiveRoomEntry;
import com.baidu.baidumaps.ugc.usercenter.goout.MessageCenter;
import com.baidu.mapframework.api2.ComAPIManager;
import com.baidu.mapframework.api2.ComLongLinkDataCallback;
import com.baidu.mapframework.api2.EComLongLinkStatus;
import com.baidu.mapframework.cache.BaseCcEvent;
import com.baidu.mapframework.cache.CcManager;
import com.baidu.mapframework.cache.CcResultEvent;
import com.baidu.mapframework.cache.CcSubscriber;
import com.baidu.mapframework.common.beans.map.NetworkStatusEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.component2.ComException;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.basic.BMExecutorsManager;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.newsearch.UrlProviderFactory;
import com.baidu.platform.comapi.newsearch.params.CommonSearchParam;
import com.baidu.platform.comapi.newsearch.params.SearchParams;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.NamedThreadFactory;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public final class YellowNoticeManager implements BMEventBus.OnEvent {

    /**
     * Two-thread scheduled pool, static; in this class it is used only to run the delayed
     * InitTask.
     */
    private static final ScheduledExecutorService executor = BMExecutorsManager
            .newScheduledThreadPool(2, new NamedThreadFactory("YBController"));
    /**
     * Queued notices waiting to be shown. Filled through addNotice, it holds at most one entry per
     * type, and showTopNotice sorts it in place by weight.
     */
    private List<BannerModel> notices = new ArrayList<BannerModel>(); // 实际的数据
    /**
     * True until InitTask runs. It is volatile because InitTask writes it on the executor thread
     * without holding the lock, while synchronized methods read it.
     */
    private volatile boolean pendingInit = true;
    /**
     * Banner reported as showing. shouldShow compares new weights against it, and removeNotice
     * hides it when its type is removed.
     */
    private BannerModel currentNotice;

    /**
     * Ids of notices that were made current. isDismissed rejects any notice whose id is listed;
     * entries are only ever added.
     */
    private List<String> dismissedIds = new ArrayList<>();
    /**
     * Set by setForeground; while it is false, addNotice queues notices instead of posting them.
     */
    private boolean foreground = false;
    /**
     * Lets the subscriber write the yellowNoticeGet log once. The first logged response clears it,
     * and setLogEnabled can set it again.
     */
    private boolean logEnabled = true;
    /**
     * Decides whether a network status event adds the network banner or removes it.
     */
    private boolean showNetworkBanner = false;

    // 自定义静态内部类生成单例对象
    private static final class SingletonHolder {
        /**
         * Holder idiom: the instance is created lazily and once, on the first getInstance call.
         */
        private static final YellowNoticeManager INSTANCE = new YellowNoticeManager();
    }

    // 私有构造函数
    private YellowNoticeManager() {

    }

    /**
     * 单例
     */
    public static YellowNoticeManager getInstance() {
        return YellowNoticeManager.SingletonHolder.INSTANCE;
    }

    // 注册事件和各种回调
    public void register2() {
        // Only local-map updates and network status changes are received; onEvent dispatches them.
        BMEventBus.getInstance().regist(this, LocalMapUpdateModel.class, NetworkStatusEvent.class);
        // Starts the notice sources at once, so early notices arrive while pendingInit is still
        // true and are queued.
        init();

        // 延迟两秒初始化状态
        executor.schedule(new InitTask(), 2, TimeUnit.SECONDS);

    }

    /**
     * Runs once on the executor thread: it prepares the icon map, ends the pending phase, adds the
     * profile reminder if configured, then shows the best queued notice.
     */
    private class InitTask implements Runnable {

        @Override
        public void run() {
            // 延迟初始化IconMap
            initIconMap();
            // Cleared before the reminder is added, so from here on addNotice queues or posts
            // based only on foreground.
            pendingInit = false;

            if (MessageCenter.getInstance().isFirstRequest()) {
                MessageCenter.getInstance().postLatestNotification();
            }

            // 添加完善个人信息提醒
            if (GlobalConfig.getInstance().shouldShowPerfectNotice()) {
                addPerfectInfoNotice();
            }

            // Offers the lightest-weight queued notice to shouldShow; with an empty queue nothing
            // is posted.
            showTopNotice();
        }
    }

    /**
     * 根据权重、持久化信息和对应列表的状态判断，添加黄条
     *
     * @param newModel
     */
    public synchronized void addNotice(BannerModel newModel) {

        // 已显示，已操作，不再显示
        if (isDismissed(newModel) || isOperationHandled(newModel)) {
            // A notice with a dismissed id, or one the operation manager has already shown, is
            // dropped before queueing, posting or logging.
            return;
        }

        // Queue path, taken before InitTask runs or while in the background; otherwise the notice
        // goes straight to showNotice without entering the queue.
        if (pendingInit || !foreground) {
            if (!notices.isEmpty()) {
                boolean replaced = false;
                for (int i = 0; i < notices.size(); i++) {
                    BannerModel model = notices.get(i);
                    // 如果是同一id的通知，不进行处理
                    if (!TextUtils.isEmpty(newModel.id)) {
                        if (TextUtils.equals(model.id, newModel.id)) {
                            return;
                        }
                    }
                    // Only one notice per type is kept. Example: with a queued type 3 at weight
                    // 300, a new type 3 at weight 350 replaces it at the same index, while one at
                    // 250 is dropped because 300 > 250.
                    if (model.type == newModel.type) {
                        // 权重低的不进行处理
                        if (model.weight > newModel.weight) {
                            return;
                        }
                        notices.remove(i);
                        notices.add(i, newModel);
                        replaced = true;
                        break;
                    }
                }
                // 没有同类型的通知时，加入列表
                if (!replaced) {
                    notices.add(newModel);
                }
            } else {
                notices.add(newModel);
            }
        } else {
            showNotice(newModel);
        }

        // 添加统计信息
        if (!TextUtils.isEmpty(newModel.logTag)) {
            if (newModel.type != YellowNoticeConstants.TYPE_TOPIC_ALT
                    && newModel.type != YellowNoticeConstants.TYPE_TOPIC) {
                ControlLogStatistics.getInstance().addArg("type", newModel.logTag);
            } else {
                ControlLogStatistics.getInstance().addArg("topic", newModel.logTag);
            }
        }
        // The receive log is added even when logTag is empty.
        ControlLogStatistics.getInstance().addLog("BaseMapPG.yellowNoticeReceive");

    }

    /**
     * Posts a sticky show event only if shouldShow accepts the notice; the notice is neither
     * queued nor recorded as current.
     */
    public void showNotice(BannerModel model) {
        if (shouldShow(model)) {
            BMEventBus.getInstance().postSticky(new NoticeEvent(model, true));
        }
    }

    /**
     * Removes every queued notice of the given type. Only type is compared, so a bare model with
     * just its type set is enough, as the network handler uses it.
     */
    public synchronized void removeNotice(BannerModel model) {
        if (!notices.isEmpty()) {
            for (int i = 0; i < notices.size(); i++) {
                BannerModel m = notices.get(i);
                if (m.type == model.type) {
                    notices.remove(i);
                    // Steps back after a removal so the element that shifted into index i is also
                    // checked.
                    i--;
                }
            }
        }
        // 如果当前正在显示，那么关闭
        if (currentNotice != null && currentNotice.type == model.type) {
            // The hide event carries the passed model, not currentNotice, and currentNotice is
            // left unchanged.
            NoticeEvent event = new NoticeEvent(model, false);
            BMEventBus.getInstance().postSticky(event);
        }
    }

    /**
     * Sorts the queue in place by ascending weight and offers the first entry to showNotice; the
     * queue itself is not emptied.
     */
    public synchronized void showTopNotice() {
        if (!notices.isEmpty()) {
            // 按权重，升序排序
            Collections.sort(notices, new NoticeComparator());
            BannerModel topNotice = notices.get(0);
            showNotice(topNotice);
        }
    }

    // 内部规则校验
    private synchronized boolean isDismissed(BannerModel model) {
        // Linear scan of dismissedIds; a notice without an id is never treated as dismissed.
        if (!TextUtils.isEmpty(model.id)) {
            for (String id : dismissedIds) {
                if (model.id.equals(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    // 内部规则校验
    private boolean isOperationHandled(BannerModel model) {
        // A notice without an id is never considered handled by the operation manager.
        if (TextUtils.isEmpty(model.id)) {
            return false;
        }
        return OperationManager.getInstance().isYellowBannerShown(model.id);
    }

    /**
     * Builds the fixed profile-completion reminder at weight 500, the largest listed priority, and
     * routes it through addNotice like any other notice.
     */
    private void addPerfectInfoNotice() {
        BannerModel model = new BannerModel();
        model.url = "baidumap://map/gopage?page=userInfoPage";
        model.title = "完善个人信息，让百度地图更懂你";
        model.weight = YellowNoticeConstants.PRIORITY_USER_INFO;
        model.type = YellowNoticeConstants.TYPE_USER_INFO;
        model.logTag = "userInfoCom";
        addNotice(model);
    }

    /**
     * Maps icon keys to drawable ids; it is filled by InitTask, or on the first getIconRes call if
     * that comes earlier.
     */
    private Map<String, Integer> iconResIds;

    private void initIconMap() {
        iconResIds = new HashMap<>();
        iconResIds.put(YellowNoticeConstants.ICON_NETWORK, R.drawable.icon_yellow_banner_network);
        iconResIds.put(YellowNoticeConstants.ICON_CAR, R.drawable.icon_yellow_banner_car);
        iconResIds.put(YellowNoticeConstants.ICON_TOGETHER,
                R.drawable.icon_yellow_banner_together);
        iconResIds
                .put(YellowNoticeConstants.ICON_NOTICE, R.drawable.icon_yellow_banner_notice);
        iconResIds.put(YellowNoticeConstants.ICON_LOCAL_MAP,
                R.drawable.icon_yellow_banner_localmap);
    }

    /**
     * Looks up the drawable for an icon key from YellowNoticeConstants, building the map first if
     * InitTask has not run yet.
     */
    public int getIconRes(String icon) {
        if (iconResIds == null) {
            initIconMap();
        }
        return iconResIds.get(icon);
    }

    /**
     * Launch time in milliseconds from setStartTime; 0 means unset, in which case the logged
     * getTime is 0.
     */
    private long startTimeMillis;

    /**
     * With no current banner, shouldShow accepts the next notice whatever its weight.
     */
    public synchronized void clearCurrent() {
        currentNotice = null;
    }

    /**
     * A lower weight is a higher priority. Example: with the current weight at 300, a notice of
     * 200 or 300 is shown and one of 400 is refused; weight 1 always passes.
     */
    private boolean shouldShow(BannerModel model) {
        // 规则，对于当前不存在，或者新消息权级小于等于当前消息，则允许显示
        if (model.weight == YellowNoticeConstants.PRIORITY_HIGHEST
                || currentNotice == null
                || model.weight <= currentNotice.weight) {
            return true;
        }
        return false;
    }

    /**
     * Empties the whole queue and records the id, so addNotice and the subscriber reject this
     * notice from then on.
     */
    public synchronized void setCurrentNotice(BannerModel model) {
        // 当前一条生效后，那么应该清空所有操作
        notices.clear();
        currentNotice = model;
        if (!TextUtils.isEmpty(model.id)) {
            dismissedIds.add(model.id);
        }
    }

    @Override
    public void onEvent(Object obj) {
        // Routes each registered event type to its typed handler and ignores any other object.
        if (obj instanceof NetworkStatusEvent) {
            onEventMainThread((NetworkStatusEvent) obj);
        } else if (obj instanceof LocalMapUpdateModel) {
            onEventMainThread((LocalMapUpdateModel) obj);
        }
    }

    private void onEventMainThread(LocalMapUpdateModel localMapUpdateModel) {
        // A local-map tip is offered only when auto download is off and tip text is available.
        if (!GlobalConfig.getInstance().isAutoDownload() && localMapUpdateModel != null) {
            String tips = LocalMapTipsProvider.getUpdateTips();
            if (!TextUtils.isEmpty(tips)) {
                BannerModel model = new BannerModel();
                model.title = tips;
                model.url = "baidumap://map/gopage?page=offlinemap";
                model.weight = YellowNoticeConstants.PRIORITY_LOCAL_MAP;
                model.type = YellowNoticeConstants.TYPE_LOCAL_MAP;
                model.logTag = "localmap";
                addNotice(model);
            }
        }
    }

    private void onEventMainThread(NetworkStatusEvent event) {
        // The event payload is not read; showNetworkBanner alone decides between adding and
        // removing the banner.
        if (showNetworkBanner) {
            BannerModel model = new BannerModel();
            model.title = "网络异常，请检查网络设置。";
            model.weight = YellowNoticeConstants.PRIORITY_NETWORK;
            model.type = YellowNoticeConstants.TYPE_NETWORK;
            model.logTag = "network";
            model.icon = YellowNoticeConstants.ICON_NETWORK;
            // -1 is the same value the subscriber stores when the server sends a showtime of 0.
            model.showTime = -1;
            addNotice(model);
        } else {
            // Only the type is needed, because removeNotice matches queued and current notices by
            // type.
            BannerModel model = new BannerModel();
            model.type = YellowNoticeConstants.TYPE_NETWORK;
            removeNotice(model);
        }
    }

    public boolean isShowNetworkBanner() {
        return showNetworkBanner;
    }

    public void setShowNetworkBanner(boolean shouldShowNetworkBanner) {
        this.showNetworkBanner = shouldShowNetworkBanner;
    }

    public void setStartTime(long startRecord) {
        startTimeMillis = startRecord;
    }

    public synchronized void setForeground(boolean foreground) {
        this.foreground = foreground;
        // Coming to the foreground after InitTask re-offers the top queued notice; before InitTask
        // the flag is only stored.
        if (this.foreground && !pendingInit) {
            showTopNotice();
        }
    }

    // 标记统计信息，当前启动阶段仅统计一次
    public void setLogEnabled(boolean shouldAddLog) {
        logEnabled = shouldAddLog;
    }

    /**
     * Sets up the request source and the push source; register2 calls it before scheduling
     * InitTask.
     */
    public void init() {
        // 初始化
        subscribeNoticeBar(); // NoticeBarSubscriber
        registerLongLink(); // LongLinkCallback
    }

    /**
     * 订阅
     */
    private void subscribeNoticeBar() {
        // The subscriber is added before the request is sent, so the result event has a listener.
        CcManager.getSubscriberCenter().subscribe(new NoticeBarSubscriber());
        HashMap<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("qt", "nb");
        mapParams.put("cuid", SysOSAPIv2.getInstance().getCuid());
        // The city code is concatenated with an empty string to pass it as text.
        mapParams.put("city_id", GlobalConfig.getInstance().getLastLocationCityCode() + "");
        String url = UrlProviderFactory.getUrlProvider().getClientUrl() + "/imap/imsg/c";
        CommonSearchParam sp = new CommonSearchParam(url, mapParams);
        sp.setHasPhoneInfo(true);
        sp.setHasSign(true);
        // The request and its result event share the noticebar key used by NoticeBarEvent and
        // NoticeBarRequest.
        CcManager.getRequestCenter().request("noticebar", new NoticeBarRequest(sp));
    }

    private void registerLongLink() {
        try {
            // 注册推送
            ComAPIManager.getComAPIManager().getLongLinkApi(8)
                    .register(new LongLinkCallback());// 黄条协议
            ComAPIManager.getComAPIManager().getLongLinkApi(9)
                    .register(new LongLinkCallback());// 黄条协议
        } catch (ComException e) {
        }
    }

    /** Same log as logNoticeMessageGet, written when the message centre fetches notices. */
    public void logNoticeGet() {
        logNoticeMessageGet();
    }

    // 记录黄条消息获取的统计信息
    public void logNoticeMessageGet() {
        // Records the network type and the time elapsed since setStartTime, then adds the
        // message-get log. The subscriber writes the same two args under a different log name.
        ControlLogStatistics.getInstance().addArg(
                "networkType",
                NetworkUtil.isWifiState(AppContextHolder.getContext()) ? "wifi" : "unwifi");
        ControlLogStatistics.getInstance().addArg(
                "getTime",
                startTimeMillis == 0 ? 0 : (int) (System.currentTimeMillis() - startTimeMillis));
        ControlLogStatistics.getInstance().addLog("BaseMapPG.yellowNoticeMsgGet");
    }

    /**
     * Cache result event whose payload is the raw response text, keyed noticebar.
     */
    public static class NoticeBarEvent extends CcResultEvent<String> {

        public NoticeBarEvent() {
            super("noticebar", String.class);
        }
    }

    /**
     * Request for the noticebar key; its result arrives as a NoticeBarEvent.
     */
    class NoticeBarRequest extends BaseCcEvent<NoticeBarEvent> {

        public NoticeBarRequest(SearchParams sp) {
            super("noticebar", sp, NoticeBarEvent.class, false);
        }

    }

    /**
     * Parses the noticebar response into a banner. The banner goes either to the live-room entry
     * or through addNotice.
     */
    class NoticeBarSubscriber extends CcSubscriber<NoticeBarEvent> {

        public NoticeBarSubscriber() {
            super(NoticeBarEvent.class);
        }

        @Override
        public void onEvent(NoticeBarEvent event) {
            String data = event.getResult();
            try {
                // data, template, topic, id, weight, content, title and icon are required. If any
                // of them is missing, JSONException is thrown and the response is skipped.
                JSONObject object = new JSONObject(data);
                JSONObject dataObj = object.getJSONObject("data");
                int template = dataObj.getInt("template");
                String log = dataObj.getString("topic");
                String id = dataObj.getString("id");
                int weight = dataObj.getInt("weight");
                JSONObject content = dataObj.getJSONObject("content");
                String title = content.getString("title");
                String icon = content.getString("icon");
                JSONObject actionObj = content.optJSONObject("action");
                String action_scheme = "";
                if (actionObj != null) {
                    action_scheme = actionObj.optString("action_scheme");
                }
                // The rule block is optional; without it, showtime, starttime and endtime stay 0.
                JSONObject rule = dataObj.optJSONObject("rule");
                int showtime = 0;
                int startTime = 0;
                int endTime = 0;
                if (rule != null) {
                    if (rule.has("showtime")) {
                        // A server showtime of 0 is stored as -1, so the model holds 0 only when
                        // showtime is absent. Example: 5 stays 5, and 0 becomes -1.
                        if (rule.getInt("showtime") == 0) {
                            showtime = -1;
                        } else {
                            showtime = rule.getInt("showtime");
                        }
                    }

                    startTime = rule.optInt("starttime", 0);
                    endTime = rule.optInt("endtime", 0);
                }

                BannerModel model;

                // A notice whose action opens the liveroom component becomes a LiveRoomNotice and
                // bypasses the banner queue; roomId and roomName are not set here.
                if (action_scheme.startsWith("baidumap://map/component?comName=liveroom")) {
                    model = new LiveRoomNotice();
                } else {
                    model = new BannerModel();
                }

                // A notice with an empty title is discarded.
                if (!TextUtils.isEmpty(title)) {
                    model.title = title;
                    model.url = action_scheme;
                    model.logTag = log;
                    model.id = id;
                    model.icon = icon;
                    model.weight = weight;
                    model.showTime = showtime;
                    model.startTime = startTime;
                    model.endTime = endTime;

                    // Every template ends as TYPE_TOPIC. Template 2 also requires a non-empty icon
                    // and drops the notice otherwise.
                    if (template == 1) {
                        model.type = YellowNoticeConstants.TYPE_TOPIC;
                    } else if (template == 2) {
                        if (TextUtils.isEmpty(icon)) {
                            return;
                        }
                        model.type = YellowNoticeConstants.TYPE_TOPIC;
                        model.icon = icon;
                    } else {
                        model.type = YellowNoticeConstants.TYPE_TOPIC;
                    }

                    // Checked here so that dismissed ids are also filtered before the live-room
                    // entry sees them; addNotice repeats the check for banners.
                    if (!isDismissed(model)) {
                        if (model instanceof LiveRoomNotice) {
                            // 发送到直播入口数据Model
                            LiveRoomEntry.getInstance().setModelAndRefresh((LiveRoomNotice) model);
                        } else {
                            addNotice(model);
                            // The get log is written only for responses flagged with ccapi 1, and
                            // only once while logEnabled stays set.
                            if (dataObj.optInt("ccapi", 0) == 1) {
                                if (logEnabled) {
                                    logEnabled = false;
                                    ControlLogStatistics.getInstance().addArg(
                                            "networkType",
                                            NetworkUtil.isWifiState(AppContextHolder.getContext()) ? "wifi"
                                                    : "unwifi");
                                    ControlLogStatistics.getInstance().addArg(
                                            "getTime",
                                            startTimeMillis == 0 ? 0
                                                    : (int) (System.currentTimeMillis() - startTimeMillis));
                                    ControlLogStatistics.getInstance().addLog(
                                            "BaseMapPG.yellowNoticeGet");
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
            }
        }

    }

    /**
     * Handles push payloads from both long-link channels. It returns true only when it builds a
     * car banner and passes it to addNotice.
     */
    class LongLinkCallback implements ComLongLinkDataCallback {

        @Override
        public boolean onReceiveData(EComLongLinkStatus eStatus, int methodId,
                byte[] dataBuffer, boolean isSucc) {
            String result;
            String title;
            String ext;
            try {
                // The bytes are decoded with the platform default charset.
                result = new String(dataBuffer);
                JSONObject json = new JSONObject(result);

                // A payload without a true yellow_item flag is not consumed.
                if (!json.optBoolean("yellow_item")) {
                    return false;
                }

                title = json.optString("title");
                ext = json.optString("ext");

                // Both title and ext must be non-empty; ext becomes the banner url.
                if (TextUtils.isEmpty(title) || TextUtils.isEmpty(ext)) {
                    return false;
                }
            } catch (Exception e) {
                // Any exception, including a null buffer, makes the callback return false.
                return false;
            }

            // Push banners carry no id, so the dismissed and operation checks never block them,
            // and they are de-duplicated by type only.
            BannerModel model = new BannerModel();
            model.url = ext;
            model.title = title;
            model.type = YellowNoticeConstants.TYPE_CAR;
            model.weight = YellowNoticeConstants.PRIORITY_CAR;
            model.icon = YellowNoticeConstants.ICON_CAR;
            model.logTag = "usecar";
            addNotice(model);
            return true;
        }
    }

    /**
     * Raw Comparator that orders banners by ascending weight for showTopNotice.
     */
    private class NoticeComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareByWeight((BannerModel) lhs, (BannerModel) rhs);
        }

        public int compareByWeight(BannerModel lhs, BannerModel rhs) {
            return lhs.weight < rhs.weight ? -1 : 1;
        }
    }
}
