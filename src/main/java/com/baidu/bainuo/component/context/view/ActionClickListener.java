/*
 * Click listener for a title bar item: each click calls perform() on the TitleItem it was built
 * with.
 */
package com.baidu.bainuo.component.context.view;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {

    final DefaultTitleView titleView;
    final TitleItem item;

    ActionClickListener(DefaultTitleView titleView, TitleItem item) {
        this.titleView = titleView;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        item.perform();
    }
}
