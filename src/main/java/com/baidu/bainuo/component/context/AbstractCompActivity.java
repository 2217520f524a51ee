/*
 * Base activity that fills a full-screen frame layout with the one fragment a subclass returns
 * from createFragment, and gives that fragment first say on back presses. onCreate drops the title
 * bar, sets up ActivityHelper with this activity as crash callback, installs the layout, then
 * creates and adds the fragment. onDestroy releases ActivityHelper. An uncaught exception reported
 * through the callback shows a toast and finishes the activity.
 */
package com.baidu.bainuo.component.context;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.baidu.bainuo.component.environment.AppEnvironment;
import com.baidu.bainuo.component.util.ActivityHelper;

/**
 * base activity class
 */
public abstract class AbstractCompActivity extends FragmentActivity implements ActivityHelper.CrashHandlerCallback {
    protected CompBaseFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
      //不显示标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        ActivityHelper.init();
        // The second argument is true only when logging is off, that is when Log.LEVEL is
        // Integer.MAX_VALUE.
        ActivityHelper.setCrashHandler(this, !AppEnvironment.isLogEnabled());
        FrameLayout layout = new FrameLayout(this);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setId(android.R.id.primary);

        // The title-bar request above must come before setContentView, since Android only accepts
        // window features before content is set.
        setContentView(layout);

        // Skips creating the fragment when the activity is already being torn down, and adds none
        // when createFragment finished the activity instead.
        if (!isFinishing()) {
            fragment = createFragment();
        }
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // Every subclass's fragment goes into the android.R.id.primary container under the
            // same tag; commitAllowingStateLoss lets the commit proceed even after the activity
            // state was saved.
            ft.replace(android.R.id.primary, fragment, "CompWebFragment");
            ft.commitAllowingStateLoss();
        }
    }

    protected abstract CompBaseFragment createFragment();

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Toast.makeText(getApplicationContext(), "对不起，程序发生了一点小问题", Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs only when a fragment exists and its onBackPressed returns
        // false.
        if (null != fragment) {
            if (!fragment.onBackPressed()) {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases what ActivityHelper.init set up in onCreate, before the framework teardown.
        ActivityHelper.release();
        super.onDestroy();
    }

}
