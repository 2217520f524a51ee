package com.baidu.mapframework.widget.pulltofresh;

import android.view.View;
import android.widget.AbsListView;

/**
 * Whether a list shows its first item at the top or its last item at the end.
 */
final class ListReadiness {
    private ListReadiness() {
    }

    static boolean atTop(AbsListView list) {
        if (list.getCount() == 0) {
            return true;
        }
        if (list.getFirstVisiblePosition() != 0) {
            return false;
        }
        View first = list.getChildAt(0);
        return first == null || first.getTop() >= list.getPaddingTop();
    }

    static boolean atEnd(AbsListView list) {
        int count = list.getCount();
        if (count == 0) {
            return true;
        }
        if (list.getLastVisiblePosition() != count - 1) {
            return false;
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        return last == null || last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }
}
