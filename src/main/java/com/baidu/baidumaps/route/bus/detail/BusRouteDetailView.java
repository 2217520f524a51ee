/*
 * Shows the detail panel for bus route plans: a pager of route summaries read from the shared
 * BusRouteManager, with share, screenshot, error-report and favorite buttons. Paging writes the
 * chosen plan back to BusRouteManager.selectedIndex, which the buttons, the favorite lookup and
 * the reminder and follow callbacks all read. Results of presenter and favorite requests come back
 * as RouteMessage codes on EventBus, which arrive only between onShow and onHide. Walking
 * navigation to the end of a segment starts at once, shows a too-close toast, or shows a dialog
 * whose six-second countdown starts navigation unless it is cancelled. onHide clears presenter and
 * parentFragment, and onShow fetches presenter again.
 */
package com.baidu.baidumaps.route.bus.detail;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.base.util.MapAnimationUtils;
import com.baidu.baidumaps.base.widget.CustomViewPager;
import com.baidu.baidumaps.common.config.CommonConfigManager;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.common.util.PeriodicReminder;
import com.baidu.baidumaps.favoritesync.FavoriteSyncHelper;
import com.baidu.baidumaps.route.RouteMessage;
import com.baidu.baidumaps.route.bus.adapter.BusDetailPagerAdapter;
import com.baidu.baidumaps.route.bus.helper.BusRouteController;
import com.baidu.baidumaps.route.bus.manager.BusRouteManager;
import com.baidu.baidumaps.route.bus.widget.RouteMapHelper;
import com.baidu.baidumaps.route.intercity.plan.IntercityRouteUtil;
import com.baidu.baidumaps.route.page.RouteResultDetailSegmentMapPage;
import com.baidu.baidumaps.route.result.RouteSearchManager;
import com.baidu.baidumaps.route.tools.MapTimerManager;
import com.baidu.baidumaps.route.tools.RouteScreenshot;
import com.baidu.baidumaps.route.util.ArrivalRemindManager;
import com.baidu.baidumaps.route.util.BusRouteResultHelper;
import com.baidu.baidumaps.route.util.BusSegmentUtil;
import com.baidu.baidumaps.route.util.FavRouteManager;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.baidumaps.share.social.dispatch.ShareDispatcher;
import com.baidu.baidumaps.ugc.erroreport.helper.ErrorReportChecker;
import com.baidu.baiduwalknavi.data.NaviRouteInfo;
import com.baidu.baiduwalknavi.navigation.WalkNaviStarter;
import com.baidu.baiduwalknavi.ui.WNavigatorProvider;
import com.baidu.entity.pb.Bus;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.common.system.network.NetworkUtils;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.stats.StatisticsManager;
import com.baidu.platform.comapi.util.ThreadUtil;
import com.baidu.sapi2.ui.activity.SmsLoginActivity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class BusRouteDetailView extends RelativeLayout implements
        ViewPager.OnPageChangeListener, View.OnClickListener, PeriodicReminder.ReminderCallback {
    /**
     * Period in milliseconds of the follow timer started in onShow; each period calls onRemind.
     */
    public static final int REFRESH_INTERVAL = 5000;
    /**
     * Tag under which MapTimerManager keeps the follow timer, so onHide can cancel the same timer
     * onShow started.
     */
    public static final String FOLLOW_TIMER_TAG = "REFRESH_FOLLOW_TIMER_TAG";
    /**
     * Length of the too-far dialog countdown; onFinish starts walking navigation when it runs out.
     */
    private static final int COUNTDOWN_MILLIS = 6 * 1000;
    private static final int TICK_MILLIS = 1000;
    /**
     * Request code for the login screen; onActivityResult matches it to retry the favorite action
     * and forwards all other codes to the share dispatcher.
     */
    private static final int REQUEST_LOGIN = 2009;
    private RouteScreenshot screenshotTask;//路线截图类
    private BusDetailPagerAdapter routeAdapter;//路线适配器
    private BMAlertDialog remindDialog;//提醒对话框
    /**
     * Favorite lookup started in setupViews; onHide cancels it so its result is not applied to the
     * label.
     */
    private FavoriteKeyTask favoriteTask;
    /**
     * Kept so that a new too-far prompt first dismisses the previous one, and so the countdown can
     * update its text.
     */
    private BMAlertDialog tooFarDialog;
    /**
     * Segment chosen for walking navigation, stored so the countdown can recompute the segment's
     * end name and end point later.
     */
    private int segmentIndex;
    private Fragment parentFragment;//父视图
    /**
     * Time of the last accepted click, used by onClick to ignore taps less than one second apart.
     */
    private long lastClickTime = 0L;
    private TextView favoriteText = null;
    private ImageView favoriteIcon = null;
    private View topShadow = null;
    private BusRouteController presenter = null;//主导器
    private View rootView = null;//根视图
    private ShareDispatcher shareHelper = null;//分享
    private CustomViewPager pager = null;//各子视图

    public BusRouteDetailView(Context context) {
        super(context);
        init();
    }

    /**
     * Initialize view.
     */
    public void init() {
        // The controller is shared, and onShow fetches it again because onHide sets this field to
        // null.
        presenter = BusRouteController.getInstance();
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_busroute_detail, this);
        // The parent's setVisibility is called because this class overrides setVisibility to act
        // only on the pager; the panel starts invisible and is shown with an animation 10 ms
        // later.
        super.setVisibility(View.INVISIBLE);
        setupViews();
        presenter.logWalkNaviShow(BusRouteManager.getInstance().selectedIndex);
        rootView.postDelayed(new Runnable() {

            @Override
            public void run() {
                MapAnimationUtils.showWithAnimation(rootView, 100);
                BusRouteDetailView.super.setVisibility(View.VISIBLE);

            }
        }, 10);
    }

    /**
     * Set up all the views.
     */
    private void setupViews() {
        // On a restricted network the share button is hidden; it still gets its listener.
        if (NetworkUtils.isRestricted(AppContextHolder.getContext())) {
            rootView.findViewById(R.id.btn_share).setVisibility(View.GONE);
        }
        rootView.findViewById(R.id.btn_share).setOnClickListener(this);
        rootView.findViewById(R.id.btn_screenshot).setOnClickListener(this);
        rootView.findViewById(R.id.btn_correction).setOnClickListener(this);
        rootView.findViewById(R.id.btn_favorites).setOnClickListener(this);
        favoriteText = (TextView) rootView.findViewById(R.id.tv_collect);
        favoriteIcon = (ImageView) rootView.findViewById(R.id.iv_collect);
        topShadow = rootView.findViewById(R.id.top_shadow_back);
        if (CommonConfigManager.getInstance().isScreenshotRedPointVisible()) {
            rootView.findViewById(R.id.redpoint_screenshot).setVisibility(View.VISIBLE);
        }
        pager = (CustomViewPager) rootView.findViewById(R.id.pager);
        routeAdapter = new BusDetailPagerAdapter();//创建路由适配器
        pager.setAdapter(routeAdapter);//pager设置适配器
        routeAdapter.setItems(BusRouteManager.getInstance().busLegSummaries);//适配器设置摘要
        routeAdapter.notifyDataSetChanged();//适配器更新已设置数据
        // Pager positions are one ahead of route indices, so route 0 is page 1; onPageSelected,
        // the screenshot and the reminder refresh all use the same offset.
        pager.setCurrentItem(BusRouteManager.getInstance().selectedIndex + 1);//pager设置页面
        pager.setOnPageChangeListener(this);
        // The favorite key is looked up off the main thread, and the favorite label is updated
        // when the lookup finishes.
        favoriteTask = new FavoriteKeyTask();
        favoriteTask.execute();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // clampRouteIndex may move the page to another position, and getPrevRouteIndex turns the
        // page into a route index that is stored as the selected plan before anything else reads
        // it.
        int gotoPosition = presenter.clampRouteIndex(position);
        int realIndex = presenter.getPrevRouteIndex(position);
        BusRouteManager.getInstance().selectedIndex = realIndex;
        // Each selection starts a new lookup, so the favorite label matches the newly selected
        // plan.
        new FavoriteKeyTask().execute();
        // When the page was clamped, the pager jumps to the clamped page without animation, which
        // raises onPageSelected again for that page, so logging and the delayed message are sent
        // only for the final page.
        if (gotoPosition != position) {
            pager.setCurrentItem(gotoPosition, false);
        } else {
            HashMap<String, Object> logMap = new HashMap<String, Object>();
            logMap.put("index", realIndex);
            logMap.put("status", presenter.getScrollStateName());
            logMap.put("redis_key", BusRouteManager.getInstance().getRedisKey());
            ControlLogStatistics.getInstance().addLogWithArgs("BusDMapPG.changePlan", new JSONObject(logMap));

            presenter.logWalkNaviShow(realIndex);
            if (!TextUtils.isEmpty(presenter.fromTag)) {
                ControlLogStatistics.getInstance().addArg("state", presenter.fromTag);
                ControlLogStatistics.getInstance().addLog("BusDMapPG.switchState");
            }
            // RouteMessage code 1015 is posted 200 ms after the page settles.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    RouteMessage mMsg = new RouteMessage();
                    mMsg.what = 1015;
                    EventBus.getDefault().post(mMsg);
                }
            }, 200);
        }
    }

    public CustomViewPager getPager() {
        return pager == null ? null : pager;
    }

    /**
     * Only the pager's visibility changes; the panel itself is made visible once in init through
     * the parent's method.
     */
    public void setVisibility(int visibility) {
        if (pager != null) pager.setVisibility(visibility);
    }

    public void setFather(Fragment father) {
        parentFragment = father;
    }

    /**
     * A null key means the current plan is not a favorite: the label reads 收藏 with the plain icon,
     * and any other key shows 已收藏 with the selected icon.
     */
    private void updateFavoriteState(String favKey) {
        if (favKey == null) {
            favoriteText.setText("收藏");
            favoriteIcon.setImageResource(R.drawable.icon_poi_fav);
        } else {
            favoriteText.setText("已收藏");
            favoriteIcon.setImageResource(R.drawable.icon_poi_fav_selected);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are debounced: with an accepted tap at 0 ms, a tap at 600 ms is dropped and a tap
        // at 1000 ms is accepted and becomes the new reference time.
        if (System.currentTimeMillis() - lastClickTime >= 1000) {
            lastClickTime = System.currentTimeMillis();
            switch (v.getId()) {
                case R.id.btn_share: {
                    HashMap<String, Object> logMap = new HashMap<String, Object>();
                    logMap.put("index", BusRouteManager.getInstance().selectedIndex);
                    logMap.put("redis_key", BusRouteManager.getInstance().getRedisKey());
                    Point myLocPoint = RouteSearchUtils2.getCurrentLocationPoint();
                    if (myLocPoint != null) {
                        logMap.put("lx", myLocPoint.getIntX());
                        logMap.put("ly", myLocPoint.getIntY());
                    }
                    ControlLogStatistics.getInstance().addLogWithArgs("BusRouteDPG.shareBt", new JSONObject(logMap));
                    //分享路线
                    presenter.requestShareUrl();
                    break;
                }
                case R.id.btn_screenshot: {
                    HashMap<String, Object> logMap = new HashMap<String, Object>();
                    logMap.put("index", BusRouteManager.getInstance().selectedIndex);
                    logMap.put("redis_key", BusRouteManager.getInstance().getRedisKey());
                    ControlLogStatistics.getInstance().addLogWithArgs("BusRouteDPG.shotScreenButton", new JSONObject(logMap));
                    //截取路线图，报存至相册
                    if (!StorageSettings.getInstance().isHasExternalStoragePermission()) {
                        MToast.show(AppContextHolder.getContext(), "保存失败，请检查手机权限!");
                        return;
                    }

                    // parentFragment must already be set through setFather, and must not yet be
                    // cleared by onHide, for the progress dialog to get an activity.
                    MProgressDialog.show(parentFragment.getActivity(), "", "");

                    // The screenshot red point is cleared the first time the button is used, both
                    // on screen and in the stored config.
                    if (CommonConfigManager.getInstance().isScreenshotRedPointVisible()) {
                        rootView.findViewById(R.id.redpoint_screenshot).setVisibility(View.GONE);
                        CommonConfigManager.getInstance().setScreenshotRedPointVisible(false);
                    }

                    // The view of the current page is looked up by route index plus one, as for
                    // pager positions; if no view is cached, the progress dialog is dismissed and
                    // nothing is captured.
                    int index = BusRouteManager.getInstance().selectedIndex + 1;
                    View view = BusRouteManager.getInstance().itemViews.get(index);
                    if (view != null) {
                        screenshotTask = new RouteScreenshot((BusDetailPagerAdapter.ViewHolder) view.getTag());
                        // Details and the up arrow are hidden before capture, and the capture
                        // waits 1000 ms so the hidden state is drawn first. They are restored
                        // after the capture, also when it fails.
                        screenshotTask.hideDetails();
                        findViewById(R.id.icon_route_result_up_arrow).setVisibility(View.INVISIBLE);
                        ThreadUtil.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    screenshotTask.captureRouteImage();
                                } catch (Exception e) {
                                    screenshotTask.showDetails();
                                    findViewById(R.id.icon_route_result_up_arrow).setVisibility(View.VISIBLE);
                                    MToast.show(AppContextHolder.getContext(), "截图失败");
                                    MProgressDialog.dismiss();
                                    return;
                                }
                                screenshotTask.showDetails();
                                findViewById(R.id.icon_route_result_up_arrow).setVisibility(View.VISIBLE);
                                MToast.show(AppContextHolder.getContext(), "已存至相册");
                                MProgressDialog.dismiss();
                            }
                        }, 1000);
                    } else {
                        MProgressDialog.dismiss();
                    }
                    break;
                }
                case R.id.btn_correction: {
                    ControlLogStatistics.getInstance().addLog("BusRouteDPG.errRecovery");
                    ErrorReportChecker.startReport(presenter);
                    break;
                }
                case R.id.btn_favorites: {
                    HashMap<String, Object> logMap = new HashMap<String, Object>();
                    logMap.put("index", BusRouteManager.getInstance().selectedIndex);
                    logMap.put("redis_key", BusRouteManager.getInstance().getRedisKey());
                    Point myLocPoint = RouteSearchUtils2.getCurrentLocationPoint();
                    if (myLocPoint != null) {
                        logMap.put("lx", myLocPoint.getIntX());
                        logMap.put("ly", myLocPoint.getIntY());
                    }
                    ControlLogStatistics.getInstance().addLogWithArgs("BusRouteDPG.favoriteButton", new JSONObject(logMap));
                    // A logged-out user who is adding a favorite is sent to SMS login first, and
                    // onActivityResult finishes the action. The label text decides whether the
                    // route is already a favorite, so a logged-out user can still remove one.
                    if ((!AccountManager2.getInstance().isLogin()) &&
                            !"已收藏".equals(favoriteText.getText().toString())) {
                        Intent intent = new Intent();
                        intent.setClass(getContext(), SmsLoginActivity.class);
                        parentFragment.startActivityForResult(intent, REQUEST_LOGIN);
                        return;
                    }
                    //收藏路线
                    presenter.collectFavorite();
                    break;
                }
            }
        }
    }

    /**
     * After login, the favorite is collected if the result is OK or the account reports it is
     * logged in, so a login that completes with another result code still counts.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (REQUEST_LOGIN == requestCode) {
            if (resultCode == Activity.RESULT_OK || AccountManager2
                    .getInstance().isLogin()) {
                presenter.collectFavorite();
            }
        } else {
            forwardActivityResult(requestCode, resultCode, data);
        }
    }

    public void forwardActivityResult(int requestCode, int resultCode,
                                      Intent data) {
        // The share dispatcher exists only after a first share, so results that arrive before one
        // are dropped.
        if (shareHelper != null) {
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Runs on the main thread for each RouteMessage while the view is registered between onShow
     * and onHide; codes not listed here are ignored.
     */
    public void onEventMainThread(RouteMessage msg) {
        switch (msg.what) {
            case 0: {
                // Code 0 carries the text to show in obj, and dismisses any progress dialog left
                // from a screenshot or share.
                MToast.show(getContext(), (String) msg.obj);
                MProgressDialog.dismiss();
                break;
            }
            case 1000: {
                MToast.show(getContext(), "已添加到收藏夹");
                favoriteText.setText("已收藏");
                favoriteIcon.setImageResource(R.drawable.icon_poi_fav_selected);
                // Adding or removing a favorite turns on automatic route sync, which onHide asks
                // FavoriteSyncHelper to run.
                GlobalConfig.getInstance().setAutoSyncRoute(true);
                break;
            }
            case 1001: {
                MToast.show(getContext(), "添加失败");
                break;
            }
            case 1002: {
                MToast.show(getContext(), "从收藏夹移除");
                favoriteText.setText("收藏");
                favoriteIcon.setImageResource(R.drawable.icon_poi_fav);
                GlobalConfig.getInstance().setAutoSyncRoute(true);
                break;
            }
            case 1003: {
                MToast.show(getContext(), "删除失败");
                break;
            }
            case 1004: {
                MToast.show(getContext(), "本地收藏夹已满");
                break;
            }
            case 1005: {
                MToast.show(getContext(), "同名或名称为空");
                break;
            }
            case 1007: {
                MToast.show(getContext(), "获取不到分享URL");
                break;
            }
            case 1006: {
                // Code 1006 opens the share progress dialog, and code 1008 closes it and passes
                // the bundle to shareRoute.
                MProgressDialog.show((FragmentActivity) TaskManagerFactory.getTaskManager().getContainerActivity(),
                        null, "正在准备分享，请稍候...");
                break;
            }
            case 1008: {
                MProgressDialog.dismiss();
                shareRoute(msg.getBundle());
                break;
            }
            case 1013: {
                // Unlike FavoriteKeyTask, this lookup runs on the main thread.
                String favoriteKey = FavRouteManager.getInstance().getFavoriteKey(BusRouteManager
                        .getInstance().selectedIndex, presenter.getRouteParam());
                updateFavoriteState(favoriteKey);
                break;
            }
            case 1026:
                openRouteDetail(msg);
                break;
            case 1029:
                startWalkNavi(msg);
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(ArrivalRemindManager.RemindEvent remindEvent) {
        if (remindEvent != null) {
            // A closed reminder refreshes the reminder on the current page (route index plus one),
            // an update event is ignored, and any other type replaces the open arrival dialog with
            // one that names the end stop.
            if ("Remind_close".equals(remindEvent.eventType)) {
                routeAdapter.refreshReminder(BusRouteManager.getInstance().selectedIndex + 1, true);
            } else if ("Remind_view_update".equals(remindEvent.eventType)) {

            } else {
                ControlLogStatistics.getInstance().addLog("BusDMapPG.busMsg_show");
                dismissRemindDialog();
                showRemindDialog(remindEvent.endName);
            }
        }
    }

    private void showRemindDialog(String remindName) {
        // The stop name is wrapped in a font tag so that Html.fromHtml shows it in a darker color
        // inside the message.
        String s = "<font color='#333333'>" + remindName + "</font>";
        String tip = "您即将到达" + s + "，请做好下车准备！";
        StatisticsManager.getInstance().recordEvent("busMsg_show");
        remindDialog = new BMAlertDialog.Builder(TaskManagerFactory.getTaskManager().getContainerActivity())
                .setTitle("提示：").setMessage(Html.fromHtml(tip)).setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        StatisticsManager.getInstance().recordEvent("busMsg_know");
                    }
                }).create();
        remindDialog.show();
    }

    /**
     * The field is cleared so that a second call does nothing.
     */
    public void dismissRemindDialog() {
        if (remindDialog != null) {
            remindDialog.dismiss();
            remindDialog = null;
        }
    }

    private void startWalkNavi(RouteMessage msg) {
        Bus bus = BusRouteManager.getInstance().bus;
        // Nothing happens when no bus result is loaded.
        if (bus != null) {
            RouteSearchManager.getInstance().setFromFlag(true);
            WNavigatorProvider.getNavigator().setNaviMode(1);
            // The segment index is kept in a field because the countdown timer later recomputes
            // the end name and point from it.
            segmentIndex = msg.getBundle().getInt("positionInAll");
            Point myLocPoint = RouteSearchUtils2
                    .getCurrentLocationPoint();
            Point endLoc = BusSegmentUtil.getSegmentEndPoint(bus, BusRouteManager.getInstance().selectedIndex, segmentIndex);
            NaviRouteInfo.getInstance().setStartName("我的位置");
            String endName = BusSegmentUtil.getSegmentEndName(bus, BusRouteManager.getInstance().selectedIndex, segmentIndex);
            NaviRouteInfo.getInstance().setEndName(endName);
            NaviRouteInfo.getInstance().setEndPoint(endLoc);
            RouteSearchParam mRouteSearchParam = new RouteSearchParam();
            mRouteSearchParam.copy(RouteSearchManager.getInstance().getLegacySearchParam());

            // When the searched route has a valid end node, it is given to navigation as the final
            // destination, in addition to this segment's end point.
            if (mRouteSearchParam != null && mRouteSearchParam.mEndNode != null
                    && RouteSearchUtils2.isValidPoint(mRouteSearchParam.mEndNode.pt)) {
                Point point = new Point(mRouteSearchParam.mEndNode.pt);
                NaviRouteInfo.getInstance().setFinalEndPoint(point);
            }

            // There are three cases: start and segment end close together give only a toast; far
            // apart, a confirm dialog with a countdown; otherwise navigation starts at once.
            if (RouteSearchUtils2.isNearby(myLocPoint, endLoc)) {
                MToast.show(getContext(),R.string.foot_navi_too_close);
            } else if (RouteSearchUtils2.isFarDistance(myLocPoint,endLoc)) {
                dismissTooFarDialog();
                DialogInterface.OnClickListener okButtonListener =  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // Confirming or cancelling stops the countdown, so onFinish does not start
                        // navigation a second time or after a cancel.
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        WalkNaviStarter walkNaviHelper = new WalkNaviStarter(TaskManagerFactory.
                                getTaskManager().getContainerActivity());
                        walkNaviHelper.startBusToFootNavi(myLocPoint, endLoc, null);
                    }
                };
                DialogInterface.OnClickListener cancelButtonListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                    }
                };
                // The message is formatted with 5 as the seconds count; onTick then replaces it
                // each second with the remaining seconds.
                String message = String.format(getContext().
                                getString(R.string.walk_navi_position_toofar),
                        endName, 5);
                tooFarDialog = new BMAlertDialog.Builder(TaskManagerFactory.
                        getTaskManager().getContainerActivity()).
                        setTitle(R.string.foot_navi_need_replan_title)
                        .setMessage(message)
                        .setPositiveButton(R.string.dlg_ok, okButtonListener)
                        .setNegativeButton(R.string.dlg_cancel, cancelButtonListener)
                        .create();
                tooFarDialog.show();
                // Starting the countdown after show means onFinish starts navigation on its own
                // unless a button cancels it.
                if (countDownTimer != null) {
                    countDownTimer.start();
                }
            } else {
                WalkNaviStarter walkNaviHelper = new WalkNaviStarter(TaskManagerFactory.getTaskManager().getContainerActivity());
                walkNaviHelper.startBusToFootNavi(myLocPoint, endLoc, null);
            }
        }
    }

    private void dismissTooFarDialog() {
        if (tooFarDialog != null) {
            // Exceptions from dismiss are swallowed; the field is cleared only when dismiss
            // succeeds.
            try {
                tooFarDialog.dismiss();
                tooFarDialog = null;
            } catch (Exception e) {

            }
        }
    }

    /**
     * 打开路线详情
     */
    private void openRouteDetail(RouteMessage msg) {
        // Height of the map area is the screen height less 110 dp; for example, a 1920 px screen
        // where 110 dp is 330 px gives 1590 px, which is passed to zoomToBound.
        int mapAreaHeight = DisplayUtil.getScreenHeight(AppContextHolder.getContext())
                - DisplayUtil.dipToPxDefault(110);
        final Bundle bundle = new Bundle();

        // The tapped segment's position in the whole route becomes the segment index read by the
        // segment map page.
        RouteSearchManager.getInstance().setSegmentIndex(
                msg.getBundle().getInt("positionInAll"));
        bundle.putInt("routePlan", 10);
        bundle.putBoolean("is_from_favorite", presenter.isFromFavorite());
        // The selected plan's segments are built and saved before the map zooms to the route bound
        // and the segment page opens.
        loadRouteSegments(BusRouteManager.getInstance().selectedIndex);
        IntercityRouteUtil.zoomToBound(RouteMapHelper.getRouteBound(),
                mapAreaHeight, 0);
        TaskManagerFactory.getTaskManager()
                .navigateTo(getContext(),
                        RouteResultDetailSegmentMapPage.class.getName(), bundle);
    }

    private void loadRouteSegments(int index) {
        // Old route data is cleared first, so with no bus, no routes, or an index past the list
        // end, no data from a previous plan is left.
        BusRouteResultHelper.getInstance().clearRouteData();
        BusRouteManager busResultModel = BusRouteManager.getInstance();
        if (busResultModel.bus == null || busResultModel.bus.getRoutesCount() == 0) {
            return;
        }
        List<Bus.Routes> routes = busResultModel.bus.getRoutesList();
        if (index < routes.size()) {
            BusRouteResultHelper.getInstance().buildRouteDetails(routes, index, busResultModel.innerCityParam);
        }
        // Data is saved also when the index is out of range, in which case only the cleared state
        // is saved.
        BusRouteResultHelper.getInstance().saveRouteData();
    }

    /**
     * 分享路线
     *
     * @param bundle
     */
    private void shareRoute(Bundle bundle) {
        // One dispatcher is created lazily and reused, and forwardActivityResult sends later
        // activity results to it.
        if (shareHelper == null) {
            shareHelper = new ShareDispatcher(getContext(), 1);
        }
        shareHelper.share(bundle);
    }

    public void onShow() {
        // Registers for RouteMessage and RemindEvent delivery; onHide unregisters, so each onShow
        // must be followed by onHide before the next onShow.
        EventBus.getDefault().register(this);
        presenter = BusRouteController.getInstance();

        // The follow timer runs only when the presenter reports that the start is near, calling
        // onRemind every 5000 ms.
        if (presenter.isStartNear()) {
            MapTimerManager.getInstance().startTimer(FOLLOW_TIMER_TAG,
                    REFRESH_INTERVAL, this);
        }
    }

    public void onHide() {
        EventBus.getDefault().unregister(this);

        //此处调用自动同步收藏夹
        FavoriteSyncHelper.getInstance().autoSyncIfAllowed(FavoriteSyncHelper.FavoriteType.ROUTE);
        // The timer is cancelled before presenter is cleared, because onRemind uses presenter.
        MapTimerManager.getInstance().cancelTimer(FOLLOW_TIMER_TAG);
        parentFragment = null;
        presenter = null;
        // Only the lookup started in setupViews is cancelled here; loadFavoriteKey returns null
        // once presenter is null.
        favoriteTask.cancel(true);
    }

    @Override
    public void onRemind(Context context) {
        // The follow list is indexed by route, so the selected index is checked against both ends
        // of the list before the entry is read.
        List<HashMap<String, Object>> followData = presenter.buildFollowList();
        if (followData != null
                && followData.size() > BusRouteManager.getInstance().selectedIndex
                && BusRouteManager.getInstance().selectedIndex >= 0) {

            HashMap<String, Object> disMap = followData
                    .get(BusRouteManager.getInstance().selectedIndex);

            if (disMap != null && disMap.containsKey("followState")) {
                Boolean followState = (Boolean) disMap.get("followState");

                // The pager is redrawn only while the selected route's entry says it is being
                // followed.
                if (followState && routeAdapter != null) {

                    routeAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    public void setTopShadowBack(int visibility) {
        if (topShadow != null)
            topShadow.setVisibility(visibility);
    }

    /**
     * Reads the favorite key of the selected plan on a background thread and applies it to the
     * label on the main thread, unless the task was cancelled first.
     */
    private class FavoriteKeyTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            return loadFavoriteKey(params);
        }

        @Override
        protected void onPostExecute(String result) {
            applyFavoriteKey(result);
        }

        protected String loadFavoriteKey(Void... params) {
            // Returns null when the view has been hidden, which the label shows as not a favorite.
            return presenter == null ? null : FavRouteManager.getInstance().getFavoriteKey(BusRouteManager
                    .getInstance().selectedIndex, presenter.getRouteParam());
        }

        protected void applyFavoriteKey(String result) {
            if (!isCancelled()) {
                updateFavoriteState(result);
            }
        }
    }

    /**
     * Created with the view and started by startWalkNavi; ticks every 1000 ms for 6000 ms, and it
     * can run again after a cancel.
     */
    CountDownTimer countDownTimer = new CountDownTimer(COUNTDOWN_MILLIS, TICK_MILLIS) {
        @Override
        public void onTick(long millisUntilFinished) {
            // The countdown stops when the view has no context or the too-far dialog is gone;
            // otherwise the message shows the whole seconds left, for example 4999 ms shows as 4.
            if (getContext() == null) {
                countDownTimer.cancel();
                return;
            } else {
                if (tooFarDialog != null) {
                    tooFarDialog.updateMessage(String.format(getContext().getString(R.string.walk_navi_position_toofar),
                            BusSegmentUtil.getSegmentEndName(BusRouteManager.getInstance().bus, BusRouteManager
                                    .getInstance().selectedIndex, segmentIndex),
                            millisUntilFinished / 1000));
                } else {
                    countDownTimer.cancel();
                    return;
                }
            }
        }

        @Override
        public void onFinish() {
            if (getContext() == null) {
                return;
            }
            // When the time runs out, the dialog closes and navigation starts from a fresh
            // location fix to the stored segment's end point, as if the user had confirmed.
            dismissTooFarDialog();
            Point myLocPoint = RouteSearchUtils2
                    .getCurrentLocationPoint();
            Point endLoc = BusSegmentUtil.getSegmentEndPoint(BusRouteManager.getInstance().bus,
                    BusRouteManager.getInstance().selectedIndex, segmentIndex);
            WalkNaviStarter walkNaviHelper = new WalkNaviStarter(TaskManagerFactory.getTaskManager().getContainerActivity());
            walkNaviHelper.startBusToFootNavi(myLocPoint, endLoc, null);

        }
    };
}
