/*
 * Adds a button to the host's title bar from the call arguments. execute reads text, tag, icon and
 * style, resolves the icon through IconResolver.resolveIconPath, and hands an ActionButtonCallback
 * to the TitleView so that later taps reach the caller's callback. Nothing is added when the title
 * view is missing, the tag is absent or the icon cannot be found.
 */
package com.baidu.bainuo.component.provider.actions;

import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.context.view.TitleView;
import com.baidu.bainuo.component.environment.AppEnvironment;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.util.FileUtils;
import com.baidu.tuan.core.util.Log;

import org.json.JSONObject;

/**
 * 在标题栏上添加按钮，参数：icon（图标名称）、style（样式）、tag（按钮标识符）、text（标题文字）
 */
public class AddActionButtonAction extends IconResolver {

    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public void execute(HostContext hostContext, JSONObject args, ServiceCallback callback, Component component,
            String invocationId) {

        if (hostContext.getTitleView() == null) {
            Log.e("UIProvider", "titleView is null!!");
            if (AppEnvironment.isLogEnabled()) {
                Toast.makeText(hostContext.getActivityContext(), "titleView is null!!", Toast.LENGTH_SHORT).show();
            }

            return;
        }
        // 按钮文字
        String text = args.optString("text", "action");
        // 标签
        String tag = args.optString("tag", "action");

        // A missing tag falls back to the default "action", so that value is treated as no tag and
        // the call stops; a toast appears only when logging is on.
        if (tag.equals("action")) {
            if (AppEnvironment.isLogEnabled()) {
                Toast.makeText(hostContext.getActivityContext(), "tag is null!!", Toast.LENGTH_SHORT).show();
            }

            return;
        }
        // 图标名称
        String iconName = args.optString("icon", "");
        // android样式
        int style = -1;
        // Style stays -1 when the key is absent.
        if (args.has("style")) {
            style = args.optInt("style");
        }

        // 解析图标资源名或路径
        String name = resolveIconPath(iconName, component, hostContext.getActivityContext());
        // An empty or null name passes and gives a button without an icon. A non-empty name must
        // be either a drawable resource or an existing file, or nothing is added.
        if (!TextUtils.isEmpty(name) && AppEnvironment.getResourceId(name, "drawable") <= 0
                && !FileUtils.exists(name)) {
            return;
        }
        TitleView titleView = hostContext.getTitleView();
        titleView.addItem(new ActionButtonCallback(this, tag, text, name, style, callback));
        titleView.clearItems();
    }
}
