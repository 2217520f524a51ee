/*
 * Base fragment for detail pages rendered by a web component. It creates the comdetailtmpl
 * component entity, then loads that component's local index.html into the Braavos web view and
 * sizes the view. onViewCreated starts the creation, and loadWebPage runs when creation succeeds,
 * either from the immediate return or from the callback. loadWebPage runs the base onViewCreated
 * and the one-time load.
 */
package com.baidu.baidumaps.poi.page;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.mapframework.api2.ComAPIManager;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.braavos.page.BraavosFragment;
import com.baidu.mapframework.component2.message.IComEntity;
import com.baidu.mapframework.component2.message.base.EntityCreateCallback;
import com.baidu.mapframework.component2.message.base.EntityCreateStatus;
import com.baidu.mapframework.component3.loader.ComPlatformManager;

import java.io.File;

public abstract class ComDetailWebPage extends BraavosFragment {
    public static final String FILE_URL_PREFIX = "file://";

    /**
     * Makes sure the URL is loaded and the web view sized only once, even if both the immediate
     * return and the callback report SUCCESS.
     */
    private boolean webLoaded = false;

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        //创建组件，创建完成会回调onComCreateFinished
        EntityCreateStatus status = ComAPIManager.getComAPIManager().getPlatformApi()
                .createComEntity("comdetailtmpl", new EntityCreateCallback() {
                    @Override
                    public void onComCreateFinished(EntityCreateStatus status) {
                        //组件创建完成，便把要加载的页面交给braavos来管理
                        if (status == EntityCreateStatus.SUCCESS) {
                            loadWebPage(view, savedInstanceState);
                        }
                    }
                });

        //如果组件已经可用，此处直接返回SUCCESS，因此同样需要使用braavos来管理内容页面加载
        if (status == EntityCreateStatus.SUCCESS) {
            // createComEntity can either return SUCCESS at once or call back later. Either path
            // leads into loadWebPage once the entity is created.
            loadWebPage(view, savedInstanceState);
        }
    }

    public void loadWebPage(View view, Bundle savedInstanceState) {
        // The base class's onViewCreated is deferred until the component entity exists, instead of
        // running in this class's onViewCreated.
        super.onViewCreated(view, savedInstanceState);
        if(!webLoaded) {
            webLoaded = true;
            //设置内容加载的url
            loadUrl(registerFragmentClassInClassMap());
            if (getWebView() != null) {
                Activity activity = TaskManagerFactory.getTaskManager().getContainerActivity();
                getWebView().setActivity(activity);
                // The height is the usable screen height minus 40dp. For example, 1800 px usable
                // at a density where 40dp is 120 px gives 1680 px.
                int webViewHeight = DisplayUtil.getUsableHeight(activity) - DisplayUtil.dipToPx(40, activity);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, webViewHeight);
                getWebView().setLayoutParams(lp);
            }
        }
    }

    /**
     * @return 返回要加载的组件页面的url
     */
    public String registerFragmentClassInClassMap() {
        String webPath = getComDetailPath();
        return FILE_URL_PREFIX + webPath + File.separator + "index.html";
    }

    /**
     * Returns the install path of the comdetailtmpl component, or null when the component platform
     * is not ready or has no such entity.
     */
    public String getComDetailPath() {
        String s = null;
        if (ComPlatformManager.getInstance().isReady()) {
            IComEntity comEntity = ComPlatformManager.getInstance().getPlatform().getComEntity("comdetailtmpl");
            if (comEntity != null) {
                s = ComPlatformManager.getInstance().getFramework().getComPath(comEntity.getComToken());
            }
        }
        return s;
    }
}
