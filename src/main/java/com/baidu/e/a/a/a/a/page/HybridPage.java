/*
 * Hosts a web page fragment inside a stacked page. The first onCreateView inflates the layout and
 * builds the fragment from the page arguments. Later view creations and resumes add the same
 * fragment to the container again. Back navigation and removal from the history stack let the
 * fragment be destroyed. The intent built from the "uri" and "data" arguments is kept so it can be
 * set on the activity again each time the fragment is re-added.
 */
package com.baidu.e.a.a.a.a.page;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.BaiduMap.R;
import com.baidu.e.a.a.a.a.webpage.WebPageFragment;
import com.baidu.mapframework.app.fpstack.BasePage;

public class HybridPage extends BasePage {

    /**
     * Created once in initFragment and kept across view recreations; only onRemoveHistoryStack
     * sets it to null.
     */
    private WebPageFragment hybridFragment;
    private View pageView;
    private Intent pendingIntent;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once; later calls return the cached view and add the existing
        // fragment again rather than creating a new one.
        if (pageView == null) {
            pageView = inflater.inflate(R.layout.fragment_hybrid_com_page, container, false);
            initFragment();
        } else if (hybridFragment != null) {
            attachFragment();
        }

        return pageView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped when the page is reached by back navigation; otherwise a fragment that is no
        // longer added is added again.
        if (!isNavigateBack()) {
            // attach之前detach的fragment
            if (hybridFragment != null && !hybridFragment.isAdded()) {
                attachFragment();
            }
        }
    }

    private void attachFragment() {
        try {
            // Restores the activity intent built in initFragment before the fragment is added, so
            // the fragment sees its own uri and extras rather than whatever intent the activity
            // holds at that moment.
            if (pendingIntent != null) {
                getActivity().setIntent(pendingIntent);
            }

            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.fl_container, hybridFragment);
            // Committing with state loss allowed keeps the add from throwing after the activity
            // state was saved; any other failure is only logged.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            Log.e("HybridPage", "attachFragment failed", e);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (hybridFragment != null) {
            hybridFragment.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void goBack() {
        if (hybridFragment != null) {
            hybridFragment.allowDestroy();
        }
        super.goBack();
    }


    @Override
    public boolean onBackPressed() {
        boolean isIntercept = false;
        // The fragment gets the first chance to handle back; only when it declines is it allowed
        // to be destroyed and the press passed to the base page.
        if (hybridFragment != null) {
            isIntercept = hybridFragment.onBackPressed();
            if (!isIntercept) {
                hybridFragment.allowDestroy();
                isIntercept = super.onBackPressed();
            }
        } else {
            isIntercept = super.onBackPressed();
        }
        return isIntercept;
    }

    @Override
    public void onRemoveHistoryStack() {
        if (hybridFragment != null) {
            hybridFragment.allowDestroy();
            // onDestroy is called directly after allowDestroy, and the reference is then dropped
            // so later lifecycle calls on this page skip the fragment.
            hybridFragment.onDestroy();
            hybridFragment = null;
        }

    }

    private void initFragment() {
        hybridFragment = new WebPageFragment();
        hybridFragment.setPage(this);
        Bundle args = getPageArguments();
        // Without page arguments the fragment is created but is neither initialized nor given an
        // intent, and no pending intent is kept.
        if (args != null) {
            Uri data = Uri.parse(args.getString("uri"));
            Intent intent = new Intent(Intent.ACTION_VIEW, data);
            // Extras are copied only when a "data" entry exists; otherwise the intent is a bare
            // ACTION_VIEW for the parsed uri.
            if (args.get("data") != null) {
                intent.putExtras(args.getBundle("data"));
            }
            getActivity().setIntent(intent);

            hybridFragment.init(getActivity(), intent);

            pendingIntent = intent;
        }
    }
}
