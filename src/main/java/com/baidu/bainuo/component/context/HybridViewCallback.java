/*
 * Forwards configuration value changes to its HybridView, passing only the changed field's name to
 * handlePendingComp and ignoring the old and new values.
 */
package com.baidu.bainuo.component.context;

import com.baidu.bainuo.component.config.ValueChangeListener;

final class HybridViewCallback implements ValueChangeListener {
    final HybridView view;

    HybridViewCallback(HybridView view) {
        this.view = view;
    }

    @Override
    public final void onValueChanged(String field, Object oldValue, Object newValue) {
        this.view.handlePendingComp(field);
    }
}
