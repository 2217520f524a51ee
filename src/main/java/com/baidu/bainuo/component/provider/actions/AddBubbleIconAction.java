/*
 * Adds a title-bar button built from an inflated layout that holds an icon and a numeric badge.
 * execute checks for a title view and a loading host, then inflates the bubble layout. It sets the
 * icon from mapIconName and the badge from count, then wraps the view in a BubbleClickCallback so
 * that taps report to the caller's callback.
 */
package com.baidu.bainuo.component.provider.actions;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.context.view.TitleView;
import com.baidu.bainuo.component.environment.AppEnvironment;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.tuan.core.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用AddBubbleIconAction在标题栏添加气泡类型的按钮
 */
public class AddBubbleIconAction extends Service2 {

    @Override
    public void execute(HostContext hostContext, JSONObject args, ServiceCallback callback, Component component,
            String invocationId) {
        super.execute(hostContext, args, callback, component, invocationId);

        if (hostContext.getTitleView() == null) {
            Log.e("AddCustomizedMenuAction", "titleView is null!!");
            return;
        }
        if (!hostContext.isLoading()) {
            Log.e("AddCustomizedMenuAction", "get context error");
            return;
        }

        LayoutInflater inflater = hostContext.getActivityContext().getLayoutInflater();
        int resId = AppEnvironment.getResourceId("component_bubbleicon_actionbar_container", "layout");
        // A missing layout resource gives an id of 0 or less, and then nothing is added.
        if (resId <= 0) {
            return;
        }
        View view = inflater.inflate(resId, null);

        // 检查图标资源是否存在
        String name = args.optString("icon", "");
        // 兼容现有的shopcart和email.
        name = mapIconName(name);
        // Only email and shopcart map to a resource name. Any other icon value becomes null here,
        // so id is 0 and the image is set with resource 0. A mapped name whose drawable is absent
        // ends the call.
        int id = TextUtils.isEmpty(name) ? 0 : AppEnvironment.getResourceId(name, "drawable");
        if (!TextUtils.isEmpty(name) && id <= 0) {
            return;
        }

        TextView countText = (TextView) view.findViewById(AppEnvironment.getResourceId("icon_bubbleicon_count", "id"));
        ImageView imageView = (ImageView) view.findViewById(AppEnvironment.getResourceId("icon_bubbleicon", "id"));

        if (imageView != null) {
            imageView.setImageResource(id);
        } else {
            Log.e("AddCustomizedMenuAction", "imageView is null!!");
        }

        int count = 0;
        // A count that is not an integer makes getInt throw, and the badge falls back to 0.
        if (args.has("count")) {
            try {
                count = args.getInt("count");
            } catch (JSONException e) {
                count = 0;
            }
        }

        String tag = args.optString("tag", "action");

        // A positive count shows the badge, with the text capped: 5 shows "5" and 150 shows "99+".
        // A count of 0 or below hides the badge.
        if (count > 0) {

            countText.setVisibility(View.VISIBLE);

            if (count > 99) {
                countText.setText("99+");
            } else {
                countText.setText(String.valueOf(count));
            }
        } else {
            countText.setVisibility(View.GONE);
        }

        TitleView titleView = hostContext.getTitleView();
        titleView.addItem(new BubbleClickCallback(this, tag, view, callback));
        titleView.clearItems();
    }

    @Override
    public boolean isAsync() {
        return false;
    }

    /**
     * 图片名称映射：email、shopcart 映射为组件内对应的资源名，其他取值返回null
     */
    protected String mapIconName(String name) {
        String ret = null;
        if (!TextUtils.isEmpty(name)) {
            if ("email".equals(name)) {
                ret = "component_selector_icon_email";
            } else if ("shopcart".equals(name)) {
                ret = "component_selector_icon_shoppingcart_pink";
            }
        }
        return ret;
    }
}
