// Stand-in for the outside pay SDK's pay-password page. No wallet service is there: the page
// closes at once, cancelled, so nothing is paid or withdrawn.
package com.baidu.wallet.paysdk.ui;

import android.app.Activity;
import android.os.Bundle;

public class PwdPayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
