/*
 * Binds one click listener to every view found under a root view for a list of ids. The ids are
 * copied and kept together with the listener, while the lookup and binding run as a task on a
 * shared single-thread executor, so they finish after the constructor returns.
 */
package com.baidu.mapframework.common.mapview.action;

import android.view.View;

import com.baidu.mapframework.common.util.FBI;
import com.baidu.platform.basic.BMExecutorsManager;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

/**
 * 点击动作，用于绑定View的点击动作
 */

public class ClickActionBean {

    private final int[] ids;
    private final View.OnClickListener clickListener;

    public ClickActionBean(@NotNull View rootView, @NotNull int[] ids, @NotNull View.OnClickListener action) {
        this.ids = Arrays.copyOf(ids, ids.length);
        this.clickListener = action;
        bindClickListeners(rootView, ids, action);
    }

    private void bindClickListeners(@NotNull final View rootView, @NotNull final int[] ids, @NotNull final View.OnClickListener action) {
        BMExecutorsManager.SINGLE_EXECUTOR_SERVICE.execute(new Runnable() {
            @Override
            public void run() {
                if (rootView == null || ids == null || action == null) {
                    return;
                }
                // Ids with no matching view under the root are skipped without error.
                for (int id : ids) {
                    View v = FBI.$(rootView, id);
                    if (v != null) {
                        v.setOnClickListener(action);
                    }
                }
            }
        });
    }

}
