/*
 * Base for pages that show a local HTML template from the "comdetailtmpl" component in a web view.
 * onViewCreated asks the component platform to create that entity. It runs the real view setup
 * through onViewCreatedProxy either at once, when creation reports success, or from the creation
 * callback. The first onResume loads the template URL, shifts the web view down 50dp and calls
 * initNativeView for subclass widgets. The loaded flag keeps this to once and lets a late-created
 * entity trigger the load again.
 */
package com.baidu.baidumaps.poi.page;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.mapframework.api2.ComAPIManager;
import com.baidu.mapframework.braavos.page.BraavosBasePage;
import com.baidu.mapframework.component2.message.IComEntity;
import com.baidu.mapframework.component2.message.base.EntityCreateCallback;
import com.baidu.mapframework.component2.message.base.EntityCreateStatus;
import com.baidu.mapframework.component3.loader.ComPlatformManager;

import java.io.File;

public abstract class PlaceWebViewPage extends BraavosBasePage {

    public final static String SCHEMA_FILE = "file://";

    /**
     * Set on the first resume and stays true for the life of the page.
     */
    private boolean loaded = false;

    public PlaceWebViewPage() {
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        EntityCreateStatus status = ComAPIManager.getComAPIManager()
                .getPlatformApi().createComEntity("comdetailtmpl",
                        new EntityCreateCallback() {
                            @Override
                            public void onComCreateFinished(
                                    EntityCreateStatus entityCreateStatus) {
                                PlaceWebViewPage.this.onViewCreatedProxy(view,
                                        savedInstanceState);
                            }
                        });

        if (status == EntityCreateStatus.SUCCESS) {
            onViewCreatedProxy(view, savedInstanceState);
        }
    }

    public void onViewCreatedProxy(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An entity created after the first resume: its template is loaded now that its folder is known.
        if (loaded && showingFragment != null) {
            showingFragment.loadUrl(getLoadUrl());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!loaded) {
            loaded = true;
            showingFragment.loadUrl(getLoadUrl());
            if (showingFragment.getView() != null) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) showingFragment
                        .getWebView().getLayoutParams();
                // The 50dp top margin leaves room above the web view for native views such as a
                // title bar.
                layoutParams.setMargins(0, DisplayUtil.dipToPxDefault(50), 0, 0);
                showingFragment.getWebView().setLayoutParams(layoutParams);
            }
            initNativeView();
        }
    }

    protected void initNativeView() {

    }

    public String getLoadUrl() {
        String webPath = getWebTemplatePath();
        return SCHEMA_FILE + webPath + File.separator + "index.html";

    }

    @Override
    public String getWebTemplatePath() {
        IComEntity comEntity = ComPlatformManager.getInstance().getPlatform().getComEntity("comdetailtmpl");
        // Null until the entity exists, which is why onViewCreatedProxy loads the URL again once
        // it does.
        return comEntity == null ? null : ComPlatformManager.getInstance().getFramework().getComPath(comEntity.getComToken());
    }

}
