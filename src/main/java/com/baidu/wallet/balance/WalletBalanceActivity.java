package com.baidu.wallet.balance;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.balance.beans.BalanceBeanFactory;
import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.base.widget.PromptDialog;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.beans.NetworkBean;
import com.baidu.wallet.core.plugins.pluginfake.PluginBeanActivity;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.StringUtils;
import com.baidu.wallet.paysdk.api.BaiduPay;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * The wallet balance: the amount from the wallet server, and the ways on to charge, withdraw,
 * bind a card, the bank cards and the pay password. Asks for sign-in first; answers that need
 * real-name authentication start it; other failures are shown in a prompt that closes the page.
 */
public class WalletBalanceActivity extends PluginBeanActivity implements PasswordController.IPwdListener {
    static final String BEAN_TAG = "WalletBalanceActivity";
    static final int DIALOG_SET_PASSWORD = 3;
    static final int DIALOG_ERROR = 65534;

    private static final int RN_AUTH_SERVICE = 5140;
    private static final int RN_AUTH_ACCOUNT = 5139;

    /** True for a reload after a change (card bound): no loading dialog is shown. */
    boolean needRefresh = false;

    View tipView;

    private TextView balanceText;
    private String dialogMsg = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(mAct);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView tip = new TextView(mAct);
        tip.setText("The balance can be withdrawn to a bound bank card.");
        tipView = tip;
        balanceText = new TextView(mAct);
        balanceText.setText("--");
        Button charge = new Button(mAct);
        charge.setText("Charge");
        charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mAct, BalanceChargeActivity.class));
            }
        });
        Button withdraw = new Button(mAct);
        withdraw.setText("Withdraw");
        withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mAct, WithdrawBalanceToBankActivity.class));
            }
        });
        Button bindCard = new Button(mAct);
        bindCard.setText("Add a bank card");
        bindCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaiduPay.getInstance().doBindCard(mAct, new WalletBalanceBindCardCallback(WalletBalanceActivity.this));
            }
        });
        TextView bankInfo = new TextView(mAct);
        bankInfo.setText("My bank cards");
        bankInfo.setOnClickListener(new WalletBalanceBankInfoClickListener(this));
        TextView passwordText = new TextView(mAct);
        SpannableString setPassword = new SpannableString("Set a pay password");
        setPassword.setSpan(new WalletBalancePasswordSpan(this), 0, setPassword.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        passwordText.setText(setPassword);
        passwordText.setMovementMethod(LinkMovementMethod.getInstance());
        root.addView(tipView);
        root.addView(balanceText);
        root.addView(charge);
        root.addView(withdraw);
        root.addView(bindCard);
        root.addView(bankInfo);
        root.addView(passwordText);
        setContentView(root);
        new Handler().postDelayed(new WalletBalanceHideRunnable(this), 3000L);
        if (BaiduWallet.getInstance().isLogin()) {
            loadBalanceInfo();
        } else {
            BaiduWallet.getInstance().login(new WalletBalanceLoginListener(this));
        }
    }

    public void loadBalanceInfo() {
        if (!needRefresh) {
            GlobalUtils.safeShowDialog(mAct, -1, "");
        }
        NetworkBean bean = BalanceBeanFactory.getInstance().getBean(mAct,
                BalanceBeanFactory.BEAN_ID_QUERY_BALANCE, BEAN_TAG);
        bean.setResponseCallback(this);
        bean.execBean();
    }

    /** The error prompt was confirmed: the page closes. */
    public void handleDialogConfirm() {
        finish();
    }

    /** The answer is the balance in fen, e.g. "120050" shows "1200.50". */
    @Override
    public void handleResponse(int taskId, Object response, String extra) {
        GlobalUtils.safeDismissDialog(mAct, -1);
        needRefresh = false;
        if (response != null) {
            try {
                balanceText.setText(StringUtils.formatAmount(
                        new BigDecimal(response.toString()).movePointLeft(2).toPlainString()));
            } catch (NumberFormatException e) {
                balanceText.setText("--");
            }
        }
    }

    @Override
    public void handleFailure(int taskId, int errorCode, String message) {
        GlobalUtils.safeDismissDialog(mAct, -1);
        needRefresh = false;
        if (errorCode == RN_AUTH_SERVICE || errorCode == RN_AUTH_ACCOUNT) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sdk_from", "6");
            params.put("service_type", errorCode == RN_AUTH_SERVICE ? "9" : "0");
            BaiduWallet.getInstance().doRNAuth(mAct, params, new WalletBalanceRNAuthListener(this));
        } else {
            dialogMsg = message;
            GlobalUtils.safeShowDialog(mAct, DIALOG_ERROR, "");
        }
    }

    @Override
    public void onSucceed() {
        loadBalanceInfo();
    }

    @Override
    public void onFail(int errorCode, String message) {
        GlobalUtils.toast(mAct, message);
    }

    @Override
    public Dialog onCreateDialog(int id) {
        if (id == DIALOG_SET_PASSWORD || id == DIALOG_ERROR) {
            return new PromptDialog(mAct);
        }
        return super.onCreateDialog(id);
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        if (id == DIALOG_SET_PASSWORD) {
            PromptDialog prompt = (PromptDialog) dialog;
            prompt.setMessage("Set a pay password first.");
            prompt.setPositiveBtn("Set", new WalletBalancePasswordClickListener(this));
        } else if (id == DIALOG_ERROR) {
            PromptDialog prompt = (PromptDialog) dialog;
            prompt.setMessage(dialogMsg);
            prompt.hideNegativeButton();
            prompt.setPositiveBtn("OK", new WalletBalanceDismissClickListener(this));
        } else {
            super.onPrepareDialog(id, dialog);
        }
    }

    @Override
    public void onDestroy() {
        BeanManager.getInstance().removeAllBeans(BEAN_TAG);
        super.onDestroy();
    }
}
