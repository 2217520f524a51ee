package com.baidu.wallet.fastpay.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.base.widget.PromptDialog;
import com.baidu.wallet.core.plugins.pluginfake.PluginBeanActivity;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.core.utils.contacts.ContractInfo;
import com.baidu.wallet.core.utils.contacts.PhoneContactsMananger;
import com.baidu.wallet.fastpay.datamodel.PromotionInfoResponse;
import com.baidu.wallet.fastpay.sdk.FastPayController;
import com.baidu.wallet.fastpay.ui.widget.FastPayTrafficInfoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Phone top-up (isMobileCharge) or mobile data top-up for a mobile number. Once a valid number is
 * typed ("138 0000 0000", 13 characters) the top-up server is asked what can be bought for it:
 * denominations for a top-up, or denominations with their data plans. The number can be picked
 * from the contacts or from numbers topped up before. Answers arrive through FastPayController on
 * the main thread (ChargeRunnableWith*); after a sign-in or real-name step the last query is
 * repeated and its answers arrive through ChargeRetryRunnableWith*.
 */
public class ChargeFragment extends PluginBeanActivity implements FastPayController.IQueryListener {
    public static final String EXTRA_IS_MOBILE_CHARGE = "is_mobile_charge";

    static final int DIALOG_CONTACTS = 17;
    private static final int NOT_SIGNED_IN = 5003;
    private static final int RN_AUTH_SERVICE = 5140;
    private static final int RN_AUTH_ACCOUNT = 5139;
    private static final int TYPE_PHONE = 1;

    boolean isMobileCharge = true;

    AutoCompleteTextView mobileEdit;

    /** The number as shown, kept in step with mobileEdit by the input watcher. */
    final StringBuilder mobileText = new StringBuilder();

    ImageView contactsIcon;

    /** True while contactsIcon shows "clear" instead of "contacts". */
    boolean clearIconShown = false;

    View tipView;
    View closeTipView;
    TextView infoText;
    TextView subInfoText;
    LinearLayout mobileDenominationContainer;
    LinearLayout dataStreamDenominationContainer;
    LinearLayout dataPlanContainer;
    TextView dataPlanLabel;
    Button submitButton;
    ScrollView scrollContainer;
    View scrollContent;
    View scrollShadow;
    View suggestionLayout;

    int selectedMobileDenomination = -1;
    int selectedDataStreamDenomination = -1;
    int selectedDataPlan = -1;

    /** The numbers whose answer is shown; typing one of them again shows it without a query. */
    String matchedRechargeNumber = "";
    String matchedDataStreamNumber = "";

    /** The number last added to the fixed phone list. */
    String lastLoadedMobile = "";

    String mDialogMsg = "";

    /** While true, shortening the number keeps the info lines. */
    boolean suppressHint = false;

    List<ContractInfo> contractInfoList = new ArrayList<ContractInfo>();
    final ArrayList<String> filteredMobiles = new ArrayList<String>();
    final ArrayList<String> filteredNames = new ArrayList<String>();
    List<String> rechargeMobileList = new ArrayList<String>();
    List<String> dataStreamMobileList = new ArrayList<String>();

    /** Row 0 is the header of the numbers topped up before. */
    final List<String> suggestionList = new ArrayList<String>();

    ContactAdapter suggestionAdapter;

    private final Handler handler = new Handler();
    private final List<String> denominations = new ArrayList<String>();
    private final Map<String, List<String>> dataPlans = new HashMap<String, List<String>>();
    private TextView tipText;
    private TextView promotionText;
    private TextView promotionLink;
    private String matchedInfo = "";
    private String lastQueried = "";
    private boolean retrying = false;

    static class ContactHolder {
        TextView nameView;
        TextView subView;
    }

    /** The contacts whose number starts with what is typed (filled by ChargeContactFilter). */
    static class ContactAdapter extends BaseAdapter implements Filterable {
        final ChargeFragment fragment;

        ContactAdapter(ChargeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public int getCount() {
            return fragment.filteredMobiles.size();
        }

        @Override
        public Object getItem(int position) {
            return fragment.filteredMobiles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return fragment.contactRow(convertView, fragment.filteredMobiles.get(position),
                    position < fragment.filteredNames.size() ? fragment.filteredNames.get(position) : "");
        }

        @Override
        public Filter getFilter() {
            return new ChargeContactFilter(this);
        }
    }

    /** The numbers topped up before, under a header row. */
    private class HistoryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return suggestionList.size();
        }

        @Override
        public Object getItem(int position) {
            return suggestionList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return contactRow(convertView, suggestionList.get(position), "");
        }
    }

    /** All contacts, to pick one. */
    private class AllContactsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return contractInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return contractInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ContractInfo info = contractInfoList.get(position);
            return contactRow(convertView, info.getMobile(), info.getName());
        }
    }

    View contactRow(View convertView, String mobile, String name) {
        ContactHolder holder;
        if (convertView == null) {
            LinearLayout row = new LinearLayout(mAct);
            holder = new ContactHolder();
            holder.nameView = new TextView(mAct);
            holder.subView = new TextView(mAct);
            row.addView(holder.nameView);
            row.addView(holder.subView);
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (ContactHolder) convertView.getTag();
        }
        holder.nameView.setText(mobile);
        holder.subView.setText(name);
        return convertView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isMobileCharge = getIntent().getBooleanExtra(EXTRA_IS_MOBILE_CHARGE, true);
        PhoneContactsMananger contacts = PhoneContactsMananger.getInstance(mAct.getApplicationContext());
        rechargeMobileList = contacts.getFixPhoneList(TYPE_PHONE);
        dataStreamMobileList = rechargeMobileList;

        LinearLayout page = new LinearLayout(mAct);
        page.setOrientation(LinearLayout.VERTICAL);

        LinearLayout titleBar = new LinearLayout(mAct);
        TextView back = new TextView(mAct);
        back.setText("<");
        back.setOnClickListener(new ChargeBackClickListener(this));
        TextView title = new TextView(mAct);
        title.setText(isMobileCharge ? "Phone top-up" : "Mobile data");
        TextView records = new TextView(mAct);
        records.setText("Records");
        records.setOnClickListener(new ChargeRightButtonClickListener(this));
        titleBar.addView(back);
        titleBar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        titleBar.addView(records);
        page.addView(titleBar);

        LinearLayout notice = new LinearLayout(mAct);
        TextView noticeText = new TextView(mAct);
        noticeText.setText("Top-ups arrive within minutes.");
        TextView noticeClose = new TextView(mAct);
        noticeClose.setText("\u00d7");
        noticeClose.setOnClickListener(new ChargeHideViewClickListener(this));
        notice.addView(noticeText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        notice.addView(noticeClose);
        closeTipView = notice;
        page.addView(notice);

        tipText = new TextView(mAct);
        tipText.setTextColor(Color.RED);
        tipText.setVisibility(View.GONE);
        tipView = tipText;
        page.addView(tipText);

        scrollContainer = new ScrollView(mAct);
        LinearLayout content = new LinearLayout(mAct);
        content.setOrientation(LinearLayout.VERTICAL);
        scrollContent = content;

        LinearLayout inputRow = new LinearLayout(mAct);
        mobileEdit = new AutoCompleteTextView(mAct);
        mobileEdit.setHint("Mobile number");
        mobileEdit.setThreshold(5);
        suggestionAdapter = new ContactAdapter(this);
        mobileEdit.setAdapter(suggestionAdapter);
        mobileEdit.setOnItemClickListener(new ChargeSuggestionItemClickListener(this));
        mobileEdit.setOnFocusChangeListener(new ChargeInputFocusListener(this));
        mobileEdit.addTextChangedListener(new ChargeInputWatcher(this));
        contactsIcon = new ImageView(mAct);
        contactsIcon.setImageResource(ResUtils.drawable(mAct, "wallet_fp_contacts_selector"));
        contactsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContactsIconClick();
            }
        });
        inputRow.addView(mobileEdit, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        inputRow.addView(contactsIcon);
        content.addView(inputRow);

        infoText = new TextView(mAct);
        subInfoText = new TextView(mAct);
        content.addView(infoText);
        content.addView(subInfoText);

        suggestionList.add("Numbers topped up before");
        suggestionList.addAll(rechargeMobileList);
        ListView history = new ListView(mAct);
        history.setAdapter(new HistoryAdapter());
        history.setOnItemClickListener(new ChargeListItemClickListener(this));
        suggestionLayout = history;
        suggestionLayout.setVisibility(View.GONE);
        content.addView(history);

        mobileDenominationContainer = new LinearLayout(mAct);
        dataStreamDenominationContainer = new LinearLayout(mAct);
        dataPlanLabel = new TextView(mAct);
        dataPlanLabel.setText("Data plans");
        dataPlanLabel.setVisibility(View.GONE);
        dataPlanContainer = new LinearLayout(mAct);
        dataPlanContainer.setOrientation(LinearLayout.VERTICAL);
        if (isMobileCharge) {
            content.addView(mobileDenominationContainer);
        } else {
            content.addView(dataStreamDenominationContainer);
            content.addView(dataPlanLabel);
            content.addView(dataPlanContainer);
        }

        promotionText = new TextView(mAct);
        promotionLink = new TextView(mAct);
        promotionText.setVisibility(View.GONE);
        promotionLink.setVisibility(View.GONE);
        content.addView(promotionText);
        content.addView(promotionLink);

        scrollContainer.addView(content);
        page.addView(scrollContainer, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        scrollShadow = new View(mAct);
        scrollShadow.setVisibility(View.GONE);
        page.addView(scrollShadow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));

        submitButton = new Button(mAct);
        submitButton.setText("Top up");
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        page.addView(submitButton);
        setContentView(page);
        scrollContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ChargeLayoutListener(this));
        setListViewState(suggestionList.size() > 1, false);
    }

    private void onContactsIconClick() {
        if (clearIconShown) {
            mobileEdit.setText("");
            return;
        }
        contractInfoList = PhoneContactsMananger.getInstance(mAct.getApplicationContext()).getAllContacts();
        if (contractInfoList.isEmpty()) {
            // The contacts cannot be read: offer this app's settings to allow them.
            GlobalUtils.safeShowDialog(mAct, DIALOG_CONTACTS, "");
        } else {
            ListView list = new ListView(mAct);
            list.setAdapter(new AllContactsAdapter());
            final Dialog dialog = new Dialog(mAct);
            dialog.setContentView(list);
            list.setOnItemClickListener(new ChargeContactItemClickListener(this) {
                @Override
                public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                    super.onItemClick(parent, view, position, id);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /** Nothing can be bought here: the pay service is not there. */
    private void submit() {
        GlobalUtils.toast(mAct, "Top-up is not available: the pay service is not there.");
    }

    void queryRecharge(String mobile) {
        query(FastPayController.QUERY_RECHARGE, mobile);
    }

    void queryDataStream(String mobile) {
        query(FastPayController.QUERY_DATA_STREAM, mobile);
    }

    private void query(int type, String mobile) {
        lastQueried = mobile;
        GlobalUtils.safeShowDialog(mAct, -1, "");
        FastPayController.getInstance().query(mAct, type, mobile, this);
    }

    @Override
    public void onState(int queryType, int code, FastPayController.Result result) {
        if (retrying) {
            handler.post(new ChargeRetryRunnableWithState(this, queryType, code, result));
        } else {
            handler.post(new ChargeRunnableWithState(this, queryType, code, result));
        }
    }

    @Override
    public void onPayload(int queryType, int code, Object payload) {
        if (retrying) {
            handler.post(new ChargeRetryRunnableWithPayload(this, queryType, code, payload));
        } else {
            handler.post(new ChargeRunnableWithPayload(this, queryType, code, payload));
        }
    }

    /** A failed query: sign in or authenticate first when asked, else show why. */
    void onStateResult(int queryType, int code, FastPayController.Result result) {
        GlobalUtils.safeDismissDialog(mAct, -1);
        if (code == 0) {
            return;
        }
        if (code == NOT_SIGNED_IN) {
            BaiduWallet.getInstance().login(new ChargeLoginListener(this));
        } else if (code == RN_AUTH_SERVICE || code == RN_AUTH_ACCOUNT) {
            BaiduWallet.getInstance().doRNAuth(mAct, rnAuthParams(code), new ChargeRNAuthCallback(this));
        } else {
            showQueryError(result);
        }
    }

    /** As onStateResult, for the repeated query: real-name authentication may run once more. */
    void onRetryStateResult(int queryType, int code, FastPayController.Result result) {
        GlobalUtils.safeDismissDialog(mAct, -1);
        retrying = false;
        if (code == 0) {
            return;
        }
        if (code == RN_AUTH_SERVICE || code == RN_AUTH_ACCOUNT) {
            BaiduWallet.getInstance().doRNAuth(mAct, rnAuthParams(code), new ChargeRNAuthReloadCallback(this));
        } else {
            showQueryError(result);
        }
    }

    private void showQueryError(FastPayController.Result result) {
        mDialogMsg = result == null ? "" : result.message;
        setErrorTip(false, mDialogMsg);
        if (isMobileCharge) {
            resetRechargeInfo(null);
        } else {
            resetDataStreamInfo(null, mDialogMsg);
        }
        submitButton.setEnabled(false);
    }

    private static Map<String, String> rnAuthParams(int code) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sdk_from", "6");
        params.put("service_type", code == RN_AUTH_SERVICE ? "9" : "0");
        return params;
    }

    /**
     * The answer for the number: a PromotionInfoResponse, the denominations (List of String) of a
     * top-up, or the data plans by denomination (Map of String to List of String).
     */
    @SuppressWarnings("unchecked")
    void onPayloadResult(int queryType, int code, Object payload) {
        GlobalUtils.safeDismissDialog(mAct, -1);
        if (payload instanceof PromotionInfoResponse) {
            showPromotion((PromotionInfoResponse) payload);
            return;
        }
        matchedInfo = mobileText.toString();
        if (queryType == FastPayController.QUERY_RECHARGE) {
            matchedRechargeNumber = mobileText.toString();
            resetRechargeInfo(payload);
        } else {
            matchedDataStreamNumber = mobileText.toString();
            resetDataStreamInfo(payload, "");
        }
        showMatchedNumber();
    }

    void onRetryPayloadResult(int queryType, int code, Object payload) {
        retrying = false;
        onPayloadResult(queryType, code, payload);
    }

    /** After sign-in (or real-name authentication) the last query is made again. */
    void onLoginComplete() {
        if (lastQueried.length() > 0) {
            retrying = true;
            query(isMobileCharge ? FastPayController.QUERY_RECHARGE : FastPayController.QUERY_DATA_STREAM,
                    lastQueried);
        }
    }

    private void showPromotion(PromotionInfoResponse response) {
        promotionText.setText(response.promotion_msg);
        promotionText.setVisibility(View.VISIBLE);
        promotionText.setOnClickListener(new ChargePromotionInfoClickListener(this, response));
        promotionLink.setText("Details");
        promotionLink.setVisibility(View.VISIBLE);
        promotionLink.setOnClickListener(new ChargePromotionLinkClickListener(this, response));
    }

    /** Shows the denomination buttons of info (a List of String); null clears them. */
    void resetRechargeInfo(Object info) {
        mobileDenominationContainer.removeAllViews();
        selectedMobileDenomination = -1;
        if (info instanceof List) {
            List<?> list = (List<?>) info;
            for (int i = 0; i < list.size(); i++) {
                String denomination = String.valueOf(list.get(i));
                TextView item = new TextView(mAct);
                item.setText(denomination);
                item.setTag(Integer.valueOf(i));
                item.setOnClickListener(new ChargeDenominationClickListener(this, denomination));
                mobileDenominationContainer.addView(item);
            }
        }
    }

    /**
     * Shows the data denominations of info (a Map of denomination to its plans); null clears them.
     * The message, when not empty, is shown as the sub info.
     */
    void resetDataStreamInfo(Object info, String message) {
        dataStreamDenominationContainer.removeAllViews();
        dataPlanContainer.removeAllViews();
        dataPlanLabel.setVisibility(View.GONE);
        selectedDataStreamDenomination = -1;
        selectedDataPlan = -1;
        denominations.clear();
        dataPlans.clear();
        if (message != null && message.length() > 0) {
            subInfoText.setText(message);
        }
        if (info instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) info).entrySet()) {
                String denomination = String.valueOf(entry.getKey());
                List<String> plans = new ArrayList<String>();
                if (entry.getValue() instanceof List) {
                    for (Object plan : (List<?>) entry.getValue()) {
                        plans.add(String.valueOf(plan));
                    }
                }
                denominations.add(denomination);
                dataPlans.put(denomination, plans);
                TextView item = new TextView(mAct);
                item.setText(denomination);
                item.setTag(Integer.valueOf(denominations.size() - 1));
                item.setOnClickListener(new ChargeDenominationSelectListener(this, denomination));
                dataStreamDenominationContainer.addView(item);
            }
        }
    }

    /** Shows the plans of the selected data denomination. */
    void updateDataPlanView() {
        dataPlanContainer.removeAllViews();
        selectedDataPlan = -1;
        submitButton.setEnabled(false);
        if (selectedDataStreamDenomination < 0 || selectedDataStreamDenomination >= denominations.size()) {
            return;
        }
        List<String> plans = dataPlans.get(denominations.get(selectedDataStreamDenomination));
        if (plans == null || plans.isEmpty()) {
            return;
        }
        dataPlanLabel.setVisibility(View.VISIBLE);
        for (int i = 0; i < plans.size(); i++) {
            FastPayTrafficInfoView item = new FastPayTrafficInfoView(mAct);
            item.setText(plans.get(i));
            item.setTag(Integer.valueOf(i));
            item.setOnClickListener(new ChargeDataPlanClickListener(this, plans.get(i)));
            dataPlanContainer.addView(item);
        }
    }

    void showMatchedNumber() {
        setErrorTip(true, "");
        infoText.setTextColor(Color.BLACK);
        infoText.setText(matchedInfo);
    }

    void hideInfo() {
        infoText.setText("");
        subInfoText.setText("");
    }

    /** hide true hides the tip; otherwise the message is shown in it. */
    void setErrorTip(boolean hide, String message) {
        if (hide) {
            tipView.setVisibility(View.GONE);
        } else {
            tipText.setText(message);
            tipView.setVisibility(View.VISIBLE);
        }
    }

    void setMobileValid(boolean valid) {
        if (valid) {
            infoText.setTextColor(Color.BLACK);
            infoText.setText("");
        } else {
            infoText.setTextColor(Color.RED);
            infoText.setText("Not a valid mobile number");
        }
    }

    /** The icon clears the number while one is typed, and opens the contacts otherwise. */
    void updateMobileState() {
        boolean hasText = mobileText.length() > 0;
        if (hasText != clearIconShown) {
            clearIconShown = hasText;
            contactsIcon.setImageResource(ResUtils.drawable(mAct,
                    hasText ? "wallet_fp_contacts_close_selector" : "wallet_fp_contacts_selector"));
        }
        setListViewState(!hasText && suggestionList.size() > 1, false);
    }

    /** Shows or hides the numbers topped up before. */
    void setListViewState(boolean show, boolean animate) {
        suggestionLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    void onListItemSelected(int position) {
        setListViewState(false, false);
        mobileEdit.setText(suggestionList.get(position));
        mobileEdit.setSelection(mobileEdit.length());
    }

    @Override
    public Dialog onCreateDialog(int id) {
        if (id == DIALOG_CONTACTS) {
            return new PromptDialog(mAct);
        }
        return super.onCreateDialog(id);
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        if (id == DIALOG_CONTACTS) {
            PromptDialog prompt = (PromptDialog) dialog;
            prompt.setMessage("Allow access to the contacts in this app's settings.");
            prompt.setPositiveBtn("Settings", new ChargeAppDetailClickListener(this));
        } else {
            super.onPrepareDialog(id, dialog);
        }
    }

    @Override
    public void handleResponse(int taskId, Object response, String extra) {
    }
}
