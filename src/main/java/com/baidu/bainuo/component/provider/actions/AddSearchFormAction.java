/*
 * Replaces the title bar's content with an editable search form and sends its input to the
 * caller's callback. createView inflates the form layout, applies the placeholder and starting
 * text, then attaches three listeners. SearchTextWatcher reports each edit as type 1, while
 * EditorActionHandler and SearchButtonListener report a submitted query as type 2, each as a JSON
 * object with type and text. execute installs the view only while the host is loading and has a
 * title view.
 */
package com.baidu.bainuo.component.provider.actions;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.context.view.TitleView;
import com.baidu.bainuo.component.environment.AppEnvironment;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.ServiceResult;

import org.json.JSONObject;

/**
 * 在标题栏上添加搜索表单
 */
public class AddSearchFormAction extends ViewAction {
    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public void execute(HostContext hostContext, JSONObject args, ServiceCallback callback, Component component,
                        String invocationId) {
        if (hostContext == null || !hostContext.isLoading()) {
            return;
        }
        TitleView titleView = hostContext.getTitleView();
        if (titleView == null) {
            return;
        }
        View view = createView(hostContext, args, callback, component, invocationId);
        if (view != null) {
            titleView.setContentView(view);
        }
    }

    @Override
    public int getViewType() {
        return AppEnvironment.getResourceId("component_actionbar_search_form", "layout");
    }

    @Override
    public View createView(HostContext hostContext, JSONObject args, ServiceCallback callback, Component component,
                           String invocationId) {
        int type = getViewType();
        // A missing layout resource gives 0 here, so no view is returned and execute leaves the
        // title bar unchanged.
        if (type == 0) {
            return null;
        }
        View view = LayoutInflater.from(hostContext.getActivityContext()).inflate(type, null, false);

        EditText keywordText = (EditText) view.findViewById(AppEnvironment.getResourceId("component_keyword",
                "id"));
        if (keywordText != null) {
            String hint = args.optString("placeHolder");
            if (!TextUtils.isEmpty(hint)) {
                keywordText.setHint(hint);
            }
            // The starting text is set before the watcher is attached, so pre-filling the field
            // sends no type 1 result.
            String keyword = args.optString("text");
            if (!TextUtils.isEmpty(keyword)) {
                keywordText.setText(keyword);
            }
            // Each keystroke triggers the watcher: typing a and then b sends type 1 results with
            // text "a" and then "ab".
            final TextWatcher textWatcher = new SearchTextWatcher(callback);
            keywordText.addTextChangedListener(textWatcher);

            keywordText.setOnEditorActionListener(new EditorActionHandler(callback));
        }

        TextView searchButton = (TextView) view.findViewById(AppEnvironment.getResourceId("component_search",
                "id"));
        if (searchButton != null) {
            // keywordText is null here if the layout lacks the field, and the button listener then
            // ignores clicks.
            searchButton.setOnClickListener(new SearchButtonListener(keywordText, callback));
        }

        return view;
    }

    /**
     * Sends the field's text as a type 2 result when the keyboard's search action or IME_NULL,
     * which Android passes for an enter key, arrives. It returns true to consume the event; other
     * actions return false, so the default handling goes on.
     */
    private static final class EditorActionHandler implements TextView.OnEditorActionListener {
        private ServiceCallback callback;

        public EditorActionHandler(ServiceCallback callback) {
            this.callback = callback;
        }

        @Override
        public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                    actionId == EditorInfo.IME_NULL) {
                try {
                    final String text = textView.getText().toString();
                    final JSONObject obj = new JSONObject();
                    obj.put("type", 2);
                    obj.put("text", text);
                    callback.onResult(ServiceResult.success(obj));
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
    }

    /**
     * Each click submits the current field text as type 2, the same result the editor action
     * sends.
     */
    private static final class SearchButtonListener implements View.OnClickListener {
        private EditText editText;
        private ServiceCallback callback;

        public SearchButtonListener(EditText editText, ServiceCallback callback) {
            this.editText = editText;
            this.callback = callback;
        }

        @Override
        public final void onClick(View v) {
            if (editText != null) {
                try {
                    final String text = editText.getText().toString();
                    final JSONObject obj = new JSONObject();
                    obj.put("type", 2);
                    obj.put("text", text);
                    callback.onResult(ServiceResult.success(obj));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static final class SearchTextWatcher implements TextWatcher {
        private ServiceCallback callback;

        public SearchTextWatcher(ServiceCallback callback) {
            this.callback = callback;
        }

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Only afterTextChanged reports, so each edit yields one result that carries the whole
         * current text rather than the changed range.
         */
        @Override
        public final void afterTextChanged(Editable s) {
            try {
                final String text = s.toString();
                final JSONObject obj = new JSONObject();
                obj.put("type", 1);
                obj.put("text", text);
                callback.onResult(ServiceResult.success(obj));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
