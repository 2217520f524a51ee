/*
 * Full-screen text input for writing a comment, opened with an optional title and optional
 * prefilled content taken from the page arguments. A text watcher keeps a length hint and the
 * confirm button in step with the trimmed input, which must reach MIN_COMMENT_LENGTH characters.
 * Confirming hands the text back to the previous page under add_recommand, while the back button
 * returns without a result. Both exits hide the soft keyboard that initViews opens.
 */
package com.baidu.baidumaps.poi.page;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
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
import com.baidu.platform.comapi.ContextHolder;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class CommentInputPage extends BaseGPSOffPage implements View.OnClickListener {

    /**
     * Minimum trimmed character count. The hint shows how many characters are still missing, so 7
     * typed characters show 4.
     */
    private static final int MIN_COMMENT_LENGTH = 11;

    private View rootView;
    private String titleText;
    private String tipsText;
    private String contentText;
    private EditText commentEditText;
    private TextView confirmView;
    private TextView lengthHintView;

    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            Activity activity = CommentInputPage.this.getActivity();
            // Edits that arrive while the page is detached or its activity is finishing are
            // ignored, because updateLengthHint reads resources from the fragment.
            if (!(isAdded() && activity != null && !activity.isFinishing())) {
                return;
            }
            CommentInputPage.this.updateLengthHint();
        }
    };
    public CommentInputPage() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is inflated once per view lifetime. onDestroyView clears rootView, so the reuse
        // branch runs only when onCreateView is called again with no onDestroyView in between.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.poi_input_recommand_page, container, false);
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup)rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read again on every view creation, so a recreated view shows the current
        // title and content.
        Bundle bundle = getPageArguments();
        if (bundle != null) {
            titleText = bundle.getString("title_bundle_key");
            tipsText = bundle.getString("tips_bundle_key");
            contentText = bundle.getString("content_bundle_key");
        }
        initViews();
    }

    private void initViews() {
        final TextView title = (TextView) rootView.findViewById(R.id.tv_topbar_middle_detail);
        if (titleText != null) {
            title.setText(titleText);
        }

        rootView.findViewById(R.id.iv_topbar_left_back).setOnClickListener(this);
        confirmView = (TextView) rootView.findViewById(R.id.tv_topbar_right_map);
        confirmView.setText(R.string.confirm);
        confirmView.setOnClickListener(this);
        commentEditText = (EditText) rootView.findViewById(R.id.edit_input);
        // The watcher is attached before the prefill, so setText below triggers it.
        // updateLengthHint is still called directly for the case with no prefill, where no change
        // event fires.
        commentEditText.addTextChangedListener(inputWatcher);
        lengthHintView = (TextView) rootView.findViewById(R.id.comment_input_length);
        if (!TextUtils.isEmpty(contentText)) {
            commentEditText.setText(contentText);
        }
        updateLengthHint();
        commentEditText.requestFocus();
        // Focus is requested first so that the keyboard opens for the edit field.
        InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(commentEditText, 0);
    }

    // 根据输入长度更新提示文字和确认按钮的可用状态
    private void updateLengthHint() {
        // Does nothing until all three views exist; initViews looks them up.
        if (commentEditText == null || lengthHintView == null || confirmView == null) {
            return;
        }
        // The text is trimmed before it is measured, so leading and trailing spaces never count
        // toward the minimum.
        String content = commentEditText.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
            int commentLength = content.length();
            if (commentLength >= MIN_COMMENT_LENGTH) {
                lengthHintView.setVisibility(View.GONE);
            } else {
                lengthHintView.setVisibility(View.VISIBLE);
                String hint = ContextHolder.getContext().getString(R.string.comment_input_length);
                lengthHintView.setText(String.format(hint, MIN_COMMENT_LENGTH - commentLength));
                lengthHintView.setTextColor(getResources().getColor(R.color.comment_length_hint));
            }
        } else {
            // Empty input shows the generic hint in the default color instead of a remaining
            // count.
            lengthHintView.setVisibility(View.VISIBLE);
            lengthHintView.setText(R.string.comment_input_length_hint);
            lengthHintView.setTextColor(getResources().getColor(R.color.comment_length_hint_default));
        }
        // Confirm is enabled exactly when the trimmed length is at least MIN_COMMENT_LENGTH, the
        // same rule onClick checks again.
        if (!TextUtils.isEmpty(content) && content.length() >= MIN_COMMENT_LENGTH) {
            confirmView.setEnabled(true);
        } else {
            confirmView.setEnabled(false);
        }
    }

    private void hideSoftInput() {
        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager)getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Uses the edit field's window token, so initViews must have run before this is
            // called.
            imm.hideSoftInputFromWindow(commentEditText.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_topbar_left_back:
                hideSoftInput();
                getTask().goBack();
                break;
            case R.id.tv_topbar_right_map:
                String name = commentEditText.getText().toString().trim();
                // Checked again here so that a click reaching this branch with short text shows a
                // toast instead of returning a result.
                if (TextUtils.isEmpty(name) || name.length() < MIN_COMMENT_LENGTH) {
                    MToast.show(getActivity(), getResources()
                            .getString(R.string.comment_input_length_hint));
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("add_recommand", name);

                hideSoftInput();

                // The previous page receives the trimmed text under add_recommand.
                getTask().goBack(bundle);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the view forces a fresh inflate, and the watcher is attached to the new edit
        // field the next time the view is created.
        rootView = null;
    }
}
