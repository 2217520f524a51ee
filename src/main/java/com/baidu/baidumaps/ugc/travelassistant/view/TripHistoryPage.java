/*
 * Shows the signed-in user's past trips in an expandable list, and swaps in overlay frames when
 * loading fails, the history is empty or the user is signed out. The page registers itself with
 * the shared TripRequests singleton in refreshData and unregisters in onPause, so responses reach
 * onResult while it is in the foreground. onResult closes the progress dialog and routes each
 * response to handleHistoryResult or handleDeleteResult by request type. A reload starts when the
 * page is not reached by navigating back, after a successful delete, from the retry button, and on
 * return from login through the shared refresh flag that goLogin sets.
 */
package com.baidu.baidumaps.ugc.travelassistant.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.ugc.travelassistant.adapter.TripCardAdapter;
import com.baidu.baidumaps.ugc.travelassistant.request.TripRequests;
import com.baidu.entity.pb.TaResponse;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.sapi2.ui.activity.LoginActivity;
import com.baidu.sapi2.ui.activity.SmsLoginActivity;

import java.util.List;

/**
 * 行程记录历史
 */
public class TripHistoryPage extends BaseGPSOffPage implements SettingResultListener {
    private View rootView;
    private ExpandableListView tripListView;
    private TripCardAdapter tripAdapter;
    private View headerView;
    private TaResponse.ML mainList;
    private View loadFailFrame;
    private View notLoginFrame;
    private View noContentFrame;
    private TextView loginButton;
    private View reloadButton;
    private ProgressDialog progressDialog;
    /**
     * Set in onCreateView and read in onPause to report how many seconds the page was on screen.
     */
    private long pageStartTime = 0;

    private static final int STATE_NORMAL = 0;
    private static final int STATE_EMPTY = 1;
    private static final int STATE_FAILED = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pageStartTime = System.currentTimeMillis();
        // The view tree is inflated and wired only once and then reused, so the visit log is
        // recorded once per instance, while pageStartTime above is reset on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.travel_assistant_old_page,
                    container, false);
            initViews();
            
            ControlLogStatistics.getInstance().addLog("TripHelperHistoryPG.visit");
        }
        return rootView;
    }

    public void initViews() {
        initTitleBar();
        initTripList();
        initStateViews();
    }

    public void initTitleBar() {
        rootView.findViewById(R.id.ugc_title_left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
            	ControlLogStatistics.getInstance().addLog("TripHelperHistoryPG.back");
                goBack();
            }
        });
        rootView.findViewById(R.id.trip_title).setBackgroundResource(R.drawable.ta_title_bg);
        ((TextView) rootView.findViewById(R.id.ugc_title_middle_detail)).setText("历史行程");

        rootView.findViewById(R.id.ugc_title_edit).setVisibility(View.GONE);
        rootView.findViewById(R.id.ugc_title_sync).setVisibility(View.GONE);
    }

    public void initTripList() {
        tripListView = (ExpandableListView) rootView.findViewById(R.id.ta_main_list);
        // Returning true consumes group clicks, so users cannot collapse the groups that
        // handleHistoryResult expands.
        tripListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return true;
            }
        });
        tripAdapter = new TripCardAdapter();
        tripAdapter.setContext(getActivity());
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.ta_history_header,
                null);
        // The header stays hidden until a non-empty history arrives, and it is added before
        // setAdapter, which older Android ListView versions require.
        headerView.setVisibility(View.GONE);
        tripListView.addHeaderView(headerView);
        tripListView.setAdapter(tripAdapter);
    }

    public void initStateViews() {
        loadFailFrame = rootView.findViewById(R.id.load_fail_frame);
        notLoginFrame = rootView.findViewById(R.id.not_login_frame);
        noContentFrame = rootView.findViewById(R.id.no_content_frame);
        loginButton = (TextView) rootView.findViewById(R.id.trip_unlogin_login_bt);
        reloadButton = rootView.findViewById(R.id.trip_failed_reload_bt);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry from the failure frame; the response comes back through onResult, which
                // also dismisses this dialog.
                showProgress("重新加载中...");
                TripRequests.getInstance().requestOldTripList();
            }
        });
    }

    /**
     * Error code 0 fills the list and code 2 sends the user to SMS login. Any other code, or a
     * failed request, shows the failure frame.
     */
    public void handleHistoryResult(SettingResult result) {
        if (result.isSuccess()) {
            int error = result.getResponse().getDataResult().getError();
            switch (error) {
                case 0:
                    mainList = result.getResponse().getDataContent().getMainList();
                    // An empty history still hands the empty group list to the adapter, so rows
                    // from an earlier load are cleared before the empty frame is shown.
                    if (mainList.getMlTripGroupCount() == 0) {
                        headerView.setVisibility(View.GONE);
                        tripAdapter.setTripGroups(mainList.getMlTripGroupList());
                        showNoContent();
                    } else {
                        headerView.setVisibility(View.VISIBLE);
                        tripAdapter.setTripGroups(mainList.getMlTripGroupList());
                        // The count is the flat position of the last row, because the header takes
                        // position 0: with groups of 3 and 2 trips, count is 4 + 3 = 7, the last
                        // child of the second group.
                        final int count = countTripItems(mainList.getMlTripGroupList());
                        // Posted so the jump runs after this handler returns, once the expandGroup
                        // calls below have taken effect and the child rows are part of the flat
                        // list.
                        tripListView.post(new Runnable() {
                            @Override
                            public void run() {
                                tripListView.setSelectionFromTop(count, 0);
                            }
                        });
                        // Every group is expanded so each trip is visible; the position computed
                        // above assumes this fully expanded layout.
                        int groupCount = tripAdapter.getGroupCount();
                        for (int i = 0; i < groupCount; i++) {
                            tripListView.expandGroup(i);
                        }
                        hideAllStates();
                    }
                    break;
                case 2:
                    goLogin(true);
                    break;
                default:
                    showLoadFailed();
            }
        } else {
            showLoadFailed();
        }

    }
    /**
     * 统计所有的项数，子项也算上，这样才能根据所有项数正确的滚动到指定位置
     * 因有可能是展开列表
     * @param tripGroups
     * @return 所有的项数
     */
    public int countTripItems(List<TaResponse.MLTripGroup> tripGroups) {
        // Each group contributes one row for itself plus one per trip in it; an empty list gives
        // 0.
        int count = 0;
        for (TaResponse.MLTripGroup mlTripGroup : tripGroups) {
            count += mlTripGroup.getDataCount() + 1;
        }
        return count;
    }

    /**
     * A deleted trip triggers a full reload of the history instead of a local removal. A server
     * error only shows a toast and keeps the current list, while a failed request swaps in the
     * failure frame.
     */
    public void handleDeleteResult(SettingResult result) {
        if (result.isSuccess()) {
            int error = result.getResponse().getDataResult().getError();
            if (error == 0) {
                MToast.show(getActivity(), "删除成功");
                showProgress("重新加载中...");
                TripRequests.getInstance().requestOldTripList();
            } else {
                MToast.show(getActivity(), "删除失败");
            }
        } else {
            showLoadFailed();
        }
    }
    @Override
	public void onResume() {
    	super.onResume();
        // Runs on every return to the page, so login state and the refresh flag are checked each
        // time.
        refreshData();
    }
    
    /**
	 * 统计 手机返回时触发事件
	 * TripHelperHistoryPG.phoneBack
	 */
    @Override
	public boolean onBackPressed() {
    	ControlLogStatistics.getInstance().addLog("TripHelperHistoryPG.phoneBack");
		return super.onBackPressed();
	}

    private void refreshData() {
        if (AccountManager2.getInstance().isLogin()) {
            // A back navigation keeps the list already on screen unless the shared refresh flag
            // was set, for example by goLogin. The flag is cleared before the request, so one set
            // triggers only one reload.
            if (!isNavigateBack() || TripRequests.getInstance().getShouldRefreshHomePage()) {
                TripRequests.getInstance().setShouldRefreshHomePage(false);
                showProgress("加载中...");
                TripRequests.getInstance().requestOldTripList();
            }
        } else {
            showNotLogin();
        }
        // Registered regardless of login state and after any request is started; onPause clears
        // the registration again.
        TripRequests.getInstance().setView(this);
    }
    
    @Override
	public void onPause() {
    	// 统计 用户停留在历史记录的时间    	
    	long curTime = System.currentTimeMillis();
    	// Integer division truncates to whole seconds, so a 2,500 ms stay is logged as 2.
    	int time = (int) ((curTime - pageStartTime)/1000);
        ControlLogStatistics.getInstance().addArg("time",time);
        ControlLogStatistics.getInstance().addLog("TripHelperHistoryPG.stayTime");
    	super.onPause();
        TripRequests.getInstance().clearView();
    }
    
    /**
	 * 统计 页面销毁时触发事件
	 * TripHelperHistoryPG.phoneHome
	 */
    @Override
	public void onDestroy(){
    	ControlLogStatistics.getInstance().addLog("TripHelperHistoryPG.phoneHome");
    	super.onDestroy();
    }

    @Override
    public void onResult(SettingResult result) {
        // The dialog is closed for every result type before dispatching; request types other than
        // the two handled cause nothing further.
        dismissProgress();
        switch (result.getRequestType()) {
            case REQ_OLD_LIST:
                handleHistoryResult(result);
                break;
            case REQ_DELETE_TRAVEL:
                handleDeleteResult(result);
                break;
        }
    }
    
    // 加载失败
    public void showLoadFailed() {
    	ControlLogStatistics.getInstance().addLog("TripHelperHistoryPG.fail");
        loadFailFrame.setVisibility(View.VISIBLE);
        notLoginFrame.setVisibility(View.GONE);
        noContentFrame.setVisibility(View.GONE);
    }

    public void hideAllStates() {
        loadFailFrame.setVisibility(View.GONE);
        notLoginFrame.setVisibility(View.GONE);
        noContentFrame.setVisibility(View.GONE);
    }
    // 没有内容
    public void showNoContent() {
        loadFailFrame.setVisibility(View.GONE);
        notLoginFrame.setVisibility(View.GONE);
        noContentFrame.setVisibility(View.VISIBLE);
    }
    // 未登录
    public void showNotLogin() {
        loadFailFrame.setVisibility(View.GONE);
        notLoginFrame.setVisibility(View.VISIBLE);
        noContentFrame.setVisibility(View.GONE);
        // The listener is reattached on each call and replaces the previous one.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goLogin(true);
            }
        });
    }

    private void showProgress(String msg) {
        // One dialog is created lazily and reused, so repeated calls update its message instead of
        // stacking dialogs.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
    // 跳转到登录页面
    private void goLogin(boolean isSMSLogin) {
        // Returns silently when the page has no activity or no application context is available.
        if (null == getActivity() ||
                AppContextHolder.getAppContext() == null) {
            return;
        }

        // Without a network connection only a toast is shown, and the refresh flag is left
        // untouched.
        if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getAppContext())) {
            MToast.show(AppContextHolder.getAppContext(), R.string.no_network_txt);
            return;
        }

        Intent i = new Intent();
        i.putExtra("src", "trip_assistant");

        if (isSMSLogin) {
            i.setClass(getActivity(), SmsLoginActivity.class);
        } else {
            i.setClass(getActivity(), LoginActivity.class);
        }

        // Set before leaving, so refreshData reloads the history when the user comes back from
        // login, even on a back navigation.
        TripRequests.getInstance().setShouldRefreshHomePage(true);
        startActivity(i);
    }

}
