/*
 * Runs a route-book search through a BookSearchHelper placed in the title bar, and starts it as
 * soon as the view exists. The helper reports results through listener callbacks. These callbacks
 * only post messages to a Handler, and the page's reaction to results and errors runs in that
 * Handler. A non-empty result opens RouteBookListPage with the list; an empty result or an error
 * shows a toast. In every case the progress dialog opened by showProgress is dismissed. Cancelling
 * the search hides the helper and leaves the page.
 */
package com.baidu.baiduwalknavi.routebook.page;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.BaiduMap.R;
import com.baidu.baiduwalknavi.routebook.map.BookSearchHelper;
import com.baidu.baiduwalknavi.routebook.model.RouteSummary;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;

public class SearchBookPage extends BaseGPSOffPage implements View.OnClickListener, BookSearchHelper.BookSearchListener {
    private View rootView = null;
    private BookSearchHelper searchHelper;
    /**
     * The Handler is created along with the page, so it is bound to the Looper of the thread that
     * constructs the page, and the handling of helper results runs on that thread.
     */
    private SearchBookHandler handler = new SearchBookHandler(SearchBookPage.this);
    private static final int MSG_SHOW_LIST = 1;
    /**
     * The two message codes are 1 and 2.
     */
    private static final int MSG_SHOW_ERROR = MSG_SHOW_LIST + 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.routebook_searchbook, container, false);
            setupViews();
        }
        // The helper is created once and attached to the title bar of the reused root view.
        if (searchHelper == null) {
            searchHelper = new BookSearchHelper(getActivity(), rootView.findViewById(R.id.titleBarContainer));
            searchHelper.setListener(this);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() != null && !getActivity().isFinishing()) {
            startSearch();
        }
    }

    private void setupViews() {
        rootView.findViewById(R.id.iv_topbar_back).setOnClickListener(this);
    }

    @Override
    public boolean shouldOverrideRequestedOrientation() {
        return true;
    }

    @Override
    public int getDefaultRequestedOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.iv_topbar_back:
            goBack();
            break;
        default:
            break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses any progress dialog still open, so it does not stay on screen after the view
        // is gone.
        MProgressDialog.dismiss();
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
    }

    /**
     * The list is passed under the key RouteBookListPage reads in onCreate. The cast requires the
     * list to really be Serializable; otherwise it throws ClassCastException.
     */
    private void openBookList(List<RouteSummary> dataList) {
        searchHelper.hide();
        Bundle param = new Bundle();
        param.putSerializable("rb_brief_list_key", (Serializable) dataList);
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), RouteBookListPage.class.getName(), param);
    }

    private void startSearch() {
        if (searchHelper != null) {
            searchHelper.start();
        }
    }

    @Override
    public void onSearchCancelled() {
        if (searchHelper != null) {
            searchHelper.hide();
        }
        goBack();
    }

    @Override
    public void onSearchTextChanged(String key) {
    }

    @Override
    public void showProgress() {
        MProgressDialog.show(getActivity(), null);
    }

    @Override
    public void onBooksFound(List<RouteSummary> data) {
        handler.obtainMessage(MSG_SHOW_LIST, data).sendToTarget();
    }

    @Override
    public void onSearchError(int status) {
        // The status goes in arg1; the handler does not read it and shows the same error toast for
        // every status.
        handler.obtainMessage(MSG_SHOW_ERROR, status, -1).sendToTarget();
    }

    @Override
    public boolean onBackPressed() {
        // The helper reacts to back first; returning false reports the press as not handled by
        // this page.
        searchHelper.handleBack();
        return false;
    }

    private final class SearchBookHandler extends Handler {
        private WeakReference<BasePage> pageRef;

        SearchBookHandler(BasePage page) {
            pageRef = new WeakReference<BasePage>(page);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            BasePage page = pageRef.get();
            if (page != null) {
                switch (msg.what) {
                case MSG_SHOW_LIST:
                    List<RouteSummary> dataList = (List<RouteSummary>) msg.obj;
                    // A null or empty result shows the no-book toast instead of navigating; the
                    // progress dialog is dismissed either way.
                    if (dataList != null && dataList.size() > 0) {
                        openBookList(dataList);
                    } else {
                        MToast.show(getActivity(), R.string.rb_search_no_book);
                    }
                    MProgressDialog.dismiss();
                    break;

                case MSG_SHOW_ERROR:
                    MProgressDialog.dismiss();
                    MToast.show(getActivity(), R.string.rb_searchbook_err);
                    break;
                default:
                    break;
                }
            }
        }
    }
}
