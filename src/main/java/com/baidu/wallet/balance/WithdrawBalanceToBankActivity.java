/*
 * Runs the screen that moves wallet balance to a bank card. Each onResume shows a progress dialog
 * and runs the withdraw-info bean (task 8). handleResponse passes the reply to handleQueryInfo,
 * which builds the card list, picks a card and sets bindState, and then to refreshUI, which works
 * out the most that can be withdrawn and puts the typed amount back. The withdraw button either
 * opens the password screen with a cached WithdrawRequest, or starts card binding and sets
 * withdrawPending so a later query reply can go on to the password step. The screen registers for
 * "ev_withdraw_exit", and onModuleEvent then closes it with RESULT_OK.
 */
package com.baidu.wallet.balance;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.balance.beans.BalanceBeanFactory;
import com.baidu.wallet.balance.beans.GetWithdrawInfoBean;
import com.baidu.wallet.balance.datamodel.WithdrawInfoResponse;
import com.baidu.wallet.balance.datamodel.WithdrawInfoResponse.FastPayCardInfo;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.base.stastics.StatServiceEvent;
import com.baidu.wallet.base.widget.NetImageView;
import com.baidu.wallet.base.widget.PluginEditText;
import com.baidu.wallet.base.widget.PromptDialog;
import com.baidu.wallet.core.beans.BeanConstants;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.eventbus.EventBus;
import com.baidu.wallet.core.plugins.pluginfake.PluginBeanActivity;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.core.utils.StringUtils;
import com.baidu.wallet.paysdk.api.BaiduPay;
import com.baidu.wallet.paysdk.datamodel.WithdrawRequest;
import com.baidu.wallet.paysdk.ui.BankCardDialog;
import com.baidu.wallet.paysdk.ui.PwdPayActivity;
import com.baidu.wallet.paysdk.ui.WebViewActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WithdrawBalanceToBankActivity extends PluginBeanActivity implements View.OnClickListener {
    public static final int BIND_AFTER_WITHDRAW = 1;

    public static final int BIND_AFTER_REFRESH = 2;

    /**
     * Values of bindState: a supported card is selected, cards exist but none is supported, or
     * there are no cards. They also pick the arrow in updateSelectorArrow and are sent as the
     * bind-card statistics value.
     */
    public static final int HAS_ENABLE_CARD = 0;

    public static final int NO_ENABLE_CARD = 1;

    public static final int NO_BANK_CARD = 2;

    /**
     * Request code used when starting the password screen for a result.
     */
    public static final int WITHDRAW_REQUEST = 1;

    /**
     * Latest withdraw-info reply. It is saved to the instance-state bundle under "mWithdrawInfo"
     * and restored in onCreate.
     */
    WithdrawInfoResponse withdrawInfo;

    /**
     * Card to withdraw to. handleQueryInfo sets it to the first supported card in the reply, or
     * null when no card is supported.
     */
    FastPayCardInfo selectedCard;

    /**
     * Fixed-size list over the reply's card array, made by Arrays.asList.
     */
    List fastPayCards;

    /**
     * Rows handed to BankCardDialog. Cleared and rebuilt on each reply that has a card array.
     */
    private List bankListItems = new ArrayList();

    /**
     * One formatted text per card. The bank row opens the card dialog only when this list is not
     * empty.
     */
    private final List cardDescriptions = new ArrayList();

    private RelativeLayout bankIconLayout;

    /**
     * maxAmount, leftQuota and availableAmount are in yuan; refreshUI divides the reply's fen
     * strings by 100. Example: available "150000" and quota "200000" give 1500 and 2000, so
     * maxAmount is 1500.
     */
    float maxAmount = 2000f;

    float leftQuota = 2000f;

    float availableAmount = 0f;

    public ImageView mAddCardIMG;

    private int bindState = HAS_ENABLE_CARD;

    /**
     * Message for dialog 65520, taken from the failure text when the query fails with code 6000.
     */
    public String mDialogMsg = "";

    /**
     * Last amount written through setWithDrawHowMuch. refreshUI puts it back into the field after
     * each reply so the typed value is kept.
     */
    public String mLastHowMuch = "";

    PluginEditText howMuchEdit;

    TextView estimatedMsgText;

    TextView quotaTipsText;

    /**
     * Amount text in yuan; goToWithdrawPwd converts it to fen for the request.
     */
    String amount;

    /**
     * Set when the withdraw button had to start card binding. handleResponse then goes on to the
     * password screen once a reply shows a usable card and an enabled button. The bank-row bind
     * path clears it.
     */
    private boolean withdrawPending = false;

    private TextView cardTypeText;

    private TextView cardNameText;

    private TextView cardNumText;

    private LinearLayout bankLayout;

    private TextView selectedBankText;

    private TextView withdrawAllText;

    private TextView amountTipText;

    private View bannerLayout;

    private TextView bannerText;

    private LinearLayout noCardLayout;

    private TextView noCardText;

    NetImageView bankIcon;

    Button withdrawButton;

    ImageView clearAmountIcon;

    /**
     * Starts card binding for withdrawal with the reply's withdraw_sp_no; WithdrawBindCardCallback
     * receives the outcome. withdrawInfo must be non-null here.
     */
    private void bindCard(int flag) {
        BaiduPay.getInstance().doBindCard4Withdraw(mAct,
                new WithdrawBindCardCallback(this), withdrawInfo.withdraw_sp_no);
    }

    /**
     * Fills the card row with the bank name, the last four digits of account_no and a type label.
     * card_type "1" is credit, "2" is debit and anything else gives no label; the icon loads from
     * bank_url. Example: account "6222001234" shows "1234". A null card leaves the row unchanged.
     */
    private void showSelectedCard(FastPayCardInfo card) {
        if (card != null) {
            cardNameText.setText(card.bank_name);
            cardNumText
                    .setText(card.account_no.substring(card.account_no.length()
                            - 4));
            String br = "";
            if (String.valueOf(1).equals(card.card_type)) {
                br = ResUtils.getString(mAct, "wallet_base_mode_credit");
            } else if (String.valueOf(2).equals(card.card_type)) {
                br = ResUtils.getString(mAct, "wallet_base_mode_debit");
            }
            cardTypeText.setText(br);
            bankIcon.setImageUrl(card.bank_url);
        }
    }

    /**
     * Static entry that lets other classes holding the activity call the private showSelectedCard.
     */
    static void showSelectedCard(WithdrawBalanceToBankActivity activity, FastPayCardInfo card) {
        activity.showSelectedCard(card);
    }

    /**
     * Shows the banner and keeps the soft keyboard hidden. The banner is made clickable only when
     * banner_url is not empty; banner_info must be non-null.
     */
    private void showBanner(String text) {
        bannerLayout.setVisibility(View.VISIBLE);
        mAct.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        bannerText.setText(text);
        if (!TextUtils.isEmpty(withdrawInfo.banner_info.banner_url)) {
            bannerLayout.setOnClickListener(new WithdrawBannerClickListener(
                    this));
        }
    }

    /**
     * Builds a dialog row text as bank name, type label and masked tail. Example: bank "X",
     * card_type "2", account "...5678" gives "X <debit label> ****5678". An empty account number
     * leaves only a trailing space.
     */
    private String formatCardText(FastPayCardInfo ci) {
        String text = "";
        if (ci != null) {
            text += ci.bank_name;
            text += " ";
            if (String.valueOf(1).equals(ci.card_type)) {
                text += ResUtils.getString(mAct, "wallet_base_mode_credit");
            } else if (String.valueOf(2).equals(ci.card_type)) {
                text += ResUtils.getString(mAct, "wallet_base_mode_debit");
            }
            text += " ";
            text += (TextUtils.isEmpty(ci.account_no) ? ""
                    : "****" + ci.account_no.substring(ci.account_no.length()
                            - 4));
        };
        return text;
    }

    /**
     * Looks up every view by resource name through ResUtils, so it must run after setContentView.
     * The banner and clear icon start hidden, and the amount watcher is attached once all views
     * exist.
     */
    private void bindViews() {
        bannerLayout = findViewById(ResUtils.id(mAct,
                "bd_wallet_banner_layout"));
        bannerLayout.setVisibility(View.GONE);
        bannerText = (TextView) findViewById(ResUtils.id(mAct, "top_txt_banner"));
        estimatedMsgText = (TextView) findViewById(ResUtils.id(mAct,
                "bd_wallet_time_tip"));
        withdrawButton = (Button) findViewById(ResUtils.id(mAct,
                "bd_wallet_withdraw_btn"));
        withdrawButton.setOnClickListener(this);
        cardTypeText = (TextView) findViewById(ResUtils.id(mAct,
                "wallet_personal_my_bank_card_type"));
        cardNameText = (TextView) findViewById(ResUtils.id(mAct,
                "wallet_personal_my_bank_card_name"));
        cardNumText = (TextView) findViewById(ResUtils.id(mAct,
                "wallet_personal_my_bank_card_num"));
        bankLayout = (LinearLayout) findViewById(ResUtils.id(mAct,
                "bd_wallet_withdraw_bank_layout"));
        quotaTipsText = (TextView) findViewById(ResUtils.id(mAct,
                "bd_wallet_quota_tips"));
        quotaTipsText.setOnClickListener(this);
        withdrawAllText = (TextView) findViewById(ResUtils.id(mAct,
                "bd_wallet_withdraw_all_textview"));
        withdrawAllText.setOnClickListener(this);
        clearAmountIcon = (ImageView) findViewById(ResUtils.id(mAct,
                "bd_wallet_clear_withdraw_amount"));
        clearAmountIcon.setOnClickListener(this);
        clearAmountIcon.setVisibility(View.GONE);
        selectedBankText = (TextView) findViewById(ResUtils.id(mAct,
                "bd_wallet_withdraw_selected_bank"));
        bankIcon = (NetImageView) findViewById(ResUtils.id(mAct,
                "wallet_balance_my_bank_card_icon"));
        howMuchEdit = (PluginEditText) findViewById(ResUtils.id(mAct,
                "bd_wallet_withdraw_how_much"));
        amountTipText = (TextView) findViewById(ResUtils.id(mAct,
                "bd_wallet_withdraw_amount_tip"));
        noCardText = (TextView) findViewById(ResUtils.id(mAct,
                "wallet_no_sel_card_textview"));
        noCardLayout = (LinearLayout) findViewById(ResUtils.id(mAct,
                "wallet_no_sel_card_layout"));
        bankIconLayout = (RelativeLayout) findViewById(ResUtils.id(mAct,
                "bank_icon_layout"));
        mAddCardIMG = (ImageView) findViewById(ResUtils.id(mAct,
                "wallet_no_sel_card_add_image"));
        howMuchEdit
                .addTextChangedListener(new WithdrawAmountWatcher(this));
    }

    /**
     * Sets the right-hand drawable of the selected-bank text. NO_BANK_CARD makes the text
     * INVISIBLE (its space is kept) and returns before any drawable is set. setBounds is needed
     * because setCompoundDrawables draws with the bounds as they are.
     */
    private void updateSelectorArrow(int state) {
        Drawable drawable = null;
        if (selectedBankText != null) {
            if (state == HAS_ENABLE_CARD) {
                drawable = ResUtils
                        .getDrawable(mAct, "wallet_base_indicator_arrow");
            } else if (state == NO_ENABLE_CARD) {
                drawable = ResUtils.getDrawable(mAct,
                        "wallet_base_arrow_expand_order");
            } else {
                if (state == NO_BANK_CARD) {
                    selectedBankText.setVisibility(View.INVISIBLE);
                }
                return;
            }
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            selectedBankText.setCompoundDrawables(null, null, drawable, null);
            selectedBankText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows progress dialog -1 and runs bean 8, tagged with the activity name so onDestroy's
     * removeAllBeans can drop it. The statistics timer started here ends in handleQueryInfo or
     * handleFailure.
     */
    final void queryWithdrawInfo() {
        GlobalUtils.safeShowDialog(mAct, -1, "");
        GetWithdrawInfoBean getWithdrawInfoBean = (GetWithdrawInfoBean) BalanceBeanFactory
                .getInstance().getBean(mAct, 8,
                        "WithdrawBalanceToBankActivity");
        PayStatisticsUtil.onEventStart(getActivity(),
                StatServiceEvent.EVENT_WITHDRAW_APPLY_QUERY, "");
        getWithdrawInfoBean.setResponseCallback(this);
        getWithdrawInfoBean.execBean();
    }

    /**
     * Finds the position of the selected card in fastPayCards by comparing account_no, so the
     * dialog can mark that row. Returns -1 when no card is selected or none matches. fastPayCards
     * must be non-null.
     */
    private int findSelectedCardIndex() {
        for (int i = 0; i < fastPayCards.size(); i++) {
            if (selectedCard != null
                    && selectedCard.account_no
                            .equals(((FastPayCardInfo) fastPayCards.get(i)).account_no)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds a request with the amount in fen and the selected card, and stores it in
     * BeanRequestCache under its request id. Unregistering before registering keeps one
     * "ev_withdraw_exit" registration on the main thread after repeated taps. The plugin flag is 0
     * inside the balance plugin, otherwise 2.
     */
    private void goToWithdrawPwd() {
        WithdrawRequest withdrawRequest = new WithdrawRequest();
        withdrawRequest.mAmount = StringUtils.yuan2Fen(amount);
        withdrawRequest.mSelectedCard = selectedCard;
        BeanRequestCache.getInstance().addBeanRequestToCache(
                withdrawRequest.getRequestId(), withdrawRequest);
        EventBus.getInstance().unregister(this);
        EventBus.getInstance().register(this, "ev_withdraw_exit",
                0, EventBus.ThreadMode.MainThread);
        Intent intent = new Intent(mAct, PwdPayActivity.class);
        intent.putExtra("com.baidu.wallet.paysdk.core.plugins.PLUGIN_LOAD_FLAG",
                BeanConstants.isBalancePlugin ? 0 : 2);
        intent.putExtra("key_activity_theme", 1);
        intent.putExtra("withdraw_flag", true);
        startActivityForResultWithoutAnim(intent, WITHDRAW_REQUEST);
    }

    /**
     * True only when a reply exists and can_bind_card_flag is "1"; passed to the card dialog.
     */
    private boolean canBindCard() {
        if (withdrawInfo != null
                && "1".equals(withdrawInfo.can_bind_card_flag)) {
            return true;
        }
        return false;
    }

    // Result codes that require real-name authentication before withdrawing
    private static final int WITHDRAW_RN_1 = 5140;

    private static final int WITHDRAW_RN_0 = 5139;

    /**
     * Only a failed query (task 8) gets special handling: the statistics event ends with the
     * result code and the progress dialog closes. Any other task goes to the default handling.
     */
    @Override
    public void handleFailure(int taskId, int resultCode, String failureMessage) {
        if (taskId == 8) {
            PayStatisticsUtil.onEventEnd(getActivity(),
                    StatServiceEvent.EVENT_WITHDRAW_APPLY_QUERY, resultCode
                            + "", null);
            GlobalUtils.safeDismissDialog(mAct, -1);
            // Code 6000 shows prompt dialog 65520 with the server text instead of closing the
            // screen.
            if (resultCode == 6000) {
                mDialogMsg = failureMessage;
                GlobalUtils.safeShowDialog(mAct, 65520, "");
            } else if (resultCode == WITHDRAW_RN_1
                    || resultCode == WITHDRAW_RN_0) {
                Map map = new HashMap();
                map.put("sdk_from", "6");
                // service_type is "9" for 5140 and "0" for 5139; WithdrawRNAuthListener receives
                // the outcome of the authentication.
                map.put("service_type",
                        resultCode == WITHDRAW_RN_1 ? "9" : "0");
                BaiduWallet.getInstance().doRNAuth(
                        mAct,
                        map,
                        new WithdrawRNAuthListener(
                                this));
            } else {
                // Any other query failure uses the default handling and then closes the screen,
                // which cannot work without the data.
                super.handleFailure(taskId, resultCode, failureMessage);
                finish();
            }
        } else {
            super.handleFailure(taskId, resultCode, failureMessage);
        }
    }

    /**
     * Does nothing when the reply or its card array is null, so the earlier state stays. Otherwise
     * it ends one of three ways: a supported card selected (HAS_ENABLE_CARD), cards but none
     * supported (NO_ENABLE_CARD), or an empty array (NO_BANK_CARD). The bank row is made clickable
     * only here.
     */
    public void handleQueryInfo(Object wi) {
        withdrawInfo = (WithdrawInfoResponse) wi;
        PayStatisticsUtil.onEventEnd(getActivity(),
                StatServiceEvent.EVENT_WITHDRAW_APPLY_QUERY, "0", null);
        if (withdrawInfo != null && withdrawInfo.fastpay_card_info != null) {
            fastPayCards = Arrays.asList(withdrawInfo.fastpay_card_info);
            bankListItems.clear();
            bankLayout.setOnClickListener(this);
            if (fastPayCards != null && fastPayCards.size() > 0) {
                boolean hasAddCradBtn = false;
                // Reset so a card chosen from an earlier reply does not survive a reply where it
                // is gone.
                selectedCard = null;
                for (Object object : fastPayCards) {
                    FastPayCardInfo cardInfo = (FastPayCardInfo) object;
                    if (cardInfo != null) {
                        // Only the first supported card is selected, but every non-null card,
                        // supported or not, becomes a dialog row.
                        if (!hasAddCradBtn && cardInfo.isSupport()) {
                            selectedCard = cardInfo;
                            hasAddCradBtn = true;
                        }
                        String url = cardInfo.bank_url;
                        String str = formatCardText(cardInfo);
                        bankListItems.add(new BankCardDialog.BankItem(url, str,
                                cardInfo.is_support, cardInfo.disabled_reason));
                        cardDescriptions.add(str);
                    }
                }
                // Cards exist, so the normal indicator arrow is used whether or not one is
                // supported.
                updateSelectorArrow(HAS_ENABLE_CARD);
                if (selectedCard != null) {
                    showSelectedCard(selectedCard);
                    bindState = HAS_ENABLE_CARD;
                    bankIconLayout.setVisibility(View.VISIBLE);
                    noCardLayout.setVisibility(View.GONE);
                    withdrawButton
                            .setText(ResUtils.string(mAct,
                                    "bd_wallet_withdraw_btn_txt"));
                    PayStatisticsUtil.onEvent(getActivity(),
                            StatServiceEvent.EVENT_WITHDRAW_BIND_CARD_STATE,
                            "", bindState + "");
                } else {
                    // No supported card: the button offers to add a card, and the add image stays
                    // hidden.
                    withdrawButton
                            .setText(ResUtils.string(mAct,
                                    "bd_wallet_withdraw_btn_add_card_txt"));
                    bankIconLayout.setVisibility(View.GONE);
                    noCardLayout.setVisibility(View.VISIBLE);
                    mAddCardIMG.setVisibility(View.GONE);
                    noCardText
                            .setText(ResUtils
                                    .string(mAct,
                                            "bd_wallet_withdraw_no_enable_card"));
                    bindState = NO_ENABLE_CARD;
                    PayStatisticsUtil.onEvent(getActivity(),
                            StatServiceEvent.EVENT_WITHDRAW_BIND_CARD_STATE,
                            "", bindState + "");
                }
            } else {
                // Empty card array: the button and text offer to add a card, and a tap on the bank
                // row starts binding.
                withdrawButton.setText(ResUtils.string(mAct,
                        "bd_wallet_withdraw_btn_add_card_txt"));
                bankIconLayout.setVisibility(View.GONE);
                noCardText.setText(ResUtils.string(mAct,
                        "bd_wallet_withdraw_no_card_add"));
                updateSelectorArrow(NO_BANK_CARD);
                noCardLayout.setVisibility(View.VISIBLE);
                mAddCardIMG.setVisibility(View.VISIBLE);
                bindState = NO_BANK_CARD;
                PayStatisticsUtil.onEvent(getActivity(),
                        StatServiceEvent.EVENT_WITHDRAW_BIND_CARD_STATE, "",
                        bindState + "");
            }
        }
    }

    /**
     * Without a pending withdraw the progress dialog closes first. When withdrawPending is set, it
     * closes after the refresh, and the flow goes on to the password step only if the button is
     * enabled and a usable card exists. Otherwise the flag stays set for the next reply.
     */
    @Override
    public void handleResponse(int taskId, Object responseObj, String extra) {
        if (taskId == 8) {
            if (!withdrawPending) {
                GlobalUtils.safeDismissDialog(mAct, -1);
            }
            handleQueryInfo(responseObj);
            refreshUI();
            if (withdrawPending) {
                GlobalUtils.safeDismissDialog(mAct, -1);
                if (withdrawButton.isEnabled()
                        && bindState == HAS_ENABLE_CARD) {
                    goToWithdrawPwd();
                    withdrawPending = false;
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResUtils.id(mAct,
                "bd_wallet_withdraw_btn")) {
            // Blocks a second tap and posts WithdrawEnableClickRunnable 300 ms later.
            withdrawButton.setClickable(false);
            new Handler()
                    .postDelayed(new WithdrawEnableClickRunnable(this), 300L);
            // No usable card yet: start binding and remember to go on to the password step after
            // the next query.
            if (bindState != HAS_ENABLE_CARD) {
                withdrawPending = true;
                bindCard(2);
                PayStatisticsUtil
                        .onEvent(
                                getActivity(),
                                StatServiceEvent.EVENT_WITHDRAW_BTN_CLICK,
                                "",
                                "2");
            } else {
                goToWithdrawPwd();
                PayStatisticsUtil
                        .onEvent(
                                getActivity(),
                                StatServiceEvent.EVENT_WITHDRAW_BTN_CLICK,
                                "",
                                "1");
            }
        } else if (v.getId() == ResUtils.id(mAct,
                "bd_wallet_clear_withdraw_amount")) {
            setWithDrawHowMuch("");
        } else if (v.getId() == ResUtils.id(mAct,
                "bd_wallet_withdraw_bank_layout")) {
            // With no cards, tapping the row binds a card without a pending withdraw. With cards,
            // it opens the card dialog 65522.
            if (bindState == NO_BANK_CARD) {
                withdrawPending = false;
                bindCard(2);
            } else if (cardDescriptions != null && cardDescriptions.size() != 0) {
                GlobalUtils.safeShowDialog(mAct, 65522, "");
            }
        } else if (v.getId() == ResUtils.id(mAct,
                "bd_wallet_quota_tips")) {
            // Opens an in-app web page about withdraw limits, titled by a resource name.
            Intent quotaDesIntent = new Intent(getActivity(),
                    WebViewActivity.class);
            quotaDesIntent.putExtra("webview_title",
                    "bd_wallet_balance_titlebar_limit_tips");
            quotaDesIntent.putExtra("jump_url",
                    "https://m.wallet.example/content/withdraw/withdraw_limit.html");
            startActivity(quotaDesIntent);

        } else if (v.getId() == ResUtils.id(mAct,
                "bd_wallet_withdraw_all_textview")) {
            PayStatisticsUtil.onEvent(getActivity(),
                    StatServiceEvent.EVENT_WITHDRAW_ALL_CLICK, "");
            // Fills the field with maxAmount, formatted from Float.toString (for example "1500.0"
            // for 1500), and moves the cursor to the end.
            String maxStr = StringUtils.formatAmount(Float.toString(maxAmount));
            setWithDrawHowMuch(maxStr);
            howMuchEdit.setSelection(maxStr != null ? maxStr.length() : 0);
        }
    }

    /**
     * A saved reply is restored and stored again through storeResponse before the views are built.
     * onResume queries again anyway. The keyboard is shown so the amount can be typed at once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            withdrawInfo = (WithdrawInfoResponse) savedInstanceState
                    .getSerializable("mWithdrawInfo");
            if (withdrawInfo != null) {
                withdrawInfo.storeResponse(mAct);
            }
        }
        setContentView(ResUtils.layout(mAct, "wallet_balance_withdraw"));
        initActionBar("bd_wallet_withdraw");
        bindViews();

        mAct.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * Id 65522 builds a BankCardDialog; other ids come from the superclass, including 65520, which
     * onPrepareDialog casts to PromptDialog.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        case 65522:
            dialog = new BankCardDialog(mAct);
            break;

        default:
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }

    /**
     * Drops beans tagged with this activity's name and leaves the event bus, so no reply or exit
     * event reaches a destroyed screen.
     */
    @Override
    public void onDestroy() {
        BeanManager.getInstance().removeAllBeans(
                "WithdrawBalanceToBankActivity");
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Event handler for this activity; the only registration here is for "ev_withdraw_exit". It
     * reports RESULT_OK and closes without animation.
     */
    public void onModuleEvent(EventBus.Event event) {
        mAct.setResult(Activity.RESULT_OK);
        finishWithoutAnim();
    }

    @Override
    public void onPause() {
        super.onPause();
        PayStatisticsUtil.onPageEnd(getActivity(),
                "WithdrawBalanceToBankActivity");
    }

    /**
     * Runs each time a dialog is shown, so the card dialog always gets the latest rows and
     * selected index. 65520 gets the stored message and a single confirm button.
     */
    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
        case 65519:

            break;
        case 65520:
            PromptDialog dialog2 = (PromptDialog) dialog;
            dialog2.setMessage(mDialogMsg);
            dialog2.hideNegativeButton();
            dialog2.setPositiveBtn(
                    ResUtils.getString(mAct, "ebpay_know"),
                    new WithdrawCloseClickListener(
                            this));
            break;
        case 65522:
            BankCardDialog listDialog = (BankCardDialog) dialog;
            listDialog.setBankList(bankListItems, findSelectedCardIndex(),
                    canBindCard(), 2, withdrawInfo.withdraw_sp_no);
            listDialog
                    .setOnDismissListener(new BankCardDismissListener(
                            this));
            break;
        default:
            super.onPrepareDialog(id, dialog);
        }
    }

    /**
     * Queries on every resume, so coming back from binding, password, authentication or the web
     * page refreshes the data. That refresh is what lets a pending withdraw go on.
     */
    @Override
    public void onResume() {
        super.onResume();
        queryWithdrawInfo();
        PayStatisticsUtil.onPageStart(getActivity(),
                "WithdrawBalanceToBankActivity");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the reply across recreation; onCreate reads it back under the same key.
        outState.putSerializable("mWithdrawInfo", withdrawInfo);
    }

    /**
     * Converts fen strings to yuan with BigDecimal; dividing by 100 always gives an exact result.
     * Missing fields keep earlier values (2000 quota, 0 available at start). maxAmount is the
     * smaller of the two, and "withdraw all" is hidden while it is 0.
     */
    public void refreshUI() {
        if (this.withdrawInfo != null
                && !TextUtils.isEmpty(this.withdrawInfo.left_quota)) {
            leftQuota = Float.valueOf(
                    new BigDecimal(this.withdrawInfo.left_quota).divide(
                            new BigDecimal("100")).floatValue()).floatValue();
        }

        if (this.withdrawInfo != null
                && !TextUtils.isEmpty(this.withdrawInfo.available_amount)) {
            availableAmount = Float
                    .valueOf(
                            new BigDecimal(this.withdrawInfo.available_amount)
                                    .divide(new BigDecimal("100")).floatValue())
                    .floatValue();
        }
        maxAmount = availableAmount > leftQuota ? leftQuota : availableAmount;
        withdrawAllText.setVisibility(maxAmount == 0.0f ? View.INVISIBLE
                : View.VISIBLE);
        amountTipText.setText(String
                .format(ResUtils.getString(mAct,
                        "bd_wallet_how_much_can_withdraw"),
                        StringUtils.formatAmount(Float.toString(maxAmount))));

        WithdrawInfoResponse withdrawInfoResponse = this.withdrawInfo;
        if (withdrawInfo != null) {
            if ("1".equals(this.withdrawInfo.banner_info.banner_switch)
                    && !TextUtils
                            .isEmpty(this.withdrawInfo.banner_info.banner_msg)) {
                showBanner(this.withdrawInfo.banner_info.banner_msg);
            }
        }
        if (this.withdrawInfo != null && selectedCard != null) {
            // When bank_status is "2" and both messages exist, they are joined and colored red
            // from just after the first full-width comma to the end. With no comma, indexOf gives
            // -1, so the whole text is red.
            if ("2".equals(selectedCard.bank_status)
                    && !TextUtils.isEmpty(selectedCard.maintained_msg)
                    && !TextUtils.isEmpty(selectedCard.estimated_msg)) {
                SpannableString sStr = new SpannableString(
                        selectedCard.maintained_msg
                                + selectedCard.estimated_msg);
                ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
                sStr.setSpan(span,
                        sStr.toString().indexOf("，") + 1,
                        sStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                estimatedMsgText.setText(sStr);
            } else {
                estimatedMsgText.setText(selectedCard.estimated_msg);
            }
        } else {
            estimatedMsgText.setText("");
        }
        // Puts the last amount back and moves the cursor to its end.
        setWithDrawHowMuch(mLastHowMuch);
        howMuchEdit.setSelection(mLastHowMuch.length());
    }

    /**
     * Sets the field text and remembers it for later refreshes.
     */
    public void setWithDrawHowMuch(String amount) {
        howMuchEdit.setText(amount);
        mLastHowMuch = amount;
    }
}
