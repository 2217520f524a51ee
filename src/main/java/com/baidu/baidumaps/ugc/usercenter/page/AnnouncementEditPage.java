/*
 * Edits a short announcement of at most 30 characters for a place and saves it to the server.
 * onViewCreated reads the starting text and place id from a JSON "content" argument or from a
 * parcelable barrage item. initViews then wires the input, and fillAnnouncement puts the text in
 * it. An input filter rejects emoji-like characters, and a text watcher keeps the counter current
 * and cuts the text back to the limit. The right title button sends the text through UserApi; on
 * success the page returns a call string in its result bundle and updates static fields on
 * UsersysBarragePage.
 */
package com.baidu.baidumaps.ugc.usercenter.page;

import android.content.Context;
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
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.ugc.usercenter.api.UserApi;
import com.baidu.baidumaps.ugc.usercenter.goout.BarrageItem;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.commonlib.asynchttp.TextHttpResponseHandler;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:宣言编辑页
 */
public class AnnouncementEditPage extends BaseGPSOffPage implements View.OnClickListener {

    /**
     * Character limit used by the counter, by the truncation in the text watcher and by the cursor
     * placement in fillAnnouncement.
     */
    private static final int MAX_LENGTH = 30;

    private String announcement;
    /**
     * Name of a function passed in the JSON arguments; after a successful save it becomes a call
     * string that carries the new text.
     */
    private String callback;
    private String poiUid;
    /**
     * Set only when the page was opened with a barrage item; if it is set, a successful save also
     * writes the new text back into it.
     */
    private BarrageItem barrageModel;

    private TextView countView;
    private EditText inputEdit;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.user_sys_announce_page, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        // Two argument forms are checked in this order: a JSON string under "content", then a
        // parcelable under "barrage_element_model". With neither, the page shows an error and
        // leaves before any view is set up.
        if (bundle != null && bundle.containsKey("content")) {
            String content = bundle.getString("content");
            try {
                JSONObject jsonObject = new JSONObject(content);
                // optString returns an empty string for a missing key, so absent fields leave
                // empty values instead of failing the parse.
                poiUid = jsonObject.optString("poi_uid");
                announcement = jsonObject.optString("announcement");
                callback = jsonObject.optString("callback");
            } catch (JSONException e) {
                MToast.show(getActivity(), "参数错误");
                goBack();
                return;
            }

        } else if (bundle != null && bundle.containsKey("barrage_element_model")) {
            barrageModel = bundle.getParcelable("barrage_element_model");
            // In the barrage form the item's sourceId is used as the place id and its extra field
            // as the current announcement, and there is no callback.
            poiUid = barrageModel.sourceId;
            announcement = barrageModel.extra;
        } else {
            MToast.show(getActivity(), "参数错误");
            goBack();
            return;
        }

        ControlLogStatistics.getInstance().addLog("UsersysAnnouncePG.show");

        // initViews must run first because it looks up inputEdit and attaches the filter and the
        // watcher, and the text set by fillAnnouncement then passes through them.
        initViews();
        fillAnnouncement();
    }

    private void fillAnnouncement() {
        inputEdit.setText(announcement);
        if (!TextUtils.isEmpty(announcement)) {
            Editable editable = inputEdit.getText();
            // Puts the cursor at the end of the text, capped at MAX_LENGTH because the watcher has
            // already cut longer text; for example, a 40-character announcement is cut to 30 and
            // the cursor lands at 30.
            Selection.setSelection(editable, announcement.length() <= MAX_LENGTH ? announcement.length() : MAX_LENGTH);
        }
    }

    private void initViews() {
        inputEdit = (EditText) rootView.findViewById(R.id.edit_announce_input);
        countView = (TextView) rootView.findViewById(R.id.text_count);
        rootView.findViewById(R.id.title_bar_left).setOnClickListener(this);
        rootView.findViewById(R.id.title_bar_right).setOnClickListener(this);

        InputFilter inputFilter = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // Scans only the inserted range; a single surrogate character (half of a character
                // outside the basic plane, as most emoji are) or an OTHER_SYMBOL character rejects
                // the whole insertion.
                for (int i = start; i < end; i++) {
                    int type = Character.getType(source.charAt(i));
                    if (type == Character.SURROGATE
                            || type == Character.OTHER_SYMBOL) {

                        MToast.show(getActivity(), "签名不能输入表情等特殊字符");
                        // Returning an empty string drops all of the inserted text, so pasting
                        // "ab" followed by an emoji inserts nothing; returning null keeps the
                        // insertion unchanged.
                        return "";
                    }
                }
                return null;
            }
        };

        showKeyboard();
        inputEdit.setFilters(new InputFilter[]{inputFilter});

        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int length) {
                // The counter is clamped so it never shows more than 30/30, even just before the
                // truncation below runs.
                int size = charSequence.length();
                if (size > MAX_LENGTH) {
                    size = MAX_LENGTH;
                }
                countView.setText(size + "/" + MAX_LENGTH);

                Editable editable = inputEdit.getText();
                int len = editable.length();

                if (len > MAX_LENGTH) {
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    //截取新字符串
                    String newStr = str.substring(0, MAX_LENGTH);
                    // This setText fires the watcher again with the 30-character text; that second
                    // pass updates the counter and stops, because the length is no longer over the
                    // limit.
                    inputEdit.setText(newStr);

                    editable = inputEdit.getText();

                    //新字符串的长度
                    int newLen = editable.length();
                    //旧光标位置超过字符串长度
                    if (selEndIndex > newLen) {
                        // Keeps the old cursor position if it still fits, otherwise moves it to
                        // the new end; for example, a cursor at 33 in 35 characters moves to 30.
                        selEndIndex = editable.length();
                    }
                    //设置新光标所在的位置
                    Selection.setSelection(editable, selEndIndex);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left:
                goBack();
                break;
            case R.id.title_bar_right:
                // The text is captured once here, so the value sent to the server is the same
                // value later passed back through the callback and the static fields.
                final String announce = inputEdit.getText().toString();

                MProgressDialog.show(getActivity(), null);
                UserApi.updateLandlordAnnounce2(announce, poiUid, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        MProgressDialog.dismiss();
                        // The response can arrive after the page is gone, so toasts are shown only
                        // while an activity is attached.
                        if (getActivity() != null) {
                            MToast.show(getActivity(), "保存失败，请检查网络连接");
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        MProgressDialog.dismiss();
                        if (getActivity() != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(responseString);
                                // Only error code 2000 counts as success; any other code shows the
                                // server's msg if there is one, otherwise a generic retry message.
                                if (jsonObject.optInt("error") == 2000) {
                                    MToast.show(getActivity(), "宣言发布成功");
                                    Bundle bundle = new Bundle();
                                    // Without a callback the result bundle stays empty; with
                                    // callback f and text ab the bundle holds f("ab").
                                    if (!TextUtils.isEmpty(callback)) {
                                        // the text is passed as an escaped string literal so quotes cannot break the call
                                        bundle.putString("callback", callback + "(" + JSONObject.quote(announce) + ")");
                                    }

                                    // Both blocks set the same static fields, so opening from a
                                    // barrage item or the isFromBarrage flag is each enough to
                                    // mark the announcement for refresh.
                                    if (barrageModel != null) {
                                        barrageModel.extra = announce;
                                        UsersysBarragePage.announce = announce;
                                        UsersysBarragePage.isAnnounceRefresh = true;
                                    }

                                    if (UsersysBarragePage.isFromBarrage) {
                                        UsersysBarragePage.announce = announce;
                                        UsersysBarragePage.isAnnounceRefresh = true;
                                    }
                                    goBack(bundle);
                                } else {
                                    String msg = jsonObject.optString("msg");
                                    if (!TextUtils.isEmpty(msg)) {
                                        MToast.show(getActivity(), msg);
                                    } else {
                                        MToast.show(getActivity(), "保存失败，请重试");
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                MToast.show(getActivity(), "保存失败，请重试");
                            }
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the keyboard when the view goes away; any exception, such as one from a missing
        // activity, is caught and ignored.
        hideKeyboard();
    }

    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
            inputEdit.clearFocus();
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Focuses the input and asks for the soft keyboard; any failure is swallowed, so the page
     * still opens without the keyboard.
     */
    private void showKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) inputEdit.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            inputEdit.requestFocus();
            imm.showSoftInput(inputEdit, 0);
        } catch (Exception e) {
            e.toString();
        }
    }
}
