/*
 * Base page for typing and sending a short text. Subclasses supply the title, hint, height,
 * description and limits through setData, and do the sending through send. The lifecycle order
 * matters: onCreate calls setData, then onViewCreated finds the views, fills them from those
 * fields and opens the soft keyboard, which onDestroyView hides again. While typing, input is
 * filtered for emoji-like characters and cut to mLimitNum with a live count. The right button runs
 * the subclass hooks, sends a logged-out user to log in, checks the trimmed length and calls send.
 * processResult turns the JSON reply into a toast and, on success, a bundle returned through
 * goBack.
 */
package com.baidu.baidumaps.ugc.usercenter.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.widget.MToast;
import com.baidu.sapi2.ui.activity.SmsLoginActivity;

import org.json.JSONObject;

public abstract class UserInputPage extends BaseGPSOffPage implements View.OnClickListener{

    /**
     * String resource ids and a pixel height read by populateViews; subclasses set them in
     * setData, which runs before the views exist.
     */
    protected int mTitleId;
    protected int mHintId;
    protected int mHeight;
    protected String mDescription;
    protected EditText mEditView;
    protected View mRootView;
    /**
     * Inclusive bounds on input length. The minimum is checked on the trimmed text at send time;
     * the maximum is enforced on the raw text while typing.
     */
    protected int mLimitMinNum = 1;
    protected int mLimitNum = 50;
    protected TextView mTextCount;

    /**
     * Name of a callback. When it is set, a successful result is returned as a call expression
     * built from this name instead of a completion flag.
     */
    protected String mCallback;

    public static final int COMMENT = 0;
    public static final int QUESTION = 1;
    public static final int REPLY_QUESTION = 2;
    public static final int REPLY_COMMENT = 3;

    private TextView titleBarText;
    private TextView rightButton;
    private TextView contentText;
    private RelativeLayout inputContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.user_input_page, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        populateViews();
        showKeyboard();
    }

    private void initViews() {
        titleBarText = mRootView.findViewById(R.id.title_bar_text);
        rightButton = mRootView.findViewById(R.id.title_bar_right);
        rightButton.setOnClickListener(this);
        mRootView.findViewById(R.id.title_bar_left).setOnClickListener(this);

        contentText = mRootView.findViewById(R.id.user_input_content);

        mTextCount = mRootView.findViewById(R.id.text_count);
        mEditView = mRootView.findViewById(R.id.edit_announce_input);
        inputContainer = mRootView.findViewById(R.id.user_input_container);

        // Rejects the whole inserted chunk, not just the offending characters, if any char is a
        // surrogate (half of a character outside the basic plane, as most emoji are) or an
        // other-symbol. Returning null accepts the input unchanged.
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start,
                                       int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    int type = Character.getType(source.charAt(i));
                    if (type == Character.SURROGATE
                            || type == Character.OTHER_SYMBOL) {
                        MToast.show(getActivity(), "不能输入表情等特殊字符");
                        return "";
                    }
                }
                return null;
            }
        };
        mEditView.setFilters(new InputFilter[]{inputFilter});

        mEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The displayed count is capped, so 53 characters with mLimitNum 50 show 50/50
                // just before the text is cut.
                int length = s.length();
                if (length > mLimitNum) {
                    length = mLimitNum;
                }
                String countStr = length + "/" + mLimitNum;
                mTextCount.setText(countStr);
                Editable editable = mEditView.getText();
                int len = editable.length();
                // Over the limit, the text is cut to its first mLimitNum characters and the cursor
                // is kept in place, clamped to the new end. Example: the cursor at 52 with a limit
                // of 50 ends at 50. setText fires this watcher again, which then finds the length
                // within bounds.
                if (len > mLimitNum) {
                    MToast.show(getActivity(), "超出最大字数了");
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    String newStr = str.substring(0, mLimitNum);
                    mEditView.setText(newStr);
                    editable = mEditView.getText();
                    int newLen = editable.length();
                    if (selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }
                    Selection.setSelection(editable, selEndIndex);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void populateViews() {
        mEditView.setText("");
        mEditView.setHint(mHintId);
        titleBarText.setText(mTitleId);
        // The container's params are cast to LinearLayout.LayoutParams, so its parent in the
        // layout has to be a LinearLayout.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) inputContainer.getLayoutParams();
        param.height = mHeight;
        inputContainer.setLayoutParams(param);
        // A null, empty or whitespace-only description hides the text view; any other description
        // is shown trimmed.
        if (TextUtils.isEmpty(mDescription) || mDescription.trim().length() == 0) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(mDescription.trim());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hideKeyboard();
    }

    /**
     * Any exception, for example from a null activity during teardown, is ignored, so hiding the
     * keyboard never interrupts destruction.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEditView.getWindowToken(), 0);
            mEditView.clearFocus();
        } catch (Exception e) {
        }
    }

    private void showKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) mEditView.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            mEditView.requestFocus();
            imm.showSoftInput(mEditView, 0);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left:
                goBack();
                break;
            case R.id.title_bar_right:
                // onRightBtnClick runs on every tap, before checkParam decides whether to
                // continue. A logged-out user is sent to SMS login and nothing is sent.
                onRightBtnClick();
                if (checkParam()) {
                    if (!AccountManager2.getInstance().isLogin()) {
                        Intent intent = new Intent();
                        intent.putExtra("src", "user_sys_qa_page");
                        intent.setClass(getActivity(), SmsLoginActivity.class);
                        startActivity(intent);
                    } else {
                        String content = mEditView.getText().toString();
                        // The checks use the trimmed text, but send receives the raw text.
                        // Example: with mLimitMinNum 5, input of two spaces, abc and two spaces
                        // trims to three characters and is rejected with a message built from both
                        // limits.
                        if (TextUtils.isEmpty(content) || content.trim().length() == 0) {
                            MToast.show(getActivity(), "输入内容不能为空");
                        } else if (content.trim().length() < mLimitMinNum) {
                            String message = String.format("请输入%d-%d个字", mLimitMinNum, mLimitNum);
                            MToast.show(getActivity(), message);
                        } else {
                            send(content);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Subclass hooks: checkParam gates sending, setData fills the fields before the views exist,
     * onRightBtnClick runs first on each send tap, and send performs the request.
     */
    protected abstract boolean checkParam();
    protected abstract void setData();
    protected abstract void onRightBtnClick();
    protected abstract void send(String str);

    /**
     * Parses the reply, and only error code 2000 takes the success path. Other codes show the
     * server's msg field, or a generic toast when it is empty. A parse failure shows the same
     * generic toast; both failure paths stay on the page.
     */
    protected void processResult(String result) {
        try {
            JSONObject json = new JSONObject(result);
            int errno = json.optInt("error");

            if (errno == 2000) {
                MToast.show(getActivity(), "发表成功");
                JSONObject dataJson = json.optJSONObject("data");
                Bundle bundle = new Bundle();
                // With a callback name, builds the text name('json'). Each backslash is doubled,
                // so a\b becomes a\\b and comes out as a single backslash once the quoted argument
                // is unescaped. Each apostrophe is escaped likewise. The "content" field is removed
                // before serialising.
                if (!TextUtils.isEmpty(mCallback) && dataJson != null) {
                    dataJson.remove("content");
                    String str = dataJson.toString().replaceAll("\\\\", "\\\\\\\\")
                            .replace("'", "\\'");
                    bundle.putString("callback", mCallback + "('" + str + "')");
                } else {
                    bundle.putBoolean("is_complete", true);
                }
                // The raw reply is returned in both success branches, alongside either the
                // callback expression or the completion flag.
                bundle.putString("send_result", result);
                goBack(bundle);
            } else {
                String message = json.optString("msg");
                if (!TextUtils.isEmpty(message)) {
                    MToast.show(getActivity(), message);
                } else {
                    MToast.show(getActivity(), "服务异常，请稍候重试");
                }
            }
        } catch (Exception e) {
            MToast.show(getActivity(), "服务异常，请稍候重试");
        }
    }
}
