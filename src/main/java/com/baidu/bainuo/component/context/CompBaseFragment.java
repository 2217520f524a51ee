/*
 * Base fragment for component pages. On create it reads layout ids, the title and a hide-title
 * flag from the hosting activity's intent and its data URI. onCreateView then inflates the outer
 * layout, lets the subclass build contentContainer through initContent, sets up the title view,
 * and adds the container beneath it. The startActivity overrides pass every outgoing intent
 * through the scheme service, preloading and a launch timestamp before they launch it. Closing a
 * page hides the keyboard and finishes the activity; for pages opened from web or push that sit
 * alone in their task, it first opens the home page.
 */
package com.baidu.bainuo.component.context;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.baidu.bainuo.component.ComponentBootstrap;
import com.baidu.bainuo.component.context.view.DefaultTitleView;
import com.baidu.bainuo.component.environment.AppEnvironment;
import com.baidu.bainuo.component.provider.page.ActivityStack;
import com.baidu.bainuo.component.provider.prehttp.PreHttpManager;
import com.baidu.bainuo.component.router.Router;
import com.baidu.bainuo.component.service.ServiceManager;
import com.baidu.mapframework.app.fpstack.BaseFragment;

import java.util.List;

public abstract class CompBaseFragment extends BaseFragment {

    private static final String CLASS_TAG = CompBaseFragment.class.getSimpleName();

    /**
     * Layout resources chosen in parseIntent. The action bar id is handed to the title view, and
     * the content id is inflated as the outer frame.
     */
    private int actionBarLayoutId;
    private int contentLayoutId;
    protected DefaultTitleView titleView;
    private LinearLayout contentLayout;
    protected ViewGroup contentContainer;
    protected String title;
    /**
     * Set from the intent or the URI, or forced by registerFragmentClassInClassMap. When true, the
     * title view's action bar is not initialized.
     */
    private boolean hideTitle = false;

    @Override
    public void onCreate(Bundle savedInstanceStates) {
        super.onCreate(savedInstanceStates);
        // Runs here, before onCreateView, because onCreateView inflates the layout ids that
        // parseIntent chooses.
        parseIntent();
    }

    /**
     * For each setting, later sources override earlier ones: resource defaults, then intent
     * extras, then URI query parameters. Example: extra actionbar=5 with URI ?actionBar=7 gives 7.
     * A non-numeric actionBar or hideTitle parameter is logged and leaves the earlier value. The
     * title always ends as a string, "" rather than null.
     */
    private void parseIntent() {
        Intent intent = getActivity().getIntent();
        // Without an intent, only the two default layouts are set; title stays null and hideTitle
        // stays false.
        if (intent == null) {
            contentLayoutId = AppEnvironment.getResourceId("component_content", "layout");
            actionBarLayoutId = AppEnvironment.getResourceId("component_actionbar", "layout");
            return;
        }
        // Accepts the flag either as the string extra "1" or as the int extra 1.
        if (intent != null
                && ("1".equals(intent.getStringExtra("hideTitle")) || intent.getIntExtra("hideTitle", 0) == 1)) {
            hideTitle = true;
        }
        title = intent.hasExtra("title") ? intent.getStringExtra("title") : null;
        actionBarLayoutId = intent.getIntExtra("actionbar",
                AppEnvironment.getResourceId("component_actionbar", "layout"));
        contentLayoutId = intent.getIntExtra("content",
                AppEnvironment.getResourceId("component_content", "layout"));

        Uri uri = intent.getData();
        if (uri != null) {
            String actionBar = uri.getQueryParameter("actionBar");
            if (!TextUtils.isEmpty(actionBar)) {
                try {
                    actionBarLayoutId = Integer.valueOf(actionBar.trim());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            String hideTitleStr = uri.getQueryParameter("hideTitle");
            if (!TextUtils.isEmpty(hideTitleStr)) {
                try {
                    // Any number other than 1 clears a flag that an extra may have set. Example:
                    // extra hideTitle "1" with URI hideTitle=0 ends false.
                    hideTitle = Integer.parseInt(hideTitleStr) == 1;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            String titleStr = uri.getQueryParameter("title");
            if (!TextUtils.isEmpty(titleStr)) {
                title = titleStr;
            }
        }
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 先inflate外框布局, 之后由子类的initContent()方法创建内容块
        View contentView = inflater.inflate(contentLayoutId, container, false);

        // The outer layout must contain a LinearLayout with id comp_content; the content container
        // is added to it at the end of this method.
        contentLayout = (LinearLayout) contentView
                .findViewById(AppEnvironment.getResourceId("comp_content", "id"));

        // Subclasses must leave contentContainer non-null here, because it is added to
        // contentLayout below.
        initContent(getActivity(), inflater, container, savedInstanceState);

        int viewId = AppEnvironment.getResourceId("comp_titleview", "id");
        // The title view is looked up only when its id resolves to a positive value. A failed cast
        // is caught and leaves titleView null.
        if(viewId > 0) {
            try {
                titleView = (DefaultTitleView) contentView
                        .findViewById(viewId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (titleView != null && !hideTitle) {
            titleView.initActionBar(actionBarLayoutId, this.title);
        }

        // Height 0 with weight 1 makes the content fill whatever vertical space the title view
        // leaves.
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        params.weight = 1;
        contentLayout.addView(contentContainer, params);

        return contentView;
    }

    /**
     * 页面是否由返回操作重新显示（由页面栈设置）
     */
    protected boolean navigateBack;

    @Override
    public void setIsNavigateBack(boolean isNavigateBack) {
        this.navigateBack = isNavigateBack;
    }

    /**
     * 组件页面不参与页面栈的滚动状态，以下回调不做处理
     */
    @Override
    public void onStatusChanged(com.baidu.mapframework.widget.PageScrollStatus lastStatus,
                                com.baidu.mapframework.widget.PageScrollStatus currentStatus) {
    }

    @Override
    public void updateStatus(com.baidu.mapframework.widget.PageScrollStatus lastStatus,
                             com.baidu.mapframework.widget.PageScrollStatus currentStatus) {
    }

    @Override
    public void onScroll(int scrollY) {
    }

    @Override
    public void onPageBack() {
    }

    /**
     * Called from onCreateView after the outer frame is inflated and before the title view is set
     * up; it must assign contentContainer.
     */
    protected abstract void initContent(Context context, LayoutInflater inflater, ViewGroup container,
                                        Bundle savedInstanceState);

    /**
     * Always sets the flag, so a later onCreateView skips initActionBar. If the views already
     * exist, the title view is hidden at once.
     */
    public final void registerFragmentClassInClassMap() {
        hideTitle = true;
        if (contentLayout != null && titleView != null) {
            titleView.setVisibility(View.GONE);
        }
    }

    /**
     * The intent goes through resolveIntent, then resolveProvidedIntent, then the JS environment
     * preload. Unless the configured scheme equals the literal compared, prehttp and bootstrap
     * handling follow. If the resolved intent is null, nothing is launched.
     */
    @Override
    public void startActivity(Intent intent) {
        Router scheme = ServiceManager.getInstance().getSchemeService();
        intent = scheme.resolveIntent(intent);
        Router router = ServiceManager.getInstance().getSchemeService();
        getActivity();
        intent = router.resolveProvidedIntent(intent);
        ComponentBootstrap.preloadJsEnv(intent);
        if (!ServiceManager.getInstance().getCompConfig().getString("scheme").equals("bainuo")) {
            PreHttpManager.handleIntent(intent);
            ComponentBootstrap.handleIntent(ComponentBootstrap.getApplication(), intent);
        }
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                String host = uri.getHost();
                // When the target host is not an enabled component, the page stack is cleared
                // before launching.
                if (!ComponentBootstrap.isComponentEnabled(host)) {
                    ActivityStack.clearStack();
                }
            }
            // The launch time is stamped only once, so an earlier _startTime survives re-routing.
            // CompWebFragment reads it as the end-to-end start time.
            if (!intent.hasExtra("_startTime")) {
                intent.putExtra("_startTime", SystemClock.elapsedRealtime());
            }
        }
        if (intent != null) {
            super.startActivity(intent);
        }
    }

    /**
     * Same pipeline as startActivity, except that preloading goes through
     * CompWebFragment.preloadJsEnv.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        Router router = ServiceManager.getInstance().getSchemeService();
        intent = router.resolveIntent(intent);
        Router scheme = ServiceManager.getInstance().getSchemeService();
        getActivity();
        intent = scheme.resolveProvidedIntent(intent);
        CompWebFragment.preloadJsEnv(intent);
        if (!ServiceManager.getInstance().getCompConfig().getString("scheme").equals("bainuo")) {
            PreHttpManager.handleIntent(intent);
            ComponentBootstrap.handleIntent(ComponentBootstrap.getApplication(), intent);
        }
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                String host = uri.getHost();
                if (!ComponentBootstrap.isComponentEnabled(host)) {
                    ActivityStack.clearStack();
                }
            }
        }
        if (intent != null) {
            if (!intent.hasExtra("_startTime")) {
                intent.putExtra("_startTime", SystemClock.elapsedRealtime());
            }
            super.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Back is not handled here; CompWebFragment overrides this to consume it.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * True only for a non-null fragment whose activity exists and is not finishing, not
     * restricted, and, on API 17 and above where isDestroyed exists, not destroyed.
     */
    public static boolean isFragmentAlive(Fragment fragment) {
        boolean result = fragment != null && fragment.getActivity() != null
                && !fragment.getActivity().isFinishing() && !fragment.getActivity().isRestricted()
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1
                || !fragment.getActivity().isDestroyed());
        return result;
    }

    /**
     * The same liveness checks as isFragmentAlive, applied directly to an activity.
     */
    public static boolean attachWithSandbox(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isRestricted()
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed());
    }

    protected void hideKeyboard() {
        if (getActivity() != null && getView() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Uses the window token of the fragment's root view, with flags 0.
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    /**
     * The keyboard is hidden first, while the view is still attached to its window.
     */
    protected void closeFragment() {
        hideKeyboard();
        finishActivity();
    }

    /**
     * A page opened from a URI with from=wap, or by an intent with _frompush true, may be the last
     * page of its task. In that case a VIEW intent for "<scheme>://home" with NEW_TASK|CLEAR_TOP
     * is started before finishing, through the routed startActivity above.
     */
    private void finishActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            Uri uri = getActivity().getIntent().getData();
            String from = uri != null ? uri.getQueryParameter("from") : null;
            boolean isFromWap = "wap".equals(from);
            boolean isFromPushToHome = getActivity().getIntent().getBooleanExtra("_frompush", false);
            if ((isFromWap || isFromPushToHome) && shouldReturnToHome(activity)) {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(ServiceManager
                        .getInstance().getCompConfig().getString("scheme") + "://home"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            activity.finish();
        }
    }

    /**
     * Inspects only the top running task. Example: one activity whose base and top are the same
     * class gives true. Two activities whose base class lies outside the package prefix checked
     * also gives true. Anything else gives false.
     */
    private boolean shouldReturnToHome(Activity activity) {
        final ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfoList = activityManager.getRunningTasks(1);
        // An empty task list yields false.
        if (taskInfoList.size() == 1) {
            ActivityManager.RunningTaskInfo task = activityManager.getRunningTasks(1).get(0);
            if (task.numActivities == 1
                    && task.baseActivity.getClassName().equals(task.topActivity.getClassName())) {
                return true;
            }
            if (task.numActivities == 2 && !task.baseActivity.getClassName().startsWith("com.baidu.bainuo")) {
                return true;
            }
        }
        return false;
    }
}
