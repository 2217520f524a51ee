/*
 * Shows a two-level message center: a first-level list of message categories and, over it, a
 * second-level list for one category with a subscription header. MessageCenterModel holds the
 * shared state (which level is shown, the current group, the title and the subscription item) and
 * notifies this page through update() with one of the four MSG_ event codes. bindDataListeners
 * wires both adapters and the MessageCenter singleton to that model. Pull-to-refresh and taps on
 * the empty view call the model's refresh, and each data event stops the refresh spinners on both
 * lists. Back presses and the title back button first return from the second level to the first,
 * and leave the page only when already on the first level.
 */
package com.baidu.baidumaps.ugc.usercenter.page;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.BadgeManager;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.ugc.usercenter.adapter.MsgFirstAdapter;
import com.baidu.baidumaps.ugc.usercenter.adapter.MsgSecondAdapter;
import com.baidu.baidumaps.ugc.usercenter.data.MessageCenterModel;
import com.baidu.baidumaps.ugc.usercenter.goout.MessageCenter;
import com.baidu.baidumaps.ugc.usercenter.goout.MessageItem;
import com.baidu.baidumaps.ugc.usercenter.goout.SubscribeItem;
import com.baidu.baidumaps.ugc.usercenter.goout.SubscribeManager;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.cloud.SwitchConfig;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.AsyncImageView;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.pulltofresh.HeaderLoadingLayout;
import com.baidu.mapframework.widget.pulltofresh.OnRefreshListener;
import com.baidu.mapframework.widget.pulltofresh.PullToRefreshBase;
import com.baidu.mapframework.widget.pulltofresh.PullToRefreshListView;
import com.baidu.mapframework.widget.pulltofresh.StateModeInfo;
import com.baidu.platform.comapi.util.NetworkUtil;

import java.util.List;
import java.util.Observable;

public class MessageCenterPage extends BaseGPSOffPage implements View.OnClickListener {
    private View rootView;
    private MessageCenterModel messageModel;
    private MsgFirstAdapter mainAdapter;
    private MsgSecondAdapter secondAdapter;
    private TextView titleMiddleText;
    private PullToRefreshListView mainPullList;
    private PullToRefreshListView secondPullList;
    private ListView mainListView;
    private ListView secondListView;
    private View noMsgView;
    private View noMsgIcon;
    private TextView noMsgText;
    private View secondPageContainer;
    private View secondHeaderView;
    private AsyncImageView headerIcon;
    private TextView headerTitle;
    private TextView subscribeDesc;
    private View subscribeView;
    /**
     * First visible row index of the main list, saved on every pause and restored in onResume when
     * the page is reached by navigating back.
     */
    private int savedPosition;
    /**
     * Pixel offset of that row's top from the list's top edge; it is 0 when the list has no
     * children, so a restore then aligns the row with the top.
     */
    private int savedOffsetTop;
    private TextView rightTextView;
    private TextView subscribeRemindView;
    private View noMsgViewSecond;

    /**
     * update() casts its data argument to Integer and switches on these four values; any other
     * value falls through the default branch and is ignored.
     */
    public static final int MSG_SECOND_TITLE = 1;
    public static final int MSG_DATA_UPDATED = 2;
    public static final int MSG_NO_DATA = 3;
    public static final int MSG_NO_NETWORK = 4;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and the model created only once; when the page is shown again the
        // cached rootView is returned, so initViews and the first-page log run a single time per
        // page instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.page_msg_center, container, false);
            initViews();
            ControlLogStatistics.getInstance().addLog("UserMsgCenterPG.firstPageShow");
            messageModel = new MessageCenterModel();
        }

        // Runs on every onCreateView, not only on first inflation, so the model, the adapters and
        // MessageCenter are rewired even when rootView is reused.
        bindDataListeners();

        // A clickable root consumes touches on empty areas, so they do not pass through to views
        // beneath this page.
        rootView.setClickable(true);
        return rootView;
    }

    /**
     * Connects the model in both directions: the page observes the model, the adapters use it as
     * their controller, and MessageCenter reports to it, so its events reach update().
     */
    private void bindDataListeners() {
        messageModel.registerView(this);
        mainAdapter.setController(messageModel);
        secondAdapter.setController(messageModel);
        MessageCenter.getInstance().setListener(messageModel);
    }

    /**
     * Called from onCreateView before messageModel is assigned, so nothing here touches the model
     * directly; the pull listeners read it only later, when a pull happens, and the initial load
     * goes through MessageCenter.
     */
    private void initViews() {
        initTitleBar();
        initNoMsgViews();
        secondPageContainer = rootView.findViewById(R.id.f2);

        // initial pull list view
        mainPullList = rootView.findViewById(R.id.msg_main_list);
        secondPullList = rootView.findViewById(R.id.msg_sec_list);
        configurePullRefresh(mainPullList);
        configurePullRefresh(secondPullList);

        // get list view
        mainListView = mainPullList.getRefreshableView();
        secondListView = secondPullList.getRefreshableView();

        // create adapters
        mainAdapter = new MsgFirstAdapter(getActivity());
        secondAdapter = new MsgSecondAdapter(getActivity());

        // A null category map means MessageCenter holds no data yet, so the empty state stays
        // visible until a MSG_DATA_UPDATED event hides it.
        if (MessageCenter.getInstance().getCategoryMap() == null) {
            showEmptyState();
        }

        secondHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.msg_center_sec_page_header, null);
        headerIcon = secondHeaderView.findViewById(R.id.icon);
        headerTitle = secondHeaderView.findViewById(com.baidu.sapi2.R.id.title);
        subscribeView = secondHeaderView.findViewById(R.id.subscribe_view);
        subscribeDesc = secondHeaderView.findViewById(R.id.subscribe_desc);
        headerIcon.setOnLoading(false);
        headerIcon.setCompressed(false);
        // Passing null still marks the header as clickable, so taps on it are consumed by the
        // header rather than treated as a list item click.
        secondHeaderView.setOnClickListener(null);

        // The header is added before setAdapter is called on the second list, the order that older
        // ListView versions require.
        secondListView.addHeaderView(secondHeaderView);

        mainListView.setAdapter(mainAdapter);
        secondListView.setAdapter(secondAdapter);
        // Starts a data load; MessageCenter's listener is set only after initViews returns, in
        // bindDataListeners.
        MessageCenter.getInstance().refresh();
    }

    /**
     * Applies the same pull-down-only setup to both lists: a custom header layout, a 60 dp trigger
     * height converted to pixels for the current display, and custom labels.
     */
    private void configurePullRefresh(PullToRefreshListView listView) {
        listView.setUseCustomHeaderLayout(new HeaderLoadingLayout(getActivity(),
                StateModeInfo.Mode.PULL_DOWN_TO_REFRESH, null, R.layout.msg_list_header_loadingview));
        listView.setMode(StateModeInfo.Mode.PULL_DOWN_TO_REFRESH);
        listView.setPullDownRefreshHeight(DisplayUtil.dipToPx(60, getActivity()));
        listView.setRefreshingLabel("加载中");
        listView.setReleaseLabel("松手更新页面");
        listView.setPullLabel("下拉刷新页面");
        listView.setUseCustomLabel(true);
        listView.setOnRefreshListener(new OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull on either list reloads through the model; the spinner is stopped in
                // update() when a data, no-data or no-network event arrives.
                messageModel.refresh();
            }

            // Stays empty because the mode set above allows only pulling down.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    private void initTitleBar() {
        titleMiddleText = rootView.findViewById(R.id.ugc_title_middle_detail);
        titleMiddleText.setText(R.string.my_message);

        rootView.findViewById(R.id.ugc_title_right_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.ugc_title_left_back).setOnClickListener(this);

        rightTextView = rootView.findViewById(R.id.ugc_title_right_text);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText(R.string.subscribe);
        rightTextView.setOnClickListener(this);

        // The reminder is shown only once: the flag is cleared before the view is shown, and the
        // view hides itself 5000 ms later.
        if (GlobalConfig.getInstance().shouldShowSubscribeRemind()) {
            GlobalConfig.getInstance().setShouldShowSubscribeRemind(false);
            subscribeRemindView = rootView.findViewById(R.id.msg_subscribe_remind);
            subscribeRemindView.setVisibility(View.VISIBLE);
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    subscribeRemindView.setVisibility(View.GONE);
                }
            }, 5000);
        }
    }

    @Override
    public boolean onBackPressed() {
        // On the second level, back returns to the category list and is consumed. On the first
        // level, or before the model exists, the page tells MessageCenter it is leaving and pops
        // the task. Returning true means the default back handling never runs.
        if (messageModel != null && !messageModel.isFirstPage()) {
            showFirstPage();

        } else {
            MessageCenter.getInstance().onLeavePage();
            getTask().goBack(null);
        }

        return true;
    }

    private void initNoMsgViews() {
        noMsgView = rootView.findViewById(R.id.no_msg_view);
        noMsgIcon = rootView.findViewById(R.id.no_msg_icon);
        noMsgText = rootView.findViewById(R.id.no_msg_txt);

        noMsgViewSecond = rootView.findViewById(R.id.no_msg_view_f2);
    }

    /**
     * Chooses the icon and text by network availability at call time and makes the empty view a
     * tap target that reloads through onClick.
     */
    private void showEmptyState() {
        noMsgView.setVisibility(View.VISIBLE);

        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            noMsgIcon.setBackgroundResource(R.drawable.icon_no_msg);
            noMsgText.setText("你还没有相关消息！");

        } else {
            noMsgIcon.setBackgroundResource(R.drawable.icon_no_network);
            noMsgText.setText("点击屏幕 重新加载");
        }

        noMsgView.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 订阅数为0时从服务端同步订阅数据
        if (SubscribeManager.getInstance().getCount() == 0) {
            SubscribeManager.getInstance().syncFromServer();
        }

        // 二级页时更新header的订阅状态
        if (!messageModel.isFirstPage()) {
            updateSubscribeHeader();
        }

        // 重新进入列表时，滚动条定位到用户看到的位置
        if (isNavigateBack()) {
            restoreScrollPosition();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saved on every pause so that a later return by back navigation can restore the main list
        // position in onResume.
        saveScrollPosition();
    }

    private void restoreScrollPosition() {
        if (mainListView != null) {
            // Example: savedPosition 5 and savedOffsetTop -30 put row 5 at the top, scrolled 30 px
            // up, as it was when the page paused.
            mainListView.setSelectionFromTop(savedPosition, savedOffsetTop);
        }
    }

    private void saveScrollPosition() {
        savedPosition = mainListView.getFirstVisiblePosition();
        View view = mainListView.getChildAt(0);
        savedOffsetTop = (view == null ? 0 : view.getTop());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches from the MessageCenter singleton so it no longer reports to this page's model
        // once the page is destroyed.
        MessageCenter.getInstance().setListener(null);
        messageModel.unRegisterView(this);
    }

    /**
     * Reverses showSecondPage. The model flag is set so that update() and the back handling treat
     * the page as first level again, and the main adapter is refreshed before the second container
     * is hidden.
     */
    private void showFirstPage() {
        playExitAnimation();
        messageModel.setFirstPage(true);
        titleMiddleText.setText(R.string.my_message);
        mainAdapter.refresh();
        rightTextView.setText(R.string.subscribe);

        secondPageContainer.setVisibility(View.GONE);
        ControlLogStatistics.getInstance().addLog("UserMsgCenterPG.firstPageShow");
    }

    /**
     * Entered on a MSG_SECOND_TITLE event. It reads the title, the current group and the current
     * item from the model, so the model holds the chosen group by the time it sends that event.
     */
    private void showSecondPage() {
        messageModel.setFirstPage(false);
        rightTextView.setText(R.string.my_setting);
        noMsgViewSecond.setVisibility(View.GONE);

        titleMiddleText.setText(messageModel.getTitle());

        updateSubscribeHeader();

        // 将二级页的可见区域置于顶部
        secondAdapter.setCategory(messageModel.getCurrentGroup());
        secondAdapter.notifyDataSetChanged();
        secondListView.setSelectionFromTop(0, 0);
        secondPageContainer.setVisibility(View.VISIBLE);
        playEnterAnimation();
        ControlLogStatistics.getInstance().addLog("UserMsgCenterPG.secondPageShow");
    }

    /**
     * Refills the header from the model's current item; with no item, the header keeps whatever it
     * showed before. The default icon is set first so it shows until the image at the URL loads.
     */
    private void updateSubscribeHeader() {
        SubscribeItem subscribeItem = messageModel.getCurrentItem();
        // update second page header view
        if (subscribeItem != null) {
            headerTitle.setText(subscribeItem.title);
            subscribeDesc.setText(subscribeItem.desc);
            headerIcon.setImageRes(R.drawable.msg_subscribe_default_icon);
            headerIcon.setImageUrl(subscribeItem.iconUrl);

            // The background follows the item's subscribed flag, which is why onResume reruns this
            // method on the second level after the subscription pages return.
            int subscribeBkgId = subscribeItem.subscribed ? R.drawable.msg_subscribed
                    : R.drawable.msg_no_subscribed;
            subscribeView.setBackgroundResource(subscribeBkgId);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        int event = (Integer) data;
        // Only events from MessageCenterModel are handled; other observables are ignored.
        if (observable instanceof MessageCenterModel) {
            switch (event) {
                case MSG_SECOND_TITLE:
                    showSecondPage();
                    break;
                case MSG_DATA_UPDATED:
                    noMsgView.setVisibility(View.GONE);
                    // The visible level decides the work. On the first level the second container
                    // is hidden and the main adapter refreshed. On the second level the current
                    // group's list is looked up in MessageCenter's category map.
                    if (messageModel.isFirstPage()) {
                        secondPageContainer.setVisibility(View.GONE);
                        mainAdapter.refresh();

                    } else {
                        secondPageContainer.setVisibility(View.VISIBLE);

                        // 判断二级消息列表是否为空
                        List<MessageItem> messageList = MessageCenter.getInstance().getCategoryMap().get(messageModel.getCurrentGroup());
                        // Null covers a group that is missing from the map. Both null and empty
                        // show the second-level empty view instead of refreshing the adapter.
                        if (messageList == null || messageList.isEmpty()) {
                            noMsgViewSecond.setVisibility(View.VISIBLE);
                        } else {
                            noMsgViewSecond.setVisibility(View.GONE);
                            secondAdapter.refresh();
                        }
                    }
                    // Both lists are completed whichever one was pulled, since the event does not
                    // tell which list started the refresh.
                    mainPullList.onRefreshComplete();
                    secondPullList.onRefreshComplete();
                    break;

                case MSG_NO_DATA:
                    showEmptyState();
                    mainPullList.onRefreshComplete();
                    secondPullList.onRefreshComplete();
                    break;

                case MSG_NO_NETWORK:
                    showEmptyState();
                    MToast.show(getActivity(), R.string.no_network_txt);
                    mainPullList.onRefreshComplete();
                    secondPullList.onRefreshComplete();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Enter effect: the container scales from 90% to full size about its centre and fades from
     * half to full opacity over 300 ms, decelerating. The true argument makes both child
     * animations share the set's interpolator.
     */
    private void playEnterAnimation() {
        AnimationSet set = new AnimationSet(true);
        ScaleAnimation sclaeAni = new ScaleAnimation(0.9f, 1f, 0.9f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alpha = new AlphaAnimation(0.5f, 1f);
        set.setInterpolator(new DecelerateInterpolator());
        set.setDuration(300);
        set.addAnimation(sclaeAni);
        set.addAnimation(alpha);
        secondPageContainer.startAnimation(set);
    }

    /**
     * Exit effect, shorter than the enter effect: 250 ms, accelerating, scaling down to 90% while
     * fading from 0.7 opacity to fully transparent.
     */
    private void playExitAnimation() {
        AnimationSet set = new AnimationSet(true);
        ScaleAnimation sclaeAni = new ScaleAnimation(1f, 0.9f, 1f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alpha = new AlphaAnimation(0.7f, 0f);
        set.setInterpolator(new AccelerateInterpolator());
        set.setDuration(250);
        set.addAnimation(sclaeAni);
        set.addAnimation(alpha);
        secondPageContainer.startAnimation(set);
    }

    // 小米、华为机型且开关开启时：角标功能可用，或华为且系统版本>=21，则禁用订阅
    public boolean shouldDisableSubscribe() {
        // Example: a huawei device at API 21 with the switch on and badges off returns true, while
        // a xiaomi device with badges off returns false at any API level.
        boolean shouldDisable = false;
        if (("xiaomi".equalsIgnoreCase(Build.MANUFACTURER) || "huawei".equalsIgnoreCase(Build.MANUFACTURER))
                && SwitchConfig.getInstance().getBoolean("skipHuaMiSubscribe", true)) {
            if (BadgeManager.getInstance().isEnabled()) {
                shouldDisable = true;

            } else if ("huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    shouldDisable = true;
                }
            }
        }
        return shouldDisable;
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.ugc_title_right_text:
                // When subscription is disabled for the device, a dialog whose only button just
                // dismisses it replaces navigation, on both levels.
                if (shouldDisableSubscribe()) {
                    new BMAlertDialog.Builder(getActivity())
                            .setMessage(R.string.subscribe_disable)
                            .setPositiveButton("知道了", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).create().show();

                } else if (messageModel.isFirstPage()) {
                    // On the first level the right text opens the subscription list. On the second
                    // level it opens the detail page for the current item, passing the item as a
                    // parcelable plus a source tag, and it does nothing when no item is set.
                    TaskManagerFactory.getTaskManager().navigateTo(getActivity(), SubscribeListPage.class.getName());
                    ControlLogStatistics.getInstance().addLog("UserMsgCenterPG.subscriptClick");
                } else {
                    if (messageModel.getCurrentItem() == null) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("data", messageModel.getCurrentItem());
                    bundle.putString("from", "msg_center");
                    TaskManagerFactory.getTaskManager().navigateTo(getActivity(), SubscribeDetailPage.class.getName(), bundle);
                    ControlLogStatistics.getInstance().addLog("UserMsgCenterPG.setting");
                }
                break;

            // Follows the same logic as onBackPressed, for the title bar back button.
            case R.id.ugc_title_left_back:
                if (!messageModel.isFirstPage()) {
                    showFirstPage();
                } else {
                    MessageCenter.getInstance().onLeavePage();
                    getTask().goBack(null);
                }
                break;

            // Taps on the empty view, made clickable in showEmptyState, retry the load.
            case R.id.no_msg_view:
                messageModel.refresh();
                break;
        }
    }

}
