/*
 * Click listener for the error view that reloads the owning fragment's hybrid view, and does
 * nothing when that view is null.
 */
package com.baidu.bainuo.component.context;

import android.view.View;

/**
 * Callback for error view click event
 */
final class ErrorViewClickListener implements View.OnClickListener {
    final CompWebFragment owner;

    ErrorViewClickListener(CompWebFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (owner.hybridView != null) {
            owner.hybridView.reload();
        }
    }
}
