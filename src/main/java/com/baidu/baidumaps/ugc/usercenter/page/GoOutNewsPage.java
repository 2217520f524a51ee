/*
 * Shows a travel news page: it asks a UserCenterController for a Travel record, gets integer
 * status codes back through update, and rebuilds a pull-to-refresh ListView from the result. The
 * list holds a TravelHeaderView header, an optional feed title row, FeedAdapter feed items and a
 * footer added during paging. Pull down sends a fresh request and pull up asks the controller for
 * more, while a scroll listener fades the white title bar and swaps the floating button drawables
 * as the first row scrolls away. The controller must exist before initPage runs, and travel,
 * hasLoadedData and newsAdapter carry state between the callbacks. Stay time is logged from the
 * close button, the back key and a home-key broadcast, measured from pageStartTime.
 */
package com.baidu.baidumaps.ugc.usercenter.page;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.lightmap.LightMapManager;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.share.ShareIntentLauncher;
import com.baidu.baidumaps.ugc.usercenter.adapter.FeedAdapter;
import com.baidu.baidumaps.ugc.usercenter.data.UserCenterController;
import com.baidu.baidumaps.ugc.usercenter.widget.TravelHeaderView;
import com.baidu.entity.pb.Travel;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.AsyncImageView;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.pulltofresh.HeaderLoadingLayout;
import com.baidu.mapframework.widget.pulltofresh.OnRefreshListener;
import com.baidu.mapframework.widget.pulltofresh.PullToRefreshBase;
import com.baidu.mapframework.widget.pulltofresh.PullToRefreshListView;
import com.baidu.mapframework.widget.pulltofresh.StateModeInfo;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.ufosdk.UfoSDK;

import java.util.Observable;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 出行日报
 */
public class GoOutNewsPage extends BasePage implements View.OnClickListener {

    /**
     * 两个渐变层的位移差
     */
    private static final float SECOND_FADE_OFFSET = -3 * 58.5f;
    /**
     * Both fade bands come from this value, -175.5 px: a first-row top between -175.5 and 0 fades
     * in, one from -351 to -175.5 fades out, and anything lower leaves the title bar fully opaque.
     */
    private static final float FIRST_FADE_OFFSET = -3 * 58.5f;

    private View rootView;
    private LinearLayout titleBackground;
    private RelativeLayout titleLayout;
    private PullToRefreshListView pullToRefreshList;
    private ListView listView;
    private Button backButton;
    private Button shareButton;
    private Button feedbackButton;
    private LinearLayout loadFailedLayout;
    private View stickButton;

    /** 保存滚动位置 */
    private int savedScrollPosition;
    /**
     * Pixel top of the first visible child at pause time, so restoreScrollPosition can return to a
     * partly scrolled row and not just to the row's start.
     */
    private int savedScrollOffset;

    /** 数据模块 */
    private UserCenterController newsDataManager;
    /**
     * Created on the first successful load and reused afterwards; while it is null, isListAtBottom
     * treats the list as being at its bottom.
     */
    private FeedAdapter newsAdapter;
    private TravelHeaderView newsHeaderView;
    /**
     * Latest Travel taken from the controller on status 1, and the source for the header, feed
     * rows and share data; it stays null until then.
     */
    private Travel travel;
    /** 数据展示 */
    private View feedTitleView;
    /**
     * Both views start null and are created when first added; removeListHeaderFooter detaches them
     * before each rebuild so they are not stacked twice.
     */
    private View feedFooterView;
    private ProgressDialog loadingDialog;
    /** 是否需要提示切换 */
    private boolean showCityChangeTip = true;
    private Timer timer;
    /** 是否已经请求过数据，第一次没有加载成功需要全屏提示 */
    private boolean hasLoadedData = false;

    /** 当前定位城市 */
    private String cityCode = "";
    /**
     * 待切换的cityCode
     */
    private String pendingCityCode;
    /**
     * 页面展示开始时间，用于统计停留时长
     */
    private long pageStartTime = 0;

    /**
     * Set only after UfoSDK.init runs with a non-null app context, so a skipped attempt is retried
     * on the next onResume.
     */
    private boolean ufoInitialized = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered on the application context here and unregistered in onDestroy, so home-key
        // stay-time reports cover the page's whole lifetime, not only the time its view exists.
        AppContextHolder.getAppContext().registerReceiver(homeKeyReceiver,
                new IntentFilter(
                        Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is cached, so controller creation, view setup and the first request
        // happen once even when the view is asked for again after navigating back.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.page_goout_news, container,
                    false);
            // The controller must exist before initPage, because updateLocation, updateNetworkMode
            // and the header view all use it.
            newsDataManager = new UserCenterController();
            initPage();
            // startLoading shows the progress dialog and sends the request; the dialog is
            // dismissed when update receives any status from the controller.
            startLoading("加载中...");
        }
        return rootView;
    }

    private void initPage() {
        // Views are found first, then location and network mode are handed to the controller, all
        // before startLoading sends the first request.
        findViews();
        updateLocation();
        updateNetworkMode();
    }

    private void updateLocation() {

        LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);

        // A missing location or city code only shows a toast and writes a log; loading still
        // continues, and cityCode keeps its earlier value.
        if (locData == null || locData.cityCode == null) {
            MToast.show(getActivity(), "亲~真对不住，没有定位成功哇…");
            ControlLogStatistics.getInstance().addLog("NewsAssistantPG.LocationFailed");
        }

        if (locData != null && locData.cityCode != null) {
            cityCode = locData.cityCode;
        }


        // The location is passed on even when it is null.
        newsDataManager.setLocation(locData);
    }

    private void updateNetworkMode() {
        // Maps the platform's network mode string onto the controller's own codes: for example
        // mode 4 or 10 becomes 2, mode 1 becomes 3, and any value not listed becomes 4.
        int type = Integer.parseInt(NetworkUtil.getCurrentNetMode(getActivity()));
        switch (type) {
            case 1:
                newsDataManager.setNetworkMode(3);
                break;
            case 2:
            case 5:
            case 6:
                newsDataManager.setNetworkMode(0);
                break;
            case 3:
            case 7:
            case 8:
            case 9:
                newsDataManager.setNetworkMode(1);
                break;
            case 4:
            case 10:
                newsDataManager.setNetworkMode(2);
                break;
            default:
                newsDataManager.setNetworkMode(4);
                break;
        }
    }

    private void findViews() {
        titleBackground = (LinearLayout) rootView.findViewById(R.id.goout_title_background);
        titleLayout = (RelativeLayout) rootView.findViewById(R.id.goout_title);
        // The plain title bar stays hidden until a load fails; showLoadFailed reveals it and wires
        // its back arrow.
        titleLayout.setVisibility(View.GONE);
        pullToRefreshList = (PullToRefreshListView) rootView.findViewById(R.id.news_list);
        setupRefreshList(pullToRefreshList);

        // Headers, footer and adapter are all attached to this inner ListView; pullToRefreshList
        // only wraps it for the pull gestures and modes.
        listView = pullToRefreshList.getRefreshableView();

        // list头尾的前进后退分享反馈
        backButton = (Button) rootView.findViewById(R.id.page_goout_news_close);
        shareButton = (Button) rootView.findViewById(R.id.page_goout_news_share);
        feedbackButton = (Button) rootView.findViewById(R.id.page_goout_news_feedback);
        stickButton = rootView.findViewById(R.id.page_goout_news_stick);
        // Only the stick button is wired here; back, share and feedback get their listeners and
        // become visible in bindListeners once content is shown.
        stickButton.setOnClickListener(this);

        // Built once and reused; addNewsHeader fills it with the current travel data each time
        // content is shown.
        newsHeaderView = new TravelHeaderView(getActivity(), newsDataManager);

        loadFailedLayout = (LinearLayout)rootView.findViewById(R.id.goout_loading_failed);
    }

    private void setupRefreshList(PullToRefreshListView listView) {

        // Each pull direction gets its own loading header built from the same layout, and
        // Mode.BOTH enables both gestures until the loaded content narrows it.
        listView.setUseCustomHeaderLayout(new HeaderLoadingLayout(getActivity(),
                StateModeInfo.Mode.PULL_DOWN_TO_REFRESH, null, R.layout.msg_list_header_loadingview));
        listView.setUseCustomHeaderLayout(new HeaderLoadingLayout(getActivity(),
                StateModeInfo.Mode.PULL_UP_TO_REFRESH, null, R.layout.msg_list_header_loadingview));
        listView.setMode(StateModeInfo.Mode.BOTH);
        listView.setRefreshingLabel("加载中");
        listView.setReleaseLabel("松手更新页面");
        listView.setPullLabel("下拉刷新页面", StateModeInfo.Mode.PULL_DOWN_TO_REFRESH);
        listView.setPullLabel("上拉加载页面", StateModeInfo.Mode.PULL_UP_TO_REFRESH);
        listView.setPullDownRefreshHeight(DisplayUtil.dipToPx(60,getActivity()));
        listView.setUseCustomLabel(true);
        // 拉刷新
        listView.setOnRefreshListener(new OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
                // Without a network no request is sent, so no update arrives to end the refresh;
                // onRefreshComplete is called here to stop the spinner instead.
                if (NetworkUtil.isNetworkAvailable(getActivity())) {
                    newsDataManager.requestNews();
                } else {
                    MToast.show(getActivity(), "网络异常，请检查网络~");
                    pullToRefreshList.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
                if (NetworkUtil.isNetworkAvailable(getActivity())) {
                    newsDataManager.loadMore();
                } else {
                    MToast.show(getActivity(), "网络异常，请检查网络~");
                    pullToRefreshList.onRefreshComplete();
                }
            }
        });

    }

    private void layoutButtons() {
        // 按屏幕宽度等比计算按钮尺寸和边距
        int screenWidth = DisplayUtil.getScreenWidth(getActivity());
        double margin2MarginX = (screenWidth - DisplayUtil.dipToPxDefault(34)) / 690d;

        int buttonWidth = (int)(66 * margin2MarginX);
        int margin = (int)Math.ceil(34 * margin2MarginX);

        int margin3 = screenWidth * 10 / 640;

        RelativeLayout.LayoutParams backBtLayoutPrams = new RelativeLayout.LayoutParams(
                buttonWidth, buttonWidth);
        backBtLayoutPrams.setMargins(margin, 0, 0, 0);
        backButton.setLayoutParams(backBtLayoutPrams);

        RelativeLayout.LayoutParams shareBtLayoutPrams = new RelativeLayout.LayoutParams(
                buttonWidth, buttonWidth);
        shareBtLayoutPrams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        shareBtLayoutPrams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        shareBtLayoutPrams.setMargins(0, 0, margin, 0);
        shareButton.setLayoutParams(shareBtLayoutPrams);

        RelativeLayout.LayoutParams feedbackBtLayoutPrams = new RelativeLayout.LayoutParams(
                buttonWidth, buttonWidth);
        feedbackBtLayoutPrams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        feedbackBtLayoutPrams.addRule(RelativeLayout.LEFT_OF, R.id.page_goout_news_share);
        feedbackBtLayoutPrams.setMargins(0, 0, margin3, 0);
        feedbackButton.setLayoutParams(feedbackBtLayoutPrams);

        RelativeLayout.LayoutParams stickBtLayoutPrams = new RelativeLayout.LayoutParams(
                buttonWidth, buttonWidth);
        stickBtLayoutPrams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        stickBtLayoutPrams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        stickBtLayoutPrams.setMargins(0, 0, margin, margin);
        stickButton.setLayoutParams(stickBtLayoutPrams);
    }

    @Override
    public void onResume() {
        // UfoSDK setup happens on the first resume and is repeated on later resumes until it runs;
        // the feedback button relies on it.
        if (!ufoInitialized) {
            initUfoSdk();
        }

        try {
            // Every resume, including returns from other pages, logs a page-show event carrying
            // the current city code, which may still be the initial value if location failed.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("city_id", cityCode);
            ControlLogStatistics.getInstance().addLogWithArgs("NewsAssistantPG.PageShow", jsonObject);
        } catch (JSONException e) {
            // ignore
        }


        // The page registers as the controller's view on each resume and unregisters only in
        // onDestroy.
        newsDataManager.registerView(this);
        super.onResume();

        // When returning from another page, a city change flagged on the controller clears the
        // flag and reloads with the progress dialog; otherwise the scroll spot saved in onPause is
        // restored. A fresh show instead starts the stay-time clock.
        if (isNavigateBack()) {
            if(newsDataManager.isCityChanged()){
                newsDataManager.setCityChanged(false);
                showLoadingState();
            } else {
                restoreScrollPosition();
            }
        } else {
            pageStartTime = System.currentTimeMillis();
        }
    }

    private void showLoadingState() {
        startLoading("加载中...");
    }

    private void bindListeners() {
        // The buttons are made visible again because showLoadFailed hides them; this runs on every
        // successful render, replacing the scroll listener each time.
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setOnClickListener(this);
        feedbackButton.setVisibility(View.VISIBLE);
        feedbackButton.setOnClickListener(this);
        ControlLogStatistics.getInstance().addLog("NewsAssistantPG.FeedbackShow");

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // 滑动停止，上报当前展示位置
                        int tmpPosition = listView.getLastVisiblePosition() - 2;
                        if (tmpPosition >= 0)
                            newsDataManager.reportVisiblePosition(tmpPosition);
                        break;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                int offset;
                // The first child's top tells how far the first visible row has scrolled off
                // screen; an empty list counts as offset 0.
                View tempView = view.getChildAt(0);
                if (tempView == null) {
                    offset = 0;
                } else {
                    offset = tempView.getTop();
                }
                // The offset drives the fade only while the first row is in view; once a later row
                // is first, the title bar stays fully white.
                if (firstVisibleItem == 0) {
                    // At offset 0 or above nothing is scrolled: the title bar is clear and the
                    // normal button drawables are at full opacity.
                    if (offset >= 0) {
                        setTitleBarAlpha(0);
                        backButton
                                .setBackgroundResource(R.drawable.go_out_news_back_normal);
                        shareButton
                                .setBackgroundResource(R.drawable.go_out_news_share_normal);
                        feedbackButton
                                .setBackgroundResource(R.drawable.go_out_news_feedback_normal);
                        backButton.getBackground().setAlpha(255);
                        shareButton.getBackground().setAlpha(255);
                        feedbackButton.getBackground().setAlpha(255);

                    } else if (offset > FIRST_FADE_OFFSET && offset < 0) {

                        applyHeaderFadeIn(offset);

                    } else if (offset >= 2 * FIRST_FADE_OFFSET && offset <= FIRST_FADE_OFFSET) {

                        applyHeaderFadeOut(offset);

                    } else {

                        setTitleBarAlpha(255);
                    }
                } else {
                    setTitleBarAlpha(255);
                }

                // The stick button shows once the first row has left the screen; the log entry is
                // written only on the change from GONE to visible, not on every scroll event.
                if (firstVisibleItem >= 1) {
                    if (stickButton.getVisibility() == View.GONE) {
                        ControlLogStatistics.getInstance().addLog("NewsAssistantPG.TopBtnShow");
                    }
                    stickButton.setVisibility(View.VISIBLE);
                } else {
                    stickButton.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * For offsets between -175.5 and 0, the title bar alpha rises to about half while the normal
     * button drawables fade out. At offset -88 the bar gets -88 / -351 * 255 = 63 and the buttons
     * get 255 - 127 = 128. Dividing the int offset by the float constant avoids integer
     * truncation.
     */
    private void applyHeaderFadeIn(int offset) {
        float factorTransparent = offset / (2 * FIRST_FADE_OFFSET);
        float layer1Transparent = offset / FIRST_FADE_OFFSET;
        int factor = (int) (factorTransparent * 255);
        int layer1TransparentVal = (int) (layer1Transparent * 255);
        setTitleBarAlpha(factor);
        backButton.setBackgroundResource(R.drawable.go_out_news_back_normal);
        shareButton.setBackgroundResource(R.drawable.go_out_news_share_normal);
        feedbackButton.setBackgroundResource(R.drawable.go_out_news_feedback_normal);
        backButton.getBackground().setAlpha(255 - layer1TransparentVal);
        shareButton.getBackground().setAlpha(255 - layer1TransparentVal);
        feedbackButton.getBackground().setAlpha(255 - layer1TransparentVal);
    }

    /**
     * For offsets from -351 to -175.5, the title bar continues from about half to full and the
     * top-style drawables fade in. At -263 the bar gets 191 and the buttons (-263 + 175.5) /
     * -175.5 * 255 = 127; at -351 both reach 255, and just below -175.5 the buttons start near 0.
     */
    private void applyHeaderFadeOut(int offset) {
        float factorTransparent = offset / (2 * FIRST_FADE_OFFSET);
        float layer1Transparent = (offset - FIRST_FADE_OFFSET) / FIRST_FADE_OFFSET;
        int factor = (int) (factorTransparent * 255);
        int layer1TransparentVal =(int)(layer1Transparent * 255);
        setTitleBarAlpha(factor);
        backButton.setBackgroundResource(R.drawable.go_out_news_back_top);
        shareButton.setBackgroundResource(R.drawable.go_out_news_share_top);
        feedbackButton.setBackgroundResource(R.drawable.go_out_news_feedback_top);
        backButton.getBackground().setAlpha(layer1TransparentVal);
        shareButton.getBackground().setAlpha(layer1TransparentVal);
        feedbackButton.getBackground().setAlpha(layer1TransparentVal);
    }

    /**
     * Only the alpha of a white background changes, so 0 is fully clear and 255 is fully white.
     */
    private void setTitleBarAlpha(int factor) {
        titleBackground.setBackgroundColor(Color.argb(factor, 255,
                255, 255));
    }

    /**
     * Called before setAdapter in showNewsContent, the order that older ListView versions require
     * for header views.
     */
    private void addNewsHeader() {
        newsHeaderView.setData(travel);
        listView.addHeaderView(newsHeaderView);
    }

    private void addFeedTitle() {
        feedTitleView = LayoutInflater.from(getActivity()).inflate(
                R.layout.gooutnews_list_feed_item_title, null);
        AsyncImageView feedTitleIcon = (AsyncImageView) feedTitleView.findViewById(R.id.feed_title_icon);
        // Without a title icon URL, the row falls back to a bundled drawable.
        String url = travel.getFeedlist().getTitleurl();
        if(!TextUtils.isEmpty(url)) {
            feedTitleIcon.setImageUrl(url);
        } else {
            feedTitleIcon.setBackgroundResource(R.drawable.travel_msg_news_feed);
        }
        listView.addHeaderView(feedTitleView);
    }

    private void addFeedFooter() {
        // Inflates a new footer on each call and appends it below the feed rows.
        feedFooterView = LayoutInflater.from(getActivity()).inflate(
                R.layout.gooutnews_list_feed_item_footer, null);
        listView.addFooterView(feedFooterView);
    }

    /**
     * Puts the list into its content state: old headers and footer removed, failure views hidden,
     * listeners bound and both pull gestures enabled before showNewsContent narrows the mode.
     */
    private void showNewsList() {
        removeListHeaderFooter();
        pullToRefreshList.setVisibility(View.VISIBLE);
        titleLayout.setVisibility(View.GONE);
        loadFailedLayout.setVisibility(View.GONE);
        bindListeners();
        pullToRefreshList.setMode(StateModeInfo.Mode.BOTH);
    }

    /**
     * Rebuilds the whole list from travel: the header always, then the feed title and feed items
     * only when the feed list has at least one entry; with no feeds only pull-down stays enabled.
     */
    private void showNewsContent() {
        showNewsList();

        if (newsAdapter == null) {
            newsAdapter = new FeedAdapter(getActivity(), newsDataManager);
        }

        addNewsHeader();

        if (travel.hasFeedlist() && travel.getFeedlist().getFeedCount() > 0) {
            ControlLogStatistics.getInstance().addLog("NewsAssistantPG.FeedListShow");
            addFeedTitle();

            // Feeds are set only when some exist; otherwise the reused adapter keeps whatever it
            // held before.
            newsAdapter.setFeeds(travel.getFeedlist().getFeedList());
        } else {
            pullToRefreshList.setMode(StateModeInfo.Mode.PULL_DOWN_TO_REFRESH);
        }

        listView.setAdapter(newsAdapter);

        newsAdapter.notifyDataSetChanged();
        // Posted so it runs after the list has laid out the new rows; if everything already fits
        // on screen, pull-up is switched off.
        listView.post(new Runnable() {
            @Override
            public void run() {
                if (isListAtBottom()) {
                    pullToRefreshList.setMode(StateModeInfo.Mode.PULL_DOWN_TO_REFRESH);
                }
            }
        });
    }

    private void removeListHeaderFooter() {
        // Detaches the views added by the previous render so that a refresh does not stack
        // duplicates.
        listView.removeHeaderView(newsHeaderView);
        listView.removeHeaderView(feedTitleView);
        listView.removeFooterView(feedFooterView);

    }

    private void showProgressDialog(String msg) {
        // The dialog is created once and reused, with only its message changing between the first
        // load and a retry; touching outside does not close it.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(getActivity());
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    if (timer != null) {

                        timer.cancel();
                    }
                }
            });
        }
        loadingDialog.setMessage(msg);
        loadingDialog.show();
    }

    private void dismissProgressDialog() {
        // Called for every controller status, so any reply ends the loading dialog.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

    }

    /**
     * Full-screen failure state: the floating buttons and list are hidden, while the plain title
     * bar and a tappable retry area are shown.
     */
    private void showLoadFailed() {
        backButton.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);
        feedbackButton.setVisibility(View.GONE);
        pullToRefreshList.setVisibility(View.GONE);
        titleLayout.setVisibility(View.VISIBLE);
        loadFailedLayout.setVisibility(View.VISIBLE);
        loadFailedLayout.setOnClickListener(this);
        setupTitleBar();
    }

    private void startLoading(String msg) {
        // Every full load goes through here, so each request comes with the dialog that update
        // later dismisses.
        showProgressDialog(msg);
        newsDataManager.requestNews();
    }

    private void setupTitleBar() {
        ((TextView) rootView.findViewById(R.id.ugc_title_middle_detail)).setText("出行早晚报");
        // The right side of the title bar is hidden; only the back arrow is wired, to this page's
        // onClick.
        rootView.findViewById(R.id.ugc_title_right_layout).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.ugc_title_left_back).setOnClickListener(this);
    }

    private void showChangeCityDialog() {

        if (newsDataManager.getTravel().hasNonlocal() && showCityChangeTip) {
            DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                    showCityChangeTip = false;
                    pendingCityCode = "";
                    startLoading("加载中...");
                    ControlLogStatistics.getInstance().addLog("NewsAssistantPG.ChangeCityClick");
                }
            };

            DialogInterface.OnClickListener cancelButtonListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    showCityChangeTip = false;
                }
            };

            String cityName = newsDataManager.getTravel().getNonlocal().getName();
            String msg = getActivity().getString(R.string.go_out_news_change_city);
            String finalMsg = String.format(msg, cityName);
            BMAlertDialog exitAlertDialog = new BMAlertDialog.Builder(getActivity())
                    .setTitle(R.string.normal_tip_title).setMessage(finalMsg)
                    .setPositiveButton(R.string.dlg_ok, okButtonListener)
                    .setNegativeButton(R.string.dlg_cancel, cancelButtonListener).create();
            try {
                exitAlertDialog.show();
                ControlLogStatistics.getInstance().addLog("NewsAssistantPG.ChangeCityShow");

            } catch (Exception e) {
            }
        }
    }

    private void restoreScrollPosition() {
        if (listView != null) {
            // Restores the same row at the same pixel top that was saved in onPause.
            listView.setSelectionFromTop(savedScrollPosition, savedScrollOffset);
        }
    }

    private void saveScrollPosition() {
        // Save the scroll position of ListView when onPause() is called.
        savedScrollPosition = listView.getFirstVisiblePosition();
        View firstVisibleChild = listView.getChildAt(0);
        savedScrollOffset = (firstVisibleChild != null ? firstVisibleChild.getTop() : 0);
    }

    private boolean isListAtBottom() {
        // With no adapter or no feed items, the list counts as being at its bottom, which turns
        // pull-up off.
        if (newsAdapter == null || newsAdapter.isEmpty()) {
            return true;
        }

        // Pixels are checked only when the last visible list position is within one of the
        // adapter's last index; with 10 feed items the check starts at position 8, and the bottom
        // row must end at or above the list's bottom edge.
        int lastVisibleItem = newsAdapter.getCount() - 1;
        int currentVisibleItem = listView.getLastVisiblePosition();
        if (currentVisibleItem >= lastVisibleItem - 1) {
            int lastItemPos = currentVisibleItem - listView.getFirstVisiblePosition();
            int listCount = listView.getChildCount();
            int lastVisibleItemPos = Math.min(lastItemPos, listCount - 1);
            View lastVisibleItemView = listView.getChildAt(lastVisibleItemPos);
            if (lastVisibleItemView != null) {
                boolean isAtBottom = lastVisibleItemView.getBottom() <= listView.getBottom();
                return isAtBottom;
            }
        }

        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saved on every pause, so onResume can restore it when the user navigates back.
        saveScrollPosition();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the loading dialog so it does not stay on screen while the page is stopped.
        if (loadingDialog != null) {

            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        if (homeKeyReceiver != null) {
            try {
                // Errors from unregistering, such as for a receiver that is not registered, are
                // ignored.
                AppContextHolder.getAppContext().unregisterReceiver(homeKeyReceiver);
            } catch (Exception e) {
            }
        }
        // Stops further status updates from reaching this page.
        newsDataManager.unRegisterView(this);
        if (timer != null) {

            timer.cancel();
        }
        LightMapManager.getInstance().setStyleMode(0);
        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object data) {
        // data is an Integer status code from the controller; other observables are ignored, and
        // any controller status first dismisses the loading dialog.
        int msg = (Integer) data;
        if (observable instanceof UserCenterController) {
            dismissProgressDialog();
            switch (msg) {
                // Status 1: a reply arrived. A non-null travel marks data as loaded and rebuilds
                // the list, while a null one shows the full-screen failure.
                case 1:
                    pullToRefreshList.onRefreshComplete();
                    travel = newsDataManager.getTravel();
                    if (travel != null) {
                        hasLoadedData = true;
                        showNewsContent();
                    } else {
                        showLoadFailed();
                    }
                    break;
                // Status 2: once content has been shown, a failed refresh only shows a toast and
                // keeps the old list; before that, the retry screen is shown.
                case 2:
                    pullToRefreshList.onRefreshComplete();
                    if (hasLoadedData)
                        MToast.show(getActivity(), "刷新失败，请重试~");
                    else
                        showLoadFailed();
                    break;
                case 3:
                    pullToRefreshList.onRefreshComplete();
                    // hasMorePages() is true once every feed is loaded (the count reaches the
                    // server's total). Then the adapter is refreshed, pull-up is turned off and the
                    // footer is added. Otherwise only the adapter is refreshed.
                    if (newsDataManager.hasMorePages()) {
                        newsAdapter.notifyDataSetChanged();
                        pullToRefreshList.setMode(StateModeInfo.Mode.PULL_DOWN_TO_REFRESH);
                        addFeedFooter();
                    } else {
                        newsAdapter.notifyDataSetChanged();

                    }
                    break;
                // Status 4 only ends the pull spinner and shows a toast, leaving the list as it
                // was.
                case 4:
                    pullToRefreshList.onRefreshComplete();
                    MToast.show(getActivity(), "加载失败，请重试~");
                    break;
                // Status 5 disables pull-up and removes the feed title row, without ending a
                // refresh or touching the adapter.
                case 5:
                    pullToRefreshList.setMode(StateModeInfo.Mode.PULL_DOWN_TO_REFRESH);
                    listView.removeHeaderView(feedTitleView);
                    break;
                default:
                    break;
            }
        }
    }

    private void reportStayTime() {
        try {
            // Whole seconds since pageStartTime, truncated; for example 90500 ms gives 90.
            int stayTime = (int) ((System.currentTimeMillis() - pageStartTime) / 1000);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("time", stayTime);
            ControlLogStatistics.getInstance().addLogWithArgs("NewsAssistantPG.PageStayTime", jsonObject);
        } catch (JSONException e) {
            //ignore
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null)
            return;
        switch (v.getId()) {
            // Close reports stay time before leaving, while the failure screen's back arrow leaves
            // without a report.
            case R.id.page_goout_news_close:
                reportStayTime();
                getTask().goBack(null);
                break;
            case R.id.page_goout_news_share:
                ControlLogStatistics.getInstance().addLog("NewsAssistantPG.ShareBtnClick");
                share();
                break;
            case R.id.page_goout_news_stick:
                ControlLogStatistics.getInstance().addLog("NewsAssistantPG.TopBtnClick");
                // Jumps straight to the first row without animation.
                listView.setSelection(0);
                break;
            case R.id.goout_loading_failed:
                // The retry area reuses the full load path with a different dialog message.
                startLoading("重新加载中...");
                ControlLogStatistics.getInstance().addLog("NewsAssistantPG.ReloadBtn");
                break;
            case R.id.ugc_title_left_back:
                getTask().goBack(null);
                break;
            case R.id.page_goout_news_feedback:
                // Opens the UfoSDK feedback screen, which was set up in initUfoSdk on the first
                // resume.
                Intent i = UfoSDK.getFeedbackInputIntent(getActivity());// 消息反馈
                startActivity(i);
                ControlLogStatistics.getInstance().addLog("NewsAssistantPG.FeedbackClick");
                break;
            default:
                break;
        }
    }

    /**
     * 获取分享信息
     */
    private Travel.Share getShareInfo() {
        // Null until the first successful load, which share reports with a toast.
        return travel != null ? travel.getShare() : null;
    }

    /**
     * 分享
     */
    public void share() {
        Travel.Share share = getShareInfo();
        if (share == null) {
            MToast.show(getActivity(), "分享参数错误");
        } else {
            Intent intent = new Intent();
            // The default, weixin and timeline entries share the title and short content with the
            // small icon, while the weibo entry takes the long content and big icon; the URL is
            // set only for the default entry.
            intent.putExtra("title_default", share.getTitle());
            intent.putExtra("content_default", share.getShortcontent());
            intent.putExtra("thumb_imgUrl_default", share.getSmallicon());
            intent.putExtra("content_weibo", share.getLongcontent());
            intent.putExtra("thumb_imgUrl_weibo", share.getBigicon());

            intent.putExtra("title_weixin", share.getTitle());
            intent.putExtra("content_weixin", share.getShortcontent());
            intent.putExtra("thumb_imgUrl_weixin", share.getSmallicon());
            intent.putExtra("title_timeline", share.getTitle());
            intent.putExtra("content_timeline", share.getShortcontent());

            intent.putExtra("url_default", share.getUrl());
            intent.putExtra("thumb_imgUrl_timeline", share.getSmallicon());

            ShareIntentLauncher newSocialShareMgr = new ShareIntentLauncher();
            newSocialShareMgr.launchShare(intent);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Stay time is logged on the back key too, before the normal back handling runs.
        reportStayTime();
        return super.onBackPressed();
    }

    private void initUfoSdk() {
        if (AppContextHolder.getAppContext() != null) {
            // Runs only when an app context exists; the custom location is sent as the city name
            // and city code joined by a plus sign.
            UfoSDK.init(AppContextHolder.getAppContext());
            UfoSDK.setContactWayEnable(true);
            UfoSDK.setCurrentUserName(AccountManager2.getInstance().getDisplayName());
            UfoSDK.setBaiduCuid(SysOSAPIv2.getInstance().getCuid());
            UfoSDK.setCustomLocation(GlobalConfig.getInstance().getLastLocationCityName() + "+" + GlobalConfig.getInstance().getLastLocationCityCode());
            ufoInitialized = true;
        }
    }

    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason;
            // The system sends this action with a reason extra, and only the homekey reason
            // counts, so other system dialogs closing do not log stay time.
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                reason = intent.getStringExtra("reason");
                if (TextUtils.equals(reason, "homekey")) {
                    // 按下home键时上报停留时长
                    reportStayTime();
                }
            }
        }
    };
}
