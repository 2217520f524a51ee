package com.baidu.baiduwalknavi.routebook.map;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * The text field of a route-book search bar and its keyboard.
 */
class SearchBar {
    interface TextListener {
        void onText(String text);
    }

    private final Activity mActivity;
    private final EditText mEdit;

    SearchBar(Activity activity, View bar, final TextListener listener) {
        mActivity = activity;
        mEdit = findEdit(bar);
        if (mEdit != null) {
            // the field keeps its text while its page is away; restoring it would search again
            mEdit.setSaveEnabled(false);
            mEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    listener.onText(s.toString());
                }
            });
        }
    }

    private static EditText findEdit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEdit(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    String getText() {
        return mEdit == null ? "" : mEdit.getText().toString();
    }

    void clear() {
        if (mEdit != null) {
            mEdit.setText("");
        }
    }

    void showKeyboard() {
        if (mEdit == null || mActivity == null) {
            return;
        }
        mEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(mEdit, 0);
        }
    }

    void hideKeyboard() {
        if (mEdit == null || mActivity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
        }
    }
}
