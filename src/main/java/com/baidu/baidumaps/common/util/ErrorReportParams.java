package com.baidu.baidumaps.common.util;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Error reports on a place (the report page's address for a uid and its POST data), and the list
 * sizing of the station pages that carry the report entry below their lists.
 */
public class ErrorReportParams {

    private ErrorReportParams() {
    }

    /** The report page for the place with the uid. */
    public static String getUrl(String uid) {
        return ReportUrlUtil.REPORT_URL_PREFIX + "poierror?uid=" + Uri.encode(uid == null ? "" : uid);
    }

    public static String buildUrl(String uid) {
        return getUrl(uid);
    }

    public static String getPostData() {
        return ReportUrlUtil.getPostData();
    }

    public static String buildPostData() {
        return getPostData();
    }

    /**
     * Makes the list as tall as all its rows plus extraPx, so it scrolls with the page instead of
     * inside it.
     */
    public static void adjustListView(ListView listView, int extraPx) {
        if (listView == null) {
            return;
        }
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        int total = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            total += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        if (params == null) {
            return;
        }
        params.height = total + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0) + extraPx;
        listView.setLayoutParams(params);
    }

    public static void bindView(ListView listView, int extraPx) {
        adjustListView(listView, extraPx);
    }
}
