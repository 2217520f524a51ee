/*
 * Click handler from the CompLoadListener branch that offers an existing version while an update
 * downloads; a click shows that version instead of waiting. It flags CANCEL_UPDATE, swaps the tip
 * for the loading state, shows the component, reports the elapsed time and marks the owner as
 * loaded.
 */
package com.baidu.bainuo.component.context;

import android.view.View;

import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.model.PageInfo;

/**
 * 点击使用旧版的监听
 */
final class OldVersionClickListener implements View.OnClickListener {
    final CompLoadListener owner;
    final Component event;
    final PageInfo comp;

    OldVersionClickListener(CompLoadListener owner, Component event,
            PageInfo comp) {
        this.owner = owner;
        this.event = event;
        this.comp = comp;
    }

    @Override
    public final void onClick(View v) {
        owner.view.downloadState |= HybridView.CompFlags.CANCEL_UPDATE;

        owner.view.getTipView().hideTip();
        owner.view.getTipView().showLoading();
        owner.view.onCompLoaded(event, comp, false);
        owner.view.reportDownloadElapsed(System.currentTimeMillis()
                - owner.view.lastLoadTime);
        // Setting loaded makes the owner ignore later loader callbacks, so a later success
        // callback cannot show the component a second time.
        owner.loaded = true;

        owner.view.reporter.report(false, "[loadComp enter old version]");
    }

}
