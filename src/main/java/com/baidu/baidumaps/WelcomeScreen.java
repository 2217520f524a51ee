package com.baidu.baidumaps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Entry screen shown before the map. It marks the process as launched and hands the launch
 * intent on to MapsActivity, which shows its own splash on the map page.
 */
public class WelcomeScreen extends Activity {

    /**
     * Set once per process; MapsActivity sends itself here while it is false.
     */
    public static boolean launched = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launched = true;
        Intent intent = getIntent() != null ? new Intent(getIntent()) : new Intent();
        intent.setClass(this, MapsActivity.class);
        // MapsActivity opens the map page for ACTION_MAIN; a bare redirect counts as a launcher start.
        if (intent.getAction() == null && intent.getData() == null) {
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }
}
