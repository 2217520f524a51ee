/*
 * Shows a paged photo feed in a grid, with three header views (a "latest upload" label, the user's
 * own latest photo and a "recommended" label) and a footer that reads "loading". A fresh open, or
 * a return after a successful publish, resets the paging cursor and loads the first page. loadData
 * shows the footer, sets the loading flag and, after a 200 ms delay, calls requestData, which
 * posts the cursor (ts, sid) and a personal_need flag. The response handler parses protobuf
 * messages, appends the results to personalList and worldList, moves the cursor forward, then
 * calls updateState and handleResult to refresh the views. Scrolling to the last position while
 * idle asks for the next page, but only if no load is running and the last batch was not empty.
 */
package com.baidu.baidumaps.track.page;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.track.footprint.FootprintRequester;
import com.baidu.baidumaps.track.guide.WorldListAdapter;
import com.baidu.baidumaps.track.helper.TrackFormatUtils;
import com.baidu.baidumaps.track.model.TrackMomentModel;
import com.baidu.baidumaps.track.widget.GridViewWithHeaderAndFooter;
import com.baidu.baidumaps.track.widget.TrackWorldListPersonalView;
import com.baidu.entity.pb.TrackMoments;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpResponseHandler;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comjni.tools.ProtobufUtils;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

/**
 *  点点-世界列表页
 *
 */
public class TrackWorldPage extends BasePage implements View.OnClickListener, AbsListView.OnScrollListener {

    /**
     * Compared against prevTs, which is 0 only while the response being handled answered a request
     * sent with ts 0, meaning the first page after a reset.
     */
    private static final int ZERO_VALUE = 0;

    private GridViewWithHeaderAndFooter listView;

    private View rootView;

    private WorldListAdapter adapter;

    private ArrayList<TrackMomentModel> worldList = new ArrayList<TrackMomentModel>();
    //个人推荐列表
    private ArrayList<TrackMomentModel> personalList = new ArrayList<TrackMomentModel>();

    private TrackWorldListPersonalView personalView;

    private LinearLayout errorLayout;

    /**
     * Paging cursor: ts is sent with the next request and prevTs is the ts of the request that was
     * last answered. After a reset both are 0. A first reply carrying T1 gives prevTs=0 and ts=T1,
     * and the next reply gives prevTs=T1.
     */
    private long prevTs = 0l;
    private long ts = prevTs;
    /**
     * Sent as the "sid" parameter. It is empty after a reset or when a reply has no last sid.
     */
    private String lastSid;

    private View footerView;
    private TextView loadMoreText;

    /**
     * loading is true from loadData until updateState runs and blocks scroll-triggered loads.
     * hasMore is false after any failure or any empty batch.
     */
    private boolean loading;
    private boolean hasMore;

    private TextView latestLabel;
    private TextView recommendLabel;

    /**
     * Delays requestData after the footer is shown. The no-argument Handler uses the looper of the
     * thread that builds the page.
     */
    private Handler handler = new Handler();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view re-creation, so listeners, headers and the adapter
        // are set up only once. On reuse it is first detached from its old parent, because a View
        // can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.track_world_list_page, container, false);
            bindClickListeners();
            initViews();
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //是否发布图片成功
        boolean isPublishSuccess = false;
        //是否从2级页面返回
        Bundle bundle = getBackwardArguments();
        // Backward arguments come from the page being returned from. A publish flow can set
        // track_publish_success to force a full reload.
        if (bundle != null && bundle.containsKey("track_publish_success")) {
            isPublishSuccess = bundle.getBoolean("track_publish_success");
        }

        //如果不是从2级页面返回则为1级页面打开
        if (!isNavigateBack()) {
            // The show event is logged only on a fresh open, not on a return from another page.
            ControlLogStatistics.getInstance().addLog("FMWorldPG.show");
        }
        // A plain back navigation keeps the already loaded list and scroll position. Otherwise,
        // state is cleared and the first page is requested along with the personal data.
        if (!isNavigateBack() || isPublishSuccess) {
            resetData();
            loadData(true);
        }
    }

    /**
     * 绑定点击事件监听器
     */
    private void bindClickListeners() {
        // This id comes from a different R class, and onClick matches against that same constant.
        rootView.findViewById(com.baidu.sapi2.R.id.title_btn_left).setOnClickListener(this);
        rootView.findViewById(R.id.title_btn_publish).setOnClickListener(this);
    }

    /**
     * 设置标签文字样式
     */
    private TextView styleTextView(TextView tv, String wording) {
        // Changes the given view in place and returns it. Callers here ignore the return value.
        tv.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        tv.setTextSize(20.0f);
        tv.setTextColor(0xffffffff);
        tv.setPadding(0, 3, 0, 3);

        tv.setText(wording);
        return tv;
    }

    /**
     * 初始化view的方法
     */
    private void initViews() {
        listView = (GridViewWithHeaderAndFooter) rootView.findViewById(R.id.world_list);
        latestLabel = new TextView(getActivity());
        styleTextView(latestLabel, "最近上传");
        recommendLabel = new TextView(getActivity());
        styleTextView(recommendLabel, "全部推荐");

        // The footer starts hidden only after handleResult runs. loadData makes its text visible
        // for each request.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.track_world_list_more_footer, null, false);
        loadMoreText = (TextView) footerView.findViewById(R.id.load_more_tv);

        personalView = new TrackWorldListPersonalView(getActivity());
        personalView.setPersonalThumbClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the first personal item large. With no personal data, null is passed to
                // the same helper.
                if (personalList != null && personalList.size() > 0) {
                    ControlLogStatistics.getInstance().addLog("FMWorldPG.lastUploadPic");
                    TrackFormatUtils.showWorldBigImage(personalList.get(0), getActivity());
                } else {
                    TrackFormatUtils.showWorldBigImage(null, getActivity());
                }

            }
        });
        personalView.setWindowWidth(getResources().getDisplayMetrics().widthPixels);

        // Header views are added in this order: latest label, personal photo, recommended label.
        // All three are hidden by resetData until a successful first page shows them.
        listView.addFooterView(footerView);
        listView.addHeaderView(latestLabel);
        //添加个人推荐第一张图片
        listView.addHeaderView(personalView);
        listView.addHeaderView(recommendLabel);
        adapter = new WorldListAdapter(getActivity(), getResources().getDisplayMetrics().widthPixels);
        listView.setAdapter(adapter);

        listView.setOnScrollListener(this);

        //获取错误提示布局
        errorLayout = (LinearLayout) rootView.findViewById(R.id.error_layout);
        rootView.findViewById(R.id.list_refresh_btn).setOnClickListener(this);
    }

    /**
     * 重置所有数据
     */
    private void resetData() {
        if (worldList != null) {
            worldList.clear();
        }
        if (personalList != null) {
            personalList.clear();
        }

        // The headers become visible again only in handleResult and showPersonal, so an empty or
        // failed first page leaves them hidden.
        if (latestLabel != null) {
            latestLabel.setVisibility(View.GONE);
        }
        if (personalView != null) {
            personalView.setVisibility(View.GONE);
        }

        if (recommendLabel != null) {
            recommendLabel.setVisibility(View.GONE);
        }
        if (listView != null && adapter != null) {
            adapter.clearModels();
            // Clears what the adapter shows and jumps to the top, so a reload does not keep an old
            // scroll offset past the new, shorter list.
            listView.setSelection(0);
        }

        // Rewinds the cursor so the next reply counts as a first page (prevTs becomes 0 again).
        prevTs = 0l;
        ts = prevTs;
        lastSid = "";
    }

    /**
     * 处理点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.baidu.sapi2.R.id.title_btn_left:
                goBack();
                break;
            case R.id.title_btn_publish:
                ControlLogStatistics.getInstance().addLog("FMWorldPG.publishClick");
                Bundle args = new Bundle();
                // Tells the login/explore page which entry point opened it.
                args.putInt("track_explore_source", 1006);
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(), TrackExploreLoginPage.class.getName(), args);
                break;
            case R.id.list_refresh_btn:
                ControlLogStatistics.getInstance().addLog("FMWorldPG.refreshAll");
                // A refresh does not call resetData, so the request continues from the current ts
                // and lastSid, and new results are appended.
                loadData(true);
                break;
        }
    }

    /**
     * 加载数据
     * @param shouldDispPersonal：是否需要显示个人推荐
     */
    private void loadData(final boolean shouldDispPersonal) {
        // Only personal loads (first open and refresh) check the network here. Scroll loads check
        // it in onScrollStateChanged before calling.
        if (shouldDispPersonal) {
            if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getAppContext())) {
                MToast.show(AppContextHolder.getAppContext(), R.string.no_network_txt);
                errorLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                return;
            }
        }

        // Undoes the error state left by an earlier failure before a new request starts.
        if (errorLayout.getVisibility() == View.VISIBLE) {
            errorLayout.setVisibility(View.GONE);
        }
        if (listView.getVisibility() == View.GONE) {
            listView.setVisibility(View.VISIBLE);
        }

        // Set before the delayed post, so scroll events during the 200 ms wait cannot queue a
        // second request.
        loading = true;
        loadMoreText.setText("加载中...");
        loadMoreText.setVisibility(View.VISIBLE);

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                requestData(shouldDispPersonal);
            }
        }, 200);
    }

    /**
     * 更新标识字段是否有更多
     */
    private boolean updateHasMore(ArrayList<TrackMomentModel> tempWorldList) {
        // True exactly when the batch is non-empty, so paging stops after the first empty page.
        // The field is assigned here and again by the caller with the same value.
        hasMore = false;
        if (tempWorldList == null || tempWorldList.isEmpty()) {
           //关闭加载更多显示
            hasMore = false;
        } else {
         //打开加载更多显示
            hasMore = true;
        }
        return hasMore;
    }

    /**
     * 处理结果数据
     * @param isSuccess：是否获取结果成功
     */
    private void handleResult(boolean isSuccess) {
        // The footer is hidden on both outcomes, so "loading" never stays on screen after a reply.
        loadMoreText.setVisibility(View.GONE);
        if (isSuccess) {
            // Only the first page after a reset fills the personal header. Later pages leave it
            // unchanged.
            if (prevTs == ZERO_VALUE) {
                //显示个人推荐
                showPersonal();
            }
            recommendLabel.setVisibility(View.VISIBLE);
            // The adapter always gets the whole accumulated worldList, not just the new batch.
            adapter.setModels(worldList);
        } else {
            MToast.show(AppContextHolder.getAppContext(), "服务器有问题，请刷新重试");
            // The full-page error layout replaces the list only while no items are loaded. Later
            // failures only show the toast and keep the loaded items.
            if (worldList.isEmpty()) {
                errorLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示个人推荐
     */
    private void showPersonal() {
        // Needs at least one personal item. Otherwise, the personal photo and the latest label
        // stay in their current visibility.
        if (personalView != null && personalList != null && personalList.size() > 0) {
            if (personalList.get(0).imgs != null) {
                // The thumbnail is set only when the first item has images. Date and view count
                // are set regardless.
                personalView.setPersonalThumb(personalList.get(0).imgs.getThumb());
            }
            personalView.setPublishDate(personalList.get(0).date);
            personalView.setViewCount(personalList.get(0).views);
            personalView.setVisibility(View.VISIBLE);
            latestLabel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 从服务器获取世界页列表
     * @param shouldDispPersonal：是否需要显示个人推荐的
     */
    private void requestData(final boolean shouldDispPersonal) {
        HashMap<String,String> reqParam = new HashMap<>();
        // With a cursor of ts=T1 and sid S, the body is ts=T1, json=0, sid=S and personal_need=0
        // or 1.
        reqParam.put("ts", String.valueOf(ts));
        reqParam.put("json", String.valueOf(0));
        reqParam.put("sid", TextUtils.isEmpty(lastSid)? "" : lastSid);
        if (shouldDispPersonal) {
            //向服务器标识获取个人推荐数据
            reqParam.put("personal_need", String.valueOf(1));
        } else {
            //向服务器标识不获取个人推荐数据
            reqParam.put("personal_need", String.valueOf(0));
        }
        // Posts with an empty second map and a null argument. The reply arrives through
        // responseHandler.
        FootprintRequester.getInstance().requestPost(12,
                reqParam, new HashMap<String, String>(), null, responseHandler);

    }

    /**
     * 从服务器异步取数据的相关回调
     */
    private AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
            //解析数据
            if (bytes != null && bytes.length > 0) {
                try {
                    parseResponse(bytes);
                    return;
                } catch (IOException e) {
                }
            }
            //更新状态
            updateState(false, null);
            //处理结果数据
            handleResult(false);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
            //更新状态
            updateState(false, null);
            //处理结果数据
            handleResult(false);
        }

        private void parseResponse(byte[] responeBody) throws IOException {
            //是否数据获取成功标识
            boolean isResultReady = false;
            // Expects at least two messages, the second being TrackMoments. With fewer, the reply
            // is treated as a failure.
            List<MessageMicro> pbMsgList = ProtobufUtils.getMessageLiteList(responeBody,
                    //protobuf消息所在的包名
                    "com.baidu.entity.pb");
            ArrayList<TrackMomentModel> tempWorldList = new ArrayList<TrackMomentModel>();
            //获取到数据
            if (pbMsgList != null && pbMsgList.size() > 1) {
                TrackMoments moments = (TrackMoments)pbMsgList.get(1);
                //转换数据
                personalList.addAll(
                        convertPics(
                                //获取到个人推荐列表数据
                                moments.getPersonalList()
                        )
                );

                //获得世界图列表数据
                tempWorldList = convertPics(moments.getListsList());
                // Appends to the accumulated list. tempWorldList keeps only this batch, for the
                // hasMore decision.
                worldList.addAll(tempWorldList);

                //上一批数据获取时的时间戳
                prevTs = ts;
                //服务器返回的时间戳
                ts = moments.getTs();

                //服务器返回的最后一条sid
                lastSid = moments.hasLastSid() ? moments.getLastSid() : "";
                // The cursor moves only when a reply is parsed, so after a failure the next
                // request repeats the same ts and sid.
                isResultReady = true;
            }
            //更新状态
            updateState(isResultReady, tempWorldList);
            //处理从服务器获取的结果
            handleResult(isResultReady);
        }

        /**
         * 更新标识字段
         * @param isSuccess ：是否从服务器获取数据成功
         */
        private void updateState(boolean isSuccess, ArrayList<TrackMomentModel> tempWorldList) {
            // Success decides hasMore from the batch size. Failure always stops scroll paging
            // until a refresh or reset.
            if (isSuccess) {
               //更新标识字段是否有更多
                hasMore = updateHasMore(tempWorldList);
            } else {
                //关闭加载更多显示
                hasMore = false;
            }
            // Cleared on every outcome, so a failed request never blocks later scroll loads.
            loading = false;
        }

        /**
         * 转化数据
         * @param pbList：服务器返回的数据
         * @return 转化后的数据
         */
        private ArrayList<TrackMomentModel> convertPics(List<TrackMoments.Pic> pbList) {
            ArrayList<TrackMomentModel> tempListModel = new ArrayList<>();
            if (pbList != null && pbList.size() > 0) {
                TrackMomentModel model;
                for (TrackMoments.Pic onePic : pbList) {
                    model = new TrackMomentModel();
                    // Each value is written both to its named field and to a single-letter field.
                    // Missing optional strings become "" and missing images become null.
                    model.logo = model.a = onePic.hasLogo() ? onePic.getLogo() : "";
                    model.name = model.b = onePic.hasName() ? onePic.getName() : "";
                    model.date = model.c = onePic.hasDate() ? onePic.getDate() : "";
                    model.views = model.d = onePic.getViews();
                    model.imgs = model.i = model.image = onePic.hasImgs() ? onePic.getImgs() : null;
                    model.pointNum = onePic.getPointNum();
                    model.distance = onePic.getDistance();

                    model.provinceNum = onePic.getProvinceNum();
                    model.cityNum = onePic.getCityNum();
                    tempListModel.add(model);
                }
            }
            return tempListModel;
        }

    };

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                break;
            // Paging is checked only when scrolling settles. With no network, a toast appears and
            // nothing loads.
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                //无网络
                if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getAppContext())) {
                    MToast.show(AppContextHolder.getAppContext(), R.string.no_network_txt);
                } else {
                    //达到了最后一个
                    int lastViewPosition = absListView.getLastVisiblePosition();
                    // This is true when the last visible position is the last adapter position.
                    // For example, with getCount() at 23, this happens when position 22 is on
                    // screen.
                    if (lastViewPosition == absListView.getCount() - 1) {
                        // While a request is pending, reaching the end does nothing. Without more
                        // data, the user is told that no more items exist.
                        if (!loading) {
                            if (hasMore) {
                                //开始加载更多
                                loadData(false);
                            } else {
                                //没有更多的数据了，提示用户
                                MToast.show(AppContextHolder.getAppContext(), "没有更多数据了");
                            }
                        }
                    }
                }
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                break;
        }
    }

    /**
     * Left empty because paging is decided only in onScrollStateChanged.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

}
