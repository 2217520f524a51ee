/*
 * Shows the outcome of a withdrawal from the WithdrawResponse held by WithdrawController: the
 * estimated message and three timed steps with tip labels. The back key does nothing, so the
 * button is the only way out. It reports success to the client callback, posts "ev_withdraw_exit"
 * so the withdraw screen closes, clears the controller and finishes. With no response held,
 * onCreate exits the same way at once.
 */
package com.baidu.wallet.balance;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.wallet.balance.controller.WithdrawController;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.base.widget.BDResultStepsView;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.core.beans.BeanActivity;
import com.baidu.wallet.core.eventbus.EventBus;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.paysdk.PayCallBackManager;
import com.baidu.wallet.paysdk.datamodel.WithdrawResponse;

public class WithdrawResultActivity extends BeanActivity implements View.OnClickListener {
    public static String BEAN_TAG            = "WithdrawResultActivity";

    public BdActionBar   bdActionBar;
    
    public TextView      mResultTitle;
    
    public TextView      mResultDetail;
    
    public BDResultStepsView mStepsView;
    
    public WithdrawResponse mWithdrawRsp;
    
    protected Button mButtonNext;
    
    /**
     * Ignores every bean response.
     */
    @Override
    public void handleResponse(int taskId, Object responseObj, String extraData) {
    }
    
    /**
     * Sets the title from a resource name and hides the left zone, so the bar offers no back
     * action. Nothing happens when the layout has no action bar.
     */
    @Override
    public void initActionBar(String text) {
        BdActionBar actionBar = (BdActionBar) getActivity().findViewById(ResUtils.id(getActivity(), "bdactionbar"));
        if (null != actionBar) {
            actionBar.setTitle(ResUtils.string(getActivity(), text));
            actionBar.hideLeftZone();
        }
    }
    
    
    @Override
    public void onBackPressed() {
    	// 屏蔽返回键
    }
    
    
    /**
     * Only the next button uses this listener. The exit event is posted before the controller is
     * cleared and the screen finishes.
     */
    @Override
    public void onClick(View v) {
        PayCallBackManager.callBackClientSuccess("");
        postEventForExit("ev_withdraw_exit");
        WithdrawController.getInstance().clear();
        finish();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.layout(getActivity(), "wallet_balance_withdraw_result"));
        mResultTitle = (TextView) findViewById(ResUtils.id(getActivity(), "ebpay_withdraw_result_tip"));
        mResultDetail = (TextView) findViewById(ResUtils.id(getActivity(), "ebpay_withdraw_other_tip"));
        mButtonNext = (Button) findViewById(ResUtils.id(getActivity(), "withdraw_success_bt"));
        mWithdrawRsp = WithdrawController.getInstance().getWithdrawResponse();
        mStepsView = (BDResultStepsView) findViewById(ResUtils.id(getActivity(), "withdraw_result_step"));
        if (mWithdrawRsp == null) {
            PayCallBackManager.callBackClientSuccess("");
            postEventForExit("ev_withdraw_exit");
            finish();
            return;
        } else {

            mResultDetail.setText(mWithdrawRsp.estimated_msg);
            mStepsView.setStepTipsTime(mWithdrawRsp.create_time, mWithdrawRsp.handle_time, mWithdrawRsp.success_time);
            mStepsView.setStepTips(ResUtils.getString(getActivity(), "wallet_withdraw_result_tips1"),
                    ResUtils.getString(getActivity(), "wallet_withdraw_result_tips2"),
                    ResUtils.getString(getActivity(), "wallet_withdraw_result_tips3"));
            initActionBar("bd_wallet_withdraw_result");

            mButtonNext.setOnClickListener(this);
        }

    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the controller on every destroy as well, so the held response is released even
        // when the screen closes without the button.
        WithdrawController.getInstance().clear();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        PayStatisticsUtil.onPageEnd(getActivity(), BEAN_TAG);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        PayStatisticsUtil.onPageStart(getActivity(), BEAN_TAG);
    }
    
    /**
     * Posts a named event with a null payload on the shared bus.
     */
    protected void postEventForExit(String eventName) {
        EventBus eventBus = EventBus.getInstance();
        EventBus.Event eventForSDK = eventBus.new Event(eventName, null);
        EventBus.getInstance().post(eventForSDK);
    }
}
