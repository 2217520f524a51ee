// Stand-in for the outside wallet SDK's plugin page. When the wallet is not loaded as a plugin (as
// here) a plugin page is an ordinary activity: mAct, the activity that hosts it, is itself.
package com.baidu.wallet.core.plugins.pluginfake;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.wallet.core.beans.BeanActivity;

public abstract class PluginBeanActivity extends BeanActivity {
    public BeanActivity mAct = this;

    public void finishWithoutAnim() {
        finish();
        overridePendingTransition(0, 0);
    }

    public void startActivityForResultWithoutAnim(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
