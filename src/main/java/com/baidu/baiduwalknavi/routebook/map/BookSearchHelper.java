package com.baidu.baiduwalknavi.routebook.map;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.baidu.baiduwalknavi.routebook.controller.RouteBookManager;
import com.baidu.baiduwalknavi.routebook.data.RouteBookModel;
import com.baidu.baiduwalknavi.routebook.model.RouteSummary;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches route books by title as the user types in the search bar.
 */
public class BookSearchHelper {
    public interface BookSearchListener {
        void onSearchCancelled();

        void onSearchTextChanged(String key);

        void showProgress();

        void onBooksFound(List<RouteSummary> data);

        void onSearchError(int status);
    }

    private final SearchBar mBar;
    private BookSearchListener mListener;

    public BookSearchHelper(Activity activity, View searchBar) {
        mBar = new SearchBar(activity, searchBar, new SearchBar.TextListener() {
            @Override
            public void onText(String text) {
                search(text);
            }
        });
    }

    public void setListener(BookSearchListener listener) {
        mListener = listener;
    }

    public void start() {
        mBar.showKeyboard();
    }

    public void hide() {
        mBar.hideKeyboard();
    }

    /** Back on the search page: the keyboard goes; the page stack itself goes back. */
    public void handleBack() {
        hide();
    }

    private void search(String key) {
        if (mListener == null) {
            return;
        }
        mListener.onSearchTextChanged(key);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        mListener.showProgress();
        List<RouteSummary> found = new ArrayList<RouteSummary>();
        for (RouteBookModel book : RouteBookManager.all()) {
            String title = book.title != null ? book.title : book.name;
            if (title != null && title.contains(key)) {
                RouteSummary summary = new RouteSummary();
                summary.uuid = book.uuid;
                summary.cid = book.cid;
                summary.sid = book.sid;
                summary.title = title;
                summary.imageUrl = book.imageUrl;
                summary.distance = book.distance;
                summary.climbInfo = book.climbInfo;
                summary.isMine = book.isMine;
                summary.syncState = book.syncState;
                summary.modifyTime = book.modifyTime;
                found.add(summary);
            }
        }
        mListener.onBooksFound(found);
    }
}
