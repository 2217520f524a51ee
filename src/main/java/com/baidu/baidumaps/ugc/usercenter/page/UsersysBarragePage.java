/*
 * Shows comments for one POI, or for the nearby area when no poi_uid argument is given, in two
 * forms: an animated barrage layer behind the content and a pull-up list inside a sliding layout,
 * with a bottom bar for posting. onCreate reads arguments on fresh entry, or on return applies the
 * update or delete result passed back by the page that was left. onViewCreated wires the views
 * and, on fresh entry or after a login change, loads the first page and builds a new BarrageView
 * and adapter, both fed from the shared dataList. Later changes arrive as BarrageEvent objects
 * over EventBus, registered in onCreateView and unregistered in onDestroyView. A global layout
 * listener estimates the keyboard height to toggle the send and question buttons.
 */
package com.baidu.baidumaps.ugc.usercenter.page;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.ugc.usercenter.adapter.BarrageCommentAdapter;
import com.baidu.baidumaps.ugc.usercenter.api.UserApi;
import com.baidu.baidumaps.ugc.usercenter.api.UserCenterNavigator;
import com.baidu.baidumaps.ugc.usercenter.barrage.BarrageEvent;
import com.baidu.baidumaps.ugc.usercenter.barrage.BarrageView;
import com.baidu.baidumaps.ugc.usercenter.data.CommentParser;
import com.baidu.baidumaps.ugc.usercenter.goout.BarrageItem;
import com.baidu.baidumaps.ugc.usercenter.widget.ScrollRelativeLayout;
import com.baidu.baidumaps.ugc.usercenter.widget.UsersysSucessView;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.commonlib.asynchttp.TextHttpResponseHandler;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.pulltofresh.OnRefreshListener;
import com.baidu.mapframework.widget.pulltofresh.PullToRefreshBase;
import com.baidu.mapframework.widget.pulltofresh.PullToRefreshListView;
import com.baidu.mapframework.widget.pulltofresh.StateModeInfo;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.sapi2.ui.activity.SmsLoginActivity;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The page instance and its fields survive back navigation, so a return reuses rootLayout,
 * dataList, adapter and barrageView instead of rebuilding them; isNavigateBack() decides which
 * path each lifecycle method takes.
 */
public class UsersysBarragePage extends BaseGPSOffPage implements View.OnClickListener {
    /**
     * Text longer than this is cut back to its first 50 characters in the input's text watcher.
     */
    private static final int MAX_COMMENT_LENGTH = 50;
    /**
     * Page-size threshold for pull-up loading: the first load counts only status-0 items, later
     * pages count all items. For example, 12 counted items turn paging off, while 30 keep it on.
     */
    public static final int PAGE = 30;

    /**
     * These are static, so they outlive this instance. onViewCreated resets all three on fresh
     * entry. On return after the landlord page, if isAnnounceRefresh is set, it copies announce
     * into the first status-1 item.
     */
    public static boolean isAnnounceRefresh = false;
    public static boolean isFromBarrage = false;
    public static String announce = "";

    RelativeLayout rootLayout;
    /**
     * Set by layoutListener when the estimated keyboard height is over 300px; the text watcher
     * reads it to keep the send button visible while typing.
     */
    private boolean keyboardShown;

    PullToRefreshListView refreshListView;

    ListView listView;
    BarrageCommentAdapter adapter;
    BarrageView barrageView;
    RelativeLayout titleBar;
    TextView titleText;
    View titleBg;

    ScrollRelativeLayout scrollLayout;
    EditText commentInput;
    TextView sendButton, questionButton;
    /**
     * Both values are written only by layoutListener on each layout pass.
     */
    private int visibleBottom;
    private int keyboardHeight;
    CommentParser dataParser;
    Bundle pageArguments;
    View emptyContainer;

    /**
     * True when the arguments carry poi_uid. It selects the POI or nearby endpoints, shows the
     * question button and gives the right title button its click listener.
     */
    boolean hasPoi;

    /**
     * Taken from the signin_success argument. When true, the sign success animation plays before
     * the barrage starts, and loadBarrages shows no progress dialog.
     */
    boolean signedIn;
    /**
     * Guards the sign animation's completion callback so it doesn't touch the barrage after
     * onDestroyView.
     */
    boolean destroyed;
    View bottomBar;
    /**
     * Set in onCreate when the login state changed while the page was away. It forces
     * onViewCreated to reload and rebuild the barrage and adapter, and is cleared at the end of
     * that method.
     */
    boolean needReload;
    /**
     * Set after a comment was posted, or when a send_result came back on return; exitPage then
     * asks the previous page to reload its comments.
     */
    private boolean hasSendResult = false; // 有无关于是否发送了评论的状态

    /**
     * Holds every loaded item. The barrage view and adapter get these same objects, so updates by
     * id change fields in place and removals use object identity.
     */
    ArrayList<BarrageItem> dataList = new ArrayList<>();
    String poiUid = "";
    String poiName = "";
    /**
     * Set when the login activity is launched for event type 5; onResume then fetches the user id
     * once login succeeded.
     */
    private boolean pendingLogin = false;
    /**
     * Login state saved in onDestroyView; onCreate compares it on return to detect a login or
     * logout.
     */
    boolean lastLoggedIn = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresh entry resets state and reads the POI arguments. A return keeps the loaded data and
        // applies what the page that was left sent back.
        if (!isNavigateBack()) {
            needReload = false;
            dataList.clear();
            pageArguments = getArguments();
            // Without poi_uid the page shows nearby comments, and poiUid and poiName become empty
            // strings.
            if (pageArguments != null && pageArguments.containsKey("poi_uid")) {
                hasPoi = true;
                signedIn = pageArguments.getBoolean("signin_success", false);
                poiUid = pageArguments.getString("poi_uid", "");
                poiName = pageArguments.getString("poi_name", "");
            } else {
                poiUid = "";
                poiName = "";
                signedIn = false;
                hasPoi = false;
            }
        } else {
            // A login change makes ownership flags on items stale, so the data is dropped and
            // reloaded in onViewCreated through needReload.
            if (lastLoggedIn != AccountManager2.getInstance().isLogin()) {
                // 登录状态变化, 清空数据并重新加载
                dataList.clear();
                needReload = true;
            } else if (getBackwardArguments() != null && getBackwardArguments().containsKey("barrage_comment_refresh")){
                String json = getBackwardArguments().getString("barrage_comment_refresh");
                try {
                    JSONObject object = new JSONObject(json);
                    String action = object.optString("action");
                    if ("comment_update".equals(action)) {
                        // 更新对应的评论
                        String dataStr = object.optString("data");
                        JSONObject data = new JSONObject(dataStr);
                        String commentId = data.optString("commentid");
                        if (!TextUtils.isEmpty(commentId)) {
                            for (int i = 0; i < dataList.size(); i++) {
                                BarrageItem model = dataList.get(i);
                                // Only status-0 items are matched, against the comment id held in
                                // the item's tip field. For example, data
                                // {commentid:"c9",reply_count:2,is_like:1,like_num:5} sets level
                                // 2, liked true and likeCount 5 on the item whose tip is "c9".
                                if (model.status == 0) {
                                    if (TextUtils.equals(model.tip, commentId)) {
                                        model.level = data.optInt("reply_count");
                                        model.liked = data.optInt("is_like") == 1;
                                        model.likeCount = data.optInt("like_num");
                                        // The new replies replace the old tags entirely. Each
                                        // reply name and content is URL-decoded as UTF-8; a reply
                                        // that fails decoding is skipped.
                                        model.tags.clear();
                                        JSONArray replies = data.optJSONArray("reply");
                                        if (replies != null && replies.length() > 0) {
                                            for (int j = 0; j < replies.length(); j++) {
                                                try {
                                                    JSONObject replyObject = replies.getJSONObject(j);
                                                    String name = URLDecoder.decode(replyObject.optString("name"), "UTF-8");
                                                    String content = URLDecoder.decode(replyObject.optString("content"), "UTF-8");
                                                    BarrageItem.KeyValuePair reply = new BarrageItem.KeyValuePair(name, content);
                                                    model.tags.add(reply);
                                                } catch (UnsupportedEncodingException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                        // Only the first matching item is updated.
                                        break;
                                    }
                                }
                            }
                        }
                    } else if ("comment_delete".equals(action)) {
                        String dataStr = object.optString("data");
                        JSONObject data = new JSONObject(dataStr);
                        String commentId = data.optString("commentid");
                        if (!TextUtils.isEmpty(commentId)) {
                            for (int i = 0; i < dataList.size(); i++) {
                                BarrageItem model = dataList.get(i);
                                if (model.status == 0) {
                                    if (TextUtils.equals(model.tip, commentId)) {
                                        // removeComment drops the item from dataList, the barrage
                                        // view and the adapter together.
                                        removeComment(model);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {

                }
            }
        }
        // The parser is created once and kept across returns.
        if (dataParser == null) {
            dataParser = new CommentParser();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset on each view creation so the sign animation's completion callback may run again.
        destroyed = false;
        // A root kept from an earlier visit is detached and replaced by a newly inflated layout.
        if (!isNavigateBack()) {
            if (rootLayout != null && rootLayout.getParent() != null) {
                ((ViewGroup) rootLayout.getParent()).removeView(rootLayout);
            }
            rootLayout = null;
            rootLayout = (RelativeLayout) inflater.inflate(R.layout.user_sys_barrage_page, null);
        } else {
            // On return the same root is reused. It must be detached from its old parent first,
            // because a view with a parent can't be added to another one.
            if (rootLayout.getParent() != null) {
                ((ViewGroup) rootLayout.getParent()).removeView(rootLayout);
            }
        }
        // Paired with unregister in onDestroyView, so each view creation registers exactly once.
        EventBus.getDefault().register(this);
        return rootLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both init methods look up views only on fresh entry; on return they keep the views found
        // earlier.
        initTitleBar();
        initBottomBar();
        // The listener is removed in onDestroyView, so it is added again on every view creation.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        if (!isNavigateBack()) {
            isAnnounceRefresh = false;
            isFromBarrage = false;
            announce = "";

            emptyContainer = rootLayout.findViewById(R.id.empty_container);
            TextView text = (TextView) emptyContainer.findViewById(R.id.empty_description);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) text.getLayoutParams();
            params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            // Centres the empty hint against a 417dp block. If the display is 1920px tall and
            // 417dp maps to 1251px, the top margin is (1920 - 1251) / 2 = 334px.
            params.topMargin = (DisplayUtil.getDisplayHeight(getActivity()) - DisplayUtil.dipToPxDefault(417)) / 2;
            text.setLayoutParams(params);
        } else {
            // isFromBarrage is set only by showLandlordPage, so this runs on return from the
            // landlord page.
            if (isFromBarrage) {
                isFromBarrage = false;
                if (isAnnounceRefresh) {
                    for (int i = 0; i < dataList.size(); i++) {
                        BarrageItem model = dataList.get(i);
                        // Only the first status-1 item, the landlord entry, takes the new announce
                        // text.
                        if (model.status == 1) {
                            // 更新
                            if (!TextUtils.equals(model.extra, announce)) {
                                model.extra = announce;
                            }
                            break;
                        }
                    }
                }
            }
        }

        scrollLayout = (ScrollRelativeLayout) rootLayout.findViewById(R.id.scroll_relative_layout);
        scrollLayout.findViewById(R.id.pull_up).setOnClickListener(this);
        // Of the three callbacks, only scroll progress is used: the title background's alpha
        // follows the percent reported by the layout.
        scrollLayout.setOnStatusListener(new ScrollRelativeLayout.StatusListener() {
            @Override
            public void onExpanded() {

            }

            @Override
            public void onCollapsed() {

            }

            @Override
            public void onScrolled(float percent) {
                if (titleBg != null) {
                    titleBg.setAlpha(percent);
                }
            }
        });

        refreshListView = (PullToRefreshListView) scrollLayout.findViewById(R.id.list_view);
        // Labels and listeners are set up once; on return the list keeps them.
        if (!isNavigateBack()) {
            initRefreshList();
        }
        listView = refreshListView.getRefreshableView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions include header views, so the header count is subtracted before
                // asking the adapter. A null item, as for a row outside the data, is ignored.
                position -= listView.getHeaderViewsCount();
                BarrageItem model = adapter.getItemAt(position);
                if (model != null) {
                    // A status-0 item opens the answer page for that comment. A status-1 item
                    // opens the landlord page, which first requires login.
                    if (model.status == 0) {
                        ControlLogStatistics.getInstance().addLog("USCommentPG.messageClick");
                        UserCenterNavigator.dispatchToAnswerPage(model);
                    } else if (model.status == 1) {
                        // landlord
                        ControlLogStatistics.getInstance().addLog("USCommentPG.landownerClick");
                        showLandlordPage();
                    }
                }
            }
        });
        listView.setEmptyView(emptyContainer);

        refreshListView.getFooterLayout().findViewById(R.id.pull_to_fresh_footer).setBackgroundColor(Color.WHITE);

        // The data views are rebuilt on fresh entry or after a login change; otherwise the adapter
        // and barrage view from before are reused.
        if (!isNavigateBack() || needReload) {
            loadBarrages();
            // A barrage view from an earlier load is removed and stopped so that only one stays
            // attached. The new one goes in at child index 0, so it is drawn behind the other
            // children.
            if (barrageView != null) {
                // 添加了一次, 就清理掉
                rootLayout.removeView(barrageView.getRootView());
                barrageView.stop();
                barrageView = null;
            }
            barrageView = new BarrageView(getActivity());
            rootLayout.addView(barrageView.getRootView(), 0);
            adapter = new BarrageCommentAdapter(getActivity(), hasPoi);
        }


        // After a successful sign-in on fresh entry, the success view animates and fades in its
        // text, and the barrage starts only on completion. In every other case the success view is
        // hidden and the barrage starts at once.
        if (!isNavigateBack() && signedIn) {
            View signSucessView = barrageView.getSignSuccessView();
            UsersysSucessView usersysSucessView = (UsersysSucessView) signSucessView.findViewById(R.id.user_sys_sucess_view);
            TextView textView = (TextView) signSucessView.findViewById(R.id.user_sys_success_text);
            usersysSucessView.setProgressListener(new UsersysSucessView.ProgressListener() {
                @Override
                public void onProgress(float progress) {
                    textView.setAlpha(progress);
                }

                @Override
                public void onComplete() {
                    if (!destroyed) {
                        signSucessView.setVisibility(View.GONE);
                        barrageView.start();
                    }
                }
            });
        } else {
            barrageView.getSignSuccessView().setVisibility(View.GONE);
            barrageView.start();
        }

        refreshListView.setAdapter(adapter);

        // Fresh entry starts collapsed. On return the expanded or collapsed state from before is
        // restored with no animation.
        if (!isNavigateBack()) {
            scrollLayout.scrollToBottom(0);
        } else {
            // 设置当前的状态
            if (scrollLayout.expanded) {
                scrollLayout.scrollToTop(0);
            } else {
                scrollLayout.scrollToBottom(0);
            }
        }
        ControlLogStatistics.getInstance().addLog("USCommentPG.show");

        // send_result carries the server reply for a comment posted from the page that was left.
        // It is applied only when no reload is pending, since a reload rebuilds the data from
        // scratch.
        if (isNavigateBack()) {
            Bundle bundle = getBackwardArguments();
            if (bundle != null) {
                if (bundle.containsKey("send_result")) {
                    // Recorded even when a reload is pending, so exitPage still reports the send.
                    hasSendResult = true;

                    if (!needReload) {
                        String result = bundle.getString("send_result");
                        handleSendResult(result);
                    }
                }
            }
        }

        // Cleared here so a later return without a login change does not reload.
        needReload = false;

        // A touch reaching the root hides the keyboard and moves focus to the bottom bar.
        // Returning false lets the touch continue.
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard(); // 隐藏键盘
                if (bottomBar != null) {
                    bottomBar.setFocusable(true);
                    bottomBar.requestFocus();
                }
                return false;
            }
        });
    }

    /**
     * Fetches the first page and feeds it to both the barrage and the list. POI pages request
     * comments for poiUid; nearby pages request nearby comments. Both start from an empty last id.
     */
    private void loadBarrages() {
        if (!signedIn) {
            // No progress dialog after a sign-in, when the success animation is shown instead.
            MProgressDialog.show(getActivity(), null);
        }
        TextHttpResponseHandler handler = new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // A failed first load also turns off pull-up loading.
                refreshListView.setMode(StateModeInfo.Mode.DISABLED);
                MToast.show(getActivity(), R.string.no_network_txt);
                MProgressDialog.dismiss();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                MProgressDialog.dismiss();
                // If the page is gone when the reply arrives, the result is dropped.
                if (getActivity() != null) {
                    dataList.addAll(dataParser.parseBarrageList(s));
                    // Only status-0 items count toward the page size; status-2 items decide only
                    // the rank button. For example, 30 status-0 items plus one status-1 item keep
                    // pull-up on, while 29 turn it off.
                    int count = 0;
                    int signNum = 0;
                    for (BarrageItem model : dataList) {
                        if (model.status == 0) {
                            count++;
                        }
                        if (model.status == 2) {
                            signNum++;
                        }
                    }
                    if (count < PAGE) {
                        refreshListView.setMode(StateModeInfo.Mode.DISABLED);
                    } else {
                        refreshListView.setMode(StateModeInfo.Mode.PULL_UP_TO_REFRESH);
                    }

                    if (hasPoi && signNum > 0) {
                        // 显示排行榜
                        titleBar.findViewById(R.id.iv_right_btn).setVisibility(View.VISIBLE);
                    }

                    // 尝试更新POI名称
                    if (!TextUtils.isEmpty(poiUid) && TextUtils.isEmpty(poiName)) {
                        for (BarrageItem model : dataList) {
                            if (!TextUtils.isEmpty(model.title)) {
                                poiName = model.title;
                                break;
                            }
                        }
                        titleText.setText(poiName);
                    }

                    // Both views receive the whole dataList, which was cleared before this load.
                    barrageView.loadComments(dataList);
                    adapter.addComments(dataList);
                }
            }
        };

        if (hasPoi) {
            UserApi.fetchPoiComments(poiUid, "", 1, 1, handler);
        } else {
            UserApi.fetchNearbyComments("", handler);
        }
    }

    /**
     * Title bar views are found once on fresh entry. Without a POI, the right button stays hidden
     * with no click listener and the title is fixed text.
     */
    private void initTitleBar() {
        if (!isNavigateBack()) {
            titleBar = (RelativeLayout) rootLayout.findViewById(R.id.title_bar);
            titleBar.findViewById(R.id.iv_left_btn).setOnClickListener(this);
            titleBar.findViewById(R.id.iv_right_btn).setVisibility(View.GONE);
            titleText = (TextView) titleBar.findViewById(R.id.tv_title_text);
            titleBg = titleBar.findViewById(R.id.title_bg);

            if (hasPoi) {
                titleBar.findViewById(R.id.iv_right_btn).setOnClickListener(this);
                titleText.setText(poiName);
            } else {
                titleText.setText("附近动态");
            }
        }
    }

    /**
     * Bottom bar views are found once. The send button's click listener is set on every call,
     * including on return.
     */
    private void initBottomBar() {
        if (!isNavigateBack()) {
            bottomBar = rootLayout.findViewById(R.id.barrage_bottom_bar);
            questionButton = (TextView) bottomBar.findViewById(R.id.user_sys_question_btn);
            if (hasPoi) {
                questionButton.setVisibility(View.VISIBLE);
                questionButton.setOnClickListener(this);
            } else {
                questionButton.setVisibility(View.GONE);
            }

            commentInput = (EditText) bottomBar.findViewById(R.id.barrage_comment_input);
            sendButton = (TextView) bottomBar.findViewById(R.id.barrage_comment_send);

            // Rejects the whole inserted text if any character is an other-symbol or a surrogate,
            // which covers emoji written as surrogate pairs, and shows a toast. Returning null
            // keeps the input as typed.
            InputFilter filter = new InputFilter() {

                @Override
                public CharSequence filter(CharSequence source, int start,
                        int end, Spanned dest, int dstart, int dend) {
                    for (int i = start; i < end; i++) {
                        int type = Character.getType(source.charAt(i));
                        if (type == Character.OTHER_SYMBOL || type == Character.SURROGATE) {
                            MToast.show(getActivity(), "留言不能输入表情等特殊字符");
                            return "";
                        }
                    }
                    return null; // keep original 
                }
            };

            commentInput.setFilters(new InputFilter[] { filter });
            commentInput.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    Editable editable = commentInput.getText();
                    int len = editable.length();
                    if (len > 0) {
                        sendButton.setEnabled(true);
                        sendButton.setTextColor(0xff3385ff);
                    } else {
                        sendButton.setTextColor(0xff999999);
                        sendButton.setEnabled(false);
                    }
                    if (keyboardShown || sendButton.isEnabled()) {
                        sendButton.setVisibility(View.VISIBLE);
                    } else {
                        sendButton.setVisibility(View.GONE);
                    }
                    // Over-length text is cut to its first 50 characters and the cursor restored,
                    // clamped to the new end. For example, 52 characters with the cursor at 52
                    // become 50 characters with the cursor at 50. setText runs this watcher again,
                    // but the length is now 50, so no second cut happens.
                    if (len > MAX_COMMENT_LENGTH) {
                        int selEndIndex = Selection.getSelectionEnd(editable);
                        MToast.show(getActivity(), "超出最大字数了");
                        String str = editable.toString();
                        String newStr = str.substring(0, MAX_COMMENT_LENGTH);
                        commentInput.setText(newStr);
                        editable = commentInput.getText();
                        int newLen = editable.length();
                        if (selEndIndex > newLen) {
                            selEndIndex = editable.length();
                        }
                        Selection.setSelection(editable, selEndIndex);
                    }

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }

            });
        }
        sendButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs once after returning from the login activity with a login. It fetches the user's id
        // and marks matching items as the user's own; a matching status-1 item also becomes an
        // editable landlord entry. A failed fetch does nothing.
        if (pendingLogin && AccountManager2.getInstance().isLogin()) {
            pendingLogin = false;
            // 请求uid
            UserApi.fetchUid(new TextHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                }

                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    String uid = dataParser.parseBduid(s);
                    if (!TextUtils.isEmpty(uid)) {
                        for (int i1 = 0; i1 < dataList.size(); i1++) {
                            BarrageItem model = dataList.get(i1);
                            if (model.userId.equals(uid)) {
                                model.isSelf = true;
                                if (model.status == 1) {
                                    model.isSelfLandlord = model.canEdit = true;
                                }
                            }
                        }
                    }
                    // The adapter is refreshed even when no uid was parsed.
                    adapter.notifyDataSetChanged();
                }
            });
        }

        if (barrageView != null) {
            barrageView.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (barrageView != null) {
            barrageView.pause();
        }
        hideKeyboard(); // 隐藏键盘
        if (bottomBar != null) {
            bottomBar.setFocusable(true);
            bottomBar.requestFocus();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyed = true;
        // Saved here for onCreate to compare against on return.
        lastLoggedIn = AccountManager2.getInstance().isLogin();
        if (barrageView != null) {
            barrageView.stop();
        }

        try {
            // removeOnGlobalLayoutListener exists from API 16; older versions use the deprecated
            // name. Any error here is ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            } else {
                //noinspection deprecation
                rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            }
        } catch (Exception e) {

        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread for each BarrageEvent while registered. Type 1 adds a posted
     * comment, 2 removes one, 3 cancels its barrage element, 4 opens the announcement editor, 5
     * starts login and 6 refreshes the list; other types are ignored.
     */
    public void onEventMainThread(BarrageEvent event) {
        switch (event.type) {
            case 1:
                // 发送成功
                MToast.show(getActivity(), "发送成功");
                // The new item is appended to dataList but placed at the front of the barrage and
                // the list, and the list then scrolls to its top.
                dataList.add(event.item);
                barrageView.prependComment(event.item);
                adapter.insertComment(event.item);
                listView.setSelection(0);
                break;
            case 2:
                // 删除成功
                MToast.show(getActivity(), "删除成功");
                removeComment(event.item);
                break;
            case 3:
                if (barrageView != null) {
                    barrageView.cancelElementFor(event.item);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            case 4:
                //点击了公告可编辑
                Bundle bundle = new Bundle();
                bundle.putParcelable("barrage_element_model", event.item);
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                        AnnouncementEditPage.class.getName(), bundle);
                break;
            case 5:
                // 需要登录
                Intent intent = new Intent();
                intent.putExtra("src", "user_sys_barrage_page");
                intent.setClass(getActivity(), SmsLoginActivity.class);
                startActivity(intent);
                // Marked so that onResume fetches the uid once login succeeds.
                pendingLogin = true;
                break;
            case 6:
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Removes the same object from all three holders. Each holder is null-checked, since some may
     * not be built yet.
     */
    private void removeComment(BarrageItem model) {
        if (dataList != null) {
            dataList.remove(model);
        }
        if (barrageView != null) {
            barrageView.removeComment(model);
        }
        if (adapter != null) {
            adapter.removeComment(model);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back first collapses an expanded list with a 300ms animation; only a collapsed page
        // exits. The event is always consumed.
        if (scrollLayout != null && scrollLayout.expanded) {
            scrollLayout.scrollToBottom(300);
        } else {
            // add back log
            ControlLogStatistics.getInstance().addLog("USCommentPG.back");
            exitPage();
        }
        return true;
    }

    private void initRefreshList() {
        refreshListView.setMode(StateModeInfo.Mode.PULL_UP_TO_REFRESH);
        refreshListView.setUseCustomLabel(true);
        refreshListView.setRefreshingLabel("加载中");
        refreshListView.setReleaseLabel("松手更新页面");
        refreshListView.setPullLabel("上拉加载更多");
        refreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                MProgressDialog.show(getActivity(), null);
                TextHttpResponseHandler handler = new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                        MProgressDialog.dismiss();
                        refreshListView.onRefreshComplete();
                    }

                    @Override
                    public void onSuccess(int i, Header[] headers, String s) {
                        MProgressDialog.dismiss();
                        refreshListView.onRefreshComplete();
                        if (getActivity() != null) {
                            ArrayList<BarrageItem> data = dataParser.parseBarrageList(s);
                            dataList.addAll(data);
                            // Here every item in the page counts, not only status-0 items: fewer
                            // than 30 ends paging.
                            if (data.size() < PAGE) {
                                refreshListView.setMode(StateModeInfo.Mode.DISABLED);
                            }
                            barrageView.appendComments(data);
                            adapter.appendComments(data);
                        }
                    }
                };

                if (hasPoi) {
                    UserApi.fetchPoiComments(poiUid, adapter.getLastCommentId(), 0, 0, handler);
                } else {
                    UserApi.fetchNearbyComments(adapter.getLastCommentId(), handler);
                }
            }
        });
        refreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Tells the scroll layout whether the list sits exactly at its top, meaning the
                // first row is visible at offset 0. A first row scrolled to top -10 gives false.
                View v = view.getChildAt(0);
                int top = (v == null) ? 0 : v.getTop();
                if (firstVisibleItem == 0 && top == 0) {
                    scrollLayout.setListShowTop(true);
                } else {
                    scrollLayout.setListShowTop(false);
                }
            }
        });
    }

    /**
     * Builds the result for the previous page in pageArguments, which is the bundle received on
     * entry or a new one. It adds landlord_card_refresh 1 after an announce change, and
     * barrage_comment_refresh {"action":"comment_reload"} after a send. Both flags are reset
     * before going back.
     */
    private void exitPage() {
        if (isAnnounceRefresh || hasSendResult) {
            if (pageArguments == null) {
                pageArguments = new Bundle();
            }
            if (isAnnounceRefresh) {
                isAnnounceRefresh = false;
                // need refresh landlord model
                pageArguments.putInt("landlord_card_refresh", 1);
            }

            if (hasSendResult) {
                hasSendResult = false; // reset
                JSONObject object = new JSONObject();
                try {
                    object.put("action", "comment_reload");
                    pageArguments.putString("barrage_comment_refresh", object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        goBack(pageArguments);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left_btn:
                ControlLogStatistics.getInstance().addLog("USCommentPG.back");
                exitPage();
                break;
            case R.id.iv_right_btn:
                ControlLogStatistics.getInstance().addLog("USCommentPG.checkinRankClick");
                showLandlordPage();
                break;
            case R.id.user_sys_question_btn:
                ControlLogStatistics.getInstance().addLog("USCommentPG.questionClick");
                try {
                    JSONObject param = new JSONObject();
                    param.put("poi_uid", poiUid);
                    param.put("poi_name", poiName);
                    Bundle bundle = new Bundle();
                    bundle.putString("param", param.toString());
                    TaskManagerFactory.getTaskManager().navigateTo(getActivity(), UserQuestionPage.class.getName(), bundle);
                } catch (JSONException e) {

                }
                break;
            case R.id.barrage_comment_send:
                ControlLogStatistics.getInstance().addLog("USCommentPG.commentSendClick");
                // Checks run in order: network, non-blank text, then login. The input keeps its
                // text if any check fails, and a missing login posts event 5.
                if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())) {
                    MToast.show(getActivity(), R.string.no_network_txt);
                    return;
                }
                // This local text is the comment body, separate from the static announce field.
                String announce = commentInput.getText().toString();
                if (TextUtils.isEmpty(announce.trim())) {
                    MToast.show(getActivity(), "留言不能为空");
                    return;
                }

                if (!AccountManager2.getInstance().isLogin()) {
                    EventBus.getDefault().post(new BarrageEvent(5, null));
                    return;
                }
                // The input is cleared and the keyboard hidden before the request starts.
                commentInput.setText("");
                hideKeyboard();
                MProgressDialog.show(getActivity(), "", null);

                TextHttpResponseHandler handler = new TextHttpResponseHandler() {

                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                        if (getActivity() != null) {
                            MProgressDialog.dismiss();
                            MToast.show(getActivity(), "留言失败,请重试");
                        }
                    }

                    @Override
                    public void onSuccess(int i, Header[] headers, String s) {
                        MProgressDialog.dismiss();
                        // Set before the activity check, so exitPage reports the send even if the
                        // page went away during the request.
                        hasSendResult = true;
                        if (getActivity() != null) {
                            handleSendResult(s);
                        }
                    }
                };


                if (hasPoi) {
                    UserApi.addPoiComment(poiUid, poiName, announce, handler);
                } else {
                    UserApi.addNearbyComment(announce, handler);
                }

                break;
            case R.id.pull_up:
                scrollLayout.scrollToTop(300);
                break;
        }
    }

    /**
     * Parses a server reply into one item; a null result is ignored. It fills an empty title from
     * the item when the page was opened by uid only, then posts event type 1 so onEventMainThread
     * adds the item everywhere.
     */
    private void handleSendResult(String result) {
        BarrageItem model = dataParser.parseComment(result);
        //刷新poiname
        if (model != null && !TextUtils.isEmpty(poiUid) && TextUtils.isEmpty(poiName) && !TextUtils.isEmpty(model.title)) {
            poiName = model.title;
            titleText.setText(poiName);
        }
        if (model != null) {
            // post events
            EventBus.getDefault().post(new BarrageEvent(1, model));
        }
    }

    /**
     * Without login, it posts type 5 to start login. With login, it sets isFromBarrage so that the
     * return path in onViewCreated applies any announce change.
     */
    private void showLandlordPage() {
        if (!AccountManager2.getInstance().isLogin()) {
            EventBus.getDefault().post(new BarrageEvent(5, null));
        } else {
            isFromBarrage = true;
            UserCenterNavigator.dispatchToLandownerPage(poiUid, poiName);
        }
    }

    /**
     * Any exception, such as a missing activity, is swallowed.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
            commentInput.clearFocus();
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Estimates the keyboard height as the root view's height minus the bottom of the visible
     * frame, and acts only when that estimate changes. Over 300px counts as shown. For example, a
     * root of 1920 with visible bottom 1100 gives 820, which counts as shown; a bottom of 1920
     * gives 0, which counts as hidden.
     */
    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        // Starts at 0, so a first estimate of 0 changes nothing.
        int lastHeight = 0;

        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            try {
                rootLayout.getWindowVisibleDisplayFrame(rect);
            } catch (Exception ex) {
                return;
            }
            visibleBottom = rect.bottom;
            keyboardHeight = rootLayout.getRootView().getHeight() - visibleBottom;
            if (lastHeight != keyboardHeight) {
                lastHeight = keyboardHeight;
                if (keyboardHeight > 300) {
                    keyboardShown = true;
                    sendButton.setVisibility(View.VISIBLE);
                    questionButton.setVisibility(View.GONE);
                } else {
                    if (sendButton.isEnabled()) {
                        sendButton.setVisibility(View.VISIBLE);
                    } else {
                        sendButton.setVisibility(View.GONE);
                    }
                    // The question button comes back only on POI pages; nearby pages keep it
                    // hidden.
                    if (hasPoi) {
                        questionButton.setVisibility(View.VISIBLE);
                    }
                    keyboardShown = false;
                }
            }
        }
    };

}
