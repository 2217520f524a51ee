/*
 * Shows a web page full-screen inside a fragment, under a title bar. The page URL, a flag and the
 * title come from the launching intent. The left title-bar button acts as Back. A WebShellPage
 * fragment gets the URL and flag as arguments and is added to the layout's container.
 */
package com.baidu.baidunavis.ui.widget;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.BaiduMap.R;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.navisdk.ui.widget.BNCommonTitleBar;

public class WebShellActivity extends BaseTask{
    private String mUrl;
    private String mTitle;
    private int mFlageKey;

    private BNCommonTitleBar mTitleBar;

    public static final String WEBSHELL_ACTIVITY_TITLE = "WEBSHELL_ACTIVITY_TITLE";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // requestWindowFeature only works before setContentView, so the window setup has to
            // come first. Any exception here is ignored and the layout still loads.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
        }

        setContentView(R.layout.nav_webshell);

        Intent intent = getIntent();

        try {
            // The same NavMapAdapter keys are reused for the fragment arguments, so the fragment
            // sees the values unchanged. If the intent has no extras, the exception is swallowed
            // and the fields stay null and 0.
            mUrl = intent.getExtras().getString(NavMapAdapter.getInstance().getWebViewURLKey());
            mFlageKey = intent.getExtras().getInt(NavMapAdapter.getInstance().getWebShellFlagKey());
            mTitle = intent.getExtras().getString(WEBSHELL_ACTIVITY_TITLE);
        } catch (Exception e) {
        }

        mTitleBar =  (BNCommonTitleBar) findViewById(R.id.webshell_title_bar);
        mTitleBar.setMiddleText(mTitle);
        mTitleBar.setLeftOnClickedListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The left button routes through onBackPressed, so it behaves exactly like the
                // system Back key.
                onBackPressed();
            }
        });

        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        WebShellPage webShellFragment = new WebShellPage();

        Bundle bundle = new Bundle();
        bundle.putString(NavMapAdapter.getInstance().getWebViewURLKey(), mUrl);
        bundle.putInt(NavMapAdapter.getInstance().getWebShellFlagKey(), mFlageKey);
        webShellFragment.setArguments(bundle);

        ft.add(R.id.nav_webshell_container, webShellFragment);
        // commit() schedules the add rather than running it at once, so the fragment is not
        // attached yet when onCreate returns.
        ft.commit();

    }
}
