/*
 * Activity whose page fragment is created and bound to the activity's own launch intent at
 * creation time, so the web page starts loading before the fragment's view exists.
 */
package com.baidu.bainuo.component.context;

import android.content.res.Configuration;

import com.baidu.tuan.core.util.Log;

public class PreloadActivity extends AbstractCompActivity {

    @Override
    protected CompBaseFragment createFragment() {
        CompWebFragment fragment = new CompWebFragment();
        // bindIntent builds the container and loads the URL now; the fragment's initContent later
        // reuses that container.
        fragment.bindIntent(this, getIntent());
        Log.i("srcomp", "preloadwebview init finish");
        return fragment;
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        // 横屏时强制改为竖屏
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            config.orientation = Configuration.ORIENTATION_PORTRAIT;
            config.setTo(config);
        }
        super.onConfigurationChanged(config);
    }
}
