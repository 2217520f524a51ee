package com.baidu.baidumaps.common.app.startup;

import android.content.Context;

/**
 * One tip or dialog offered when the home map starts. The queue asks shouldPrompt, then
 * buildDialog and show; the tip reports its end through confirm/onAccept or dismissTip/onDecline
 * so the queue can move on.
 */
public abstract class StartupTip {
    protected Context context;
    /** Tips that check it stay silent when it is cleared. */
    protected boolean promptEnabled = true;
    private boolean shown;
    private boolean finished;

    public StartupTip(Context context) {
        this.context = context;
    }

    /** A required tip is shown even when another tip was already shown this start. */
    abstract boolean isRequired();

    abstract boolean shouldPrompt();

    abstract void buildDialog();

    protected void show() {
        shown = true;
    }

    public boolean isShown() {
        return shown;
    }

    public boolean isFinished() {
        return finished;
    }

    /** The user took the tip's action. */
    protected void confirm() {
        finish();
    }

    /** The user closed or postponed the tip. */
    protected void dismissTip() {
        finish();
    }

    protected void onAccept() {
        confirm();
    }

    protected void onDecline() {
        dismissTip();
    }

    private void finish() {
        if (!finished) {
            finished = true;
            StartupTipsQueue.getInstance().onTipFinished(this);
        }
    }
}
