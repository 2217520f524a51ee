/*
 * Contract for the loading, update-progress, tip and error screens of a hybrid page. The defaults
 * route showAction to showTip, hide to hideTip, showLoadingPage to showLoading and showErrorPage
 * to showError, so an implementation only has to supply the abstract methods.
 */
package com.baidu.bainuo.component.context.view;

import android.view.View;

import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.model.PageInfo;

public interface ProgressView {
    // loading & error
    public static final int STATE_NORMAL = 200;
    public static final int STATE_HIDDEN = 300;
    public static final int STATE_ACTION = 400;

    void showLoading();

    void showUpdate();

    default void showAction(Component component, PageInfo pageInfo, View.OnClickListener onClickListener) {
        showTip(component, pageInfo, onClickListener);
    }

    void showTip(Component component, PageInfo pageInfo, View.OnClickListener onClickListener);

    void updateProgress(int progress, long totalSize);

    void showError(String msg, int errorCode,int errorIcon);

    void setState(int state);

    default void hide() {
        hideTip();
    }

    void hideTip();

    default void showLoadingPage() {
        showLoading();
    }

    default void showErrorPage(String msg, int errorCode, int errorIcon) {
        showError(msg, errorCode, errorIcon);
    }
}
