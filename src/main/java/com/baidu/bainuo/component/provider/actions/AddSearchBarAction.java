/*
 * Replaces the title bar's content with a search bar. Tapping its keyword field sends a success
 * with no data to the caller's callback. execute checks for a loading host and a title view, then
 * createView inflates the layout named by getViewType and fills in the starting keyword.
 */
package com.baidu.bainuo.component.provider.actions;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.context.view.TitleView;
import com.baidu.bainuo.component.environment.AppEnvironment;
import com.baidu.bainuo.component.model.Component;

import org.json.JSONObject;

/**
 * 在标题栏上添加搜索栏
 */
public class AddSearchBarAction extends ViewAction {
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
        return AppEnvironment.getResourceId("component_actionbar_search", "layout");
    }

    @Override
    public View createView(HostContext hostContext, JSONObject args, ServiceCallback callback, Component component,
                           String invocationId) {
        int type = getViewType();
        // getViewType returns 0 when the layout resource is missing, so createView yields null and
        // execute leaves the title bar unchanged.
        if (type == 0) {
            return null;
        }
        View view = LayoutInflater.from(hostContext.getActivityContext()).inflate(type, null, false);
        if (view == null) {
            return null;
        }
        TextView keywordText = (TextView) view.findViewById(AppEnvironment.getResourceId("component_keyword", "id"));
        if (keywordText != null) {
            // When text is absent or empty, the layout's own text is kept.
            String keyword = args.optString("text");
            if (!TextUtils.isEmpty(keyword)) {
                keywordText.setText(keyword);
            }
            // The listener carries no keyword; it only tells the caller that the bar was tapped.
            keywordText.setOnClickListener(new SearchClickListener(this, callback));
        }
        return view;
    }
}
