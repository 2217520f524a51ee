/*
 * Checks the user's account before showing orders. onResume asks AccountCheckModel for account
 * info, and the result comes back to AccountCheckHandler as message what 0 (failure) or 1
 * (success). On success, while the page is visible, it removes the latest stack record and opens
 * UserCenterWebViewPage with the returned URL. A failure, or a response without a URL, shows the
 * error text and reload button instead. A failure with error code 1002 opens the SMS login
 * activity once, until the reload button resets hasPromptedLogin.
 */
package com.baidu.baidumaps.ugc.usercenter.page;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.ugc.usercenter.data.AccountCheckModel;
import com.baidu.entity.pb.Ckuserphone;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.TaskManager;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.TitleBar;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.sapi2.ui.activity.SmsLoginActivity;

/**
 * 检查账号状态后打开不同页面：获取到订单地址时，打开订单页面；
 * 获取失败时显示重新加载，错误码为1002时跳转登录页面
 */

public class OrderAccountCheckPage extends BaseGPSOffPage implements TitleBar.TitleBarClickListener {

    private AccountCheckHandler handler;
    private AccountCheckModel accountModel;
    /**
     * Needed because onResume reloads after login returns. Without it, another 1002 reply would
     * reopen login on every resume.
     */
    private boolean hasPromptedLogin = false;

    private TextView loadErrView;
    private Button reloadButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // A new handler and model are made for each view. The model is given the handler, so its
        // results are handled on this page.
        handler = new AccountCheckHandler();
        accountModel = new AccountCheckModel(handler);
        return inflater.inflate(R.layout.my_order_account_check_layout, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the login activity.
        loadData();
    }
    
    @Override
    public void onDestroyView() {
        // Closes any progress dialog still open and drops the model and handler with the view.
        MProgressDialog.dismiss();
        accountModel = null;
        handler = null;
        
        super.onDestroyView();
    }
    
    private void initViews(View view) {
        // 标题栏
        TitleBar mTitleBar = (TitleBar) view.findViewById(R.id.title_bar);
        mTitleBar.setTitle("我的订单");
        mTitleBar.setRightVisibility(false);
        mTitleBar.setTitleBarClickListener(this);
        
        loadErrView = (TextView) view.findViewById(R.id.load_err);
        
        reloadButton = (Button) view.findViewById(R.id.reload_btn);
        reloadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hasPromptedLogin = false;
                loadData();
            }
        });
    }
    
    /**
     * true hides the error text and reload button, false shows them.
     */
    private void setErrorVisible(boolean hideOrNot){
        if (hideOrNot){
            loadErrView.setVisibility(View.GONE);
            reloadButton.setVisibility(View.GONE);
        } else {
            loadErrView.setVisibility(View.VISIBLE);
            reloadButton.setVisibility(View.VISIBLE);
        }
    }
    
    private void loadData() {
        // A network mode equal to "0" counts as offline: only a toast appears, and no request is
        // made and no error views are shown.
        if (Integer.toString(0).equals(
                NetworkUtil.getCurrentNetMode(getActivity()))) {
            MToast.show(AppContextHolder.getContext(), "网络未连接，请检查网络设置后重试");
        } else {
            // Hides the error views and shows a progress dialog, which handleMessage dismisses for
            // either result.
            setErrorVisible(true);
            MProgressDialog.show(getActivity(), null, "正在加载...", null);
            accountModel.requestAccountInfo();
        }
    }
    
    private void openOrderPage() {
        // Does nothing once onDestroyView has cleared the model.
        if (null != accountModel) {
            Ckuserphone ckUserPhone = accountModel.getUserPhone();
            if(ckUserPhone == null) {
                setErrorVisible(false);
                return;
            } else {
                if (!ckUserPhone.hasUrl()) {
                    setErrorVisible(false);
                    return;
                }
            }
  
            // The URL, a fixed title and a content type are passed to UserCenterWebViewPage.
            Bundle bundle = new Bundle();
            bundle.putString("webview_url", ckUserPhone.getUrl());
            bundle.putString("webview_title", "我的订单");
            bundle.putString("webview_content_type", 
                    "com.baidu.BaiduMap.USER_CENTER_ORDER_BUNDLE");
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                    UserCenterWebViewPage.class.getName(), bundle);
        }
    }

    class AccountCheckHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Dismissed first, so the dialog closes whatever the result.
            MProgressDialog.dismiss();
            switch (msg.what) {
                case 0:
                    setErrorVisible(false);
                    // 错误码1002时只提示登录一次
                    if (msg.arg1 == 1002 && !hasPromptedLogin) {
                        openLoginPage();
                        hasPromptedLogin = true;
                    }
                    break;
                case 1:
                    // Acts only if the page is still visible, so a success that arrives after
                    // leaving does not navigate.
                    if (isVisible()) {
                        TaskManager taskManager = TaskManagerFactory.getTaskManager();
                        taskManager.removeStackRecord(taskManager.getLatestRecord());
                        openOrderPage();
                    }
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onLeftBtnClick(View v) {
        getTask().goBack();
    }

    @Override
    public void onRightBtnClick(View v) {
    }  
    
    private void openLoginPage() {
        // Without an attached activity nothing happens. Any exception from startActivity is
        // swallowed.
        if (getActivity() != null) { // 登陆
            try {
                Intent intent = new Intent();
                intent.putExtra("src", "vieworder");
                intent.setClass(getActivity(), SmsLoginActivity.class);
                startActivity(intent);
            } catch (Exception e) {

            }
        }

    }
}
