/*
 * A page that hosts one BraavosFragment in its child fragment manager, beneath a title bar and
 * beside a loading layout. The view and fragment are made on the first onCreateView, and the
 * fragment is attached on resume. Back presses go to the fragment's web history first, and
 * onGoBack destroys the fragment and drops it.
 */
package com.baidu.mapframework.braavos.page;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.mapframework.app.fpstack.ComBasePage;

import java.io.File;

import org.json.JSONObject;

public class BraavosBasePage extends ComBasePage {
    public static final String SCHEMA_FILE = "file://";
    protected BraavosFragment showingFragment;
    protected View root;
    protected LinearLayout loadingContainer;
    protected FrameLayout titleContainer;
    private boolean wasDestroyed = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Caching root makes repeat calls return the same view. loadConfig runs here so the
        // fragment's preferences exist before it is attached.
        if (root == null) {
            showingFragment = new BraavosFragment();
            showingFragment.loadConfig(getActivity());
            root = LayoutInflater.from(BaiduMapApplication.getInstance()).
                    inflate(R.layout.braavos_page, null);
            titleContainer = (FrameLayout) root.findViewById(com.baidu.sapi2.R.id.title);
            loadingContainer = (LinearLayout) root.findViewById(R.id.ll_loading_layout);
        }
        return root;
    }

    /**
     * Needs showingFragment, which onGoBack sets to null.
     */
    protected void notifyJs(String event, JSONObject param) {
        showingFragment.notifyJSRuntime(event, param);
    }


    /* title related */
    protected void addTitle(View v) {
        if (titleContainer != null) {
            titleContainer.addView(v);
        }
    }

    protected void showLoading() {
        if (loadingContainer != null) {
            loadingContainer.setVisibility(View.VISIBLE);
        }
    }

    protected void hideLoading() {
        if (loadingContainer != null) {
            loadingContainer.setVisibility(View.GONE);
        }
    }

    /* life cycle */
    @Override
    public void onResume() {
        super.onResume();
        // Attaches on a fresh entry or after onDestroy; a plain navigate-back into a live page
        // keeps what is there. The isAdded check prevents adding twice.
        if (!isNavigateBack() || wasDestroyed) {
            wasDestroyed = false;
            FragmentManager fragmentManager = getChildFragmentManager();
            if (fragmentManager != null && showingFragment != null &&
                    !showingFragment.isAdded()) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.content, showingFragment);
                fragmentTransaction.commitAllowingStateLoss();
                // Runs the add at once so the fragment's view exists when onResume returns.
                fragmentManager.executePendingTransactions();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Forces re-attachment on the next onResume even when navigating back.
        wasDestroyed = true;
    }

    @Override
    public boolean onBackPressed() {
        if (showingFragment != null && showingFragment.onBackPressed()) {
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    @Override
    public void onGoBack() {
        if (showingFragment != null) {
            // With showingFragment null, onResume and onBackPressed skip the fragment.
            showingFragment.destory();
            showingFragment = null;
        }
    }

    public String getPageUrlPath() {
        return SCHEMA_FILE + getWebTemplatePath() + File.separator;
    }
}
