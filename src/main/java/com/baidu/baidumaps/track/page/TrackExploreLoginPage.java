/*
 * A login gate in front of the track explore map page. On a fresh entry it reads the entry source
 * from the arguments, sends an already logged-in user straight on to TrackExploreMapPage2, and
 * otherwise logs a statistic and leaves the login and cancel buttons on screen. The login button
 * starts SmsLoginActivity for a result, and a successful result opens the map page the same way.
 * When the user later comes back to this page, it removes itself at once, passing
 * need_refresh_data down when a login from source 1005 happened.
 */
package com.baidu.baidumaps.track.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MToast;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.ui.activity.SmsLoginActivity;

public class TrackExploreLoginPage extends BasePage implements View.OnClickListener {

    private Context mContext;
    private View mRootView;

    /**
     * Request code for the login activity; onActivityResult only acts on results that carry this
     * code.
     */
    private static final int REQUEST_LOGIN = 1;

    // 返回的时候是否刷新上级页面的数据
    private boolean mNeedRefresh = false;

    // 进入探索页的来源
    private int mTrackExploreSource = 1005;

    /**
     * 设置控件的点击效果
     */
    private final View.OnTouchListener mTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Dims a button to half opacity while pressed and restores it on release, cancel or
            // outside touch; returning false lets the click listener still receive the tap.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    view.setAlpha(0.5f);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    view.setAlpha(1.0f);
                    break;
            }
            return false;
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Kept for building the login intent and showing the failure toast after the activity
        // result.
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.track_explore_login_page, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRootView.findViewById(R.id.track_explore_cancle_login).setOnClickListener(this);
        mRootView.findViewById(R.id.track_explore_login).setOnClickListener(this);

        mRootView.findViewById(R.id.track_explore_login).setOnTouchListener(mTouchListener);
        mRootView.findViewById(R.id.track_explore_cancle_login).setOnTouchListener(mTouchListener);

        // On a return to this page it never stays on screen: it pops itself, either telling the
        // page below to reload or forwarding the arguments it was handed back unchanged.
        if (isNavigateBack()) {
            if (mNeedRefresh) {
                Bundle bundle = new Bundle();
                // 返回的时候，带上刷新页面的参数，通知上层刷新数据
                bundle.putBoolean("need_refresh_data", mNeedRefresh);
                goBack(bundle);
            } else {
                goBack(getBackwardArguments());
            }
        } else {
            if (!isNavigateBack()) {
                Bundle args = getArguments();
                // Without the key the default 1005 stays in effect.
                if (args != null && args.containsKey("track_explore_source")) {
                    mTrackExploreSource = args.getInt("track_explore_source");
                }
            }

            // A logged-in user skips the login buttons; the map page receives the same source
            // value, and a later return here goes through the back branch above.
            if (SapiAccountManager.getInstance().isLogin()) {
                // 登陆进入探索页
                Bundle args = new Bundle();
                args.putInt("track_explore_source", mTrackExploreSource);
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                        TrackExploreMapPage2.class.getName(), args);
            } else if (!isNavigateBack()) {
                ControlLogStatistics.getInstance().addLog("FMFogPG.unlogin");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Canceled or failed login activities are ignored and the buttons stay; isLogin is checked
        // again because RESULT_OK alone is not taken as proof of a session.
        if (requestCode == REQUEST_LOGIN && resultCode == Activity.RESULT_OK) {
            if (SapiAccountManager.getInstance().isLogin()) {
                Bundle args = new Bundle();
                args.putInt("track_explore_source", mTrackExploreSource);
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                        TrackExploreMapPage2.class.getName(), args);
                // Only entries from source 1005 ask the lower page to reload; the flag is read in
                // onViewCreated when this page is navigated back to.
                if (mTrackExploreSource == 1005) {
                    mNeedRefresh = true;
                }
            } else {
                MToast.show(mContext, "登录失败，请重试！");
            }
        }
    }

    @Override
    public int getDefaultRequestedOrientation() {
        // Portrait is enforced because shouldOverrideRequestedOrientation returns true.
        return Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public boolean shouldOverrideRequestedOrientation() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.track_explore_cancle_login:
                // Cancel leaves without any result bundle, so the lower page gets no refresh
                // request.
                goBack();
                break;

            case R.id.track_explore_login:
                ControlLogStatistics.getInstance().addLog("FMFogPG.loginBtnClick");
                Intent intent = new Intent(mContext, SmsLoginActivity.class);
                intent.putExtra("loginsourcetype ", "zuji");
                startActivityForResult(intent, REQUEST_LOGIN);

                break;
        }
    }
}
