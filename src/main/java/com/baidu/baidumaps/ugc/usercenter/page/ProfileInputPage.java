/*
 * Edits a short profile text of at most 50 characters and returns it to the previous page. The
 * starting text comes from the "profile_text" argument and is written into the field after the
 * filter and watcher are attached, so the 50-character trim applies to it. An input filter refuses
 * inserts holding surrogate or other-symbol characters, and a text watcher keeps a counter and
 * cuts anything past 50 characters. Confirm sends the current text back under the same key; the
 * keyboard is shown on setup and hidden when the view is destroyed.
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
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.widget.MToast;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class ProfileInputPage extends BaseGPSOffPage implements View.OnClickListener {

    private EditText inputEdit;
    private TextView countText;
    private String initialText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (container != null) {
            container.setClickable(false);
        }
        View rootView = inflater.inflate(R.layout.profile_input_page,
                container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // Without this key initialText stays null; fillText then shows an empty field and skips
        // placing the cursor.
        if (bundle != null && bundle.containsKey("profile_text")) {
            initialText = bundle.getString("profile_text", "");
        }
        initViews(view);
        fillText();
    }

    private void initViews(View rootView) {

        inputEdit = (EditText) rootView.findViewById(R.id.edit_profile_input);
        countText = (TextView) rootView.findViewById(R.id.text_count);

        rootView.findViewById(R.id.title_bar_left).setOnClickListener(this);
        rootView.findViewById(R.id.title_bar_right).setOnClickListener(this);

        // Checks each inserted character; one surrogate or other-symbol character makes it return
        // an empty string, dropping the whole insert and showing a toast, while returning null
        // accepts the insert unchanged.
        InputFilter filter = new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end,
                    Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    int type = Character.getType(source.charAt(i));
                    if (type == Character.SURROGATE
                            || type == Character.OTHER_SYMBOL) {
                        MToast.show(getActivity(), "宣言不能输入表情等特殊字符");
                        return "";
                    }
                }
                return null;
            }
        };
        showKeyboard();
        inputEdit.setFilters(new InputFilter[] { filter });

        inputEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // The counter is capped at 50, so a 53-character paste reads 50/50 even before the
                // trim below runs.
                int num = s.length();
                if (num > 50) {
                    num = 50;
                }
                countText.setText(num + "/50");

                Editable editable = inputEdit.getText();
  

                int len = editable.length();

                // Keeps the first 50 characters and restores the cursor, clamped to the new end; a
                // cursor at 53 after a paste ends at 50. The setText call fires this watcher
                // again, but the text is then 50 long, so the trim does not repeat.
                if (len > 50) {
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    // 截取新字符串
                    String newStr = str.substring(0, 50);
                    inputEdit.setText(newStr);
                    editable = inputEdit.getText();

                    // 新字符串的长度
                    int newLen = editable.length();
                    
                    if (selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }

                    /** 设置新光标所在的位置 */
                    Selection.setSelection(editable, selEndIndex);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

    }

    /**
     * Places the cursor at the end of the initial text, capped at 50 because the watcher has
     * already cut longer text down to 50 characters.
     */
    private void fillText() {
        inputEdit.setText(initialText);
        if (!TextUtils.isEmpty(initialText)) {
            Editable editable = inputEdit.getText();
            int endPos = initialText.length() <= 50 ? initialText.length() : 50;
            Selection.setSelection(editable, endPos);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_bar_left:
            goBack();
            break;
        // Returns whatever the field holds now under the same key the page was opened with.
        case R.id.title_bar_right:
            Bundle bundle = new Bundle();
            bundle.putString("profile_text", inputEdit.getText().toString());
            goBack(bundle);
            break;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hideKeyboard();
    }

    /**
     * Called from onDestroyView so the soft keyboard does not stay up after the page closes.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0); // 隐藏键盘
        inputEdit.clearFocus();
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) inputEdit.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputEdit.requestFocus();
        imm.showSoftInput(inputEdit, 0);
    }
}
