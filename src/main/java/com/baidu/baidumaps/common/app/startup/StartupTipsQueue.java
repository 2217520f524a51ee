package com.baidu.baidumaps.common.app.startup;

import java.util.LinkedList;

/**
 * Shows the startup tips one after another: a tip is offered only after the previous one was
 * closed. Once a tip has been shown, the optional ones that follow are skipped; required ones are
 * still offered. The queue runs once per process; later calls find it blocked.
 */
public class StartupTipsQueue {
    private static final StartupTipsQueue INSTANCE = new StartupTipsQueue();
    private static boolean blocked;

    private final LinkedList<StartupTip> tips = new LinkedList<StartupTip>();
    private StartupTip current;
    private boolean anyShown;

    public static StartupTipsQueue getInstance() {
        return INSTANCE;
    }

    public static synchronized boolean isBlocked() {
        return blocked;
    }

    public static synchronized void setBlocked(boolean block) {
        blocked = block;
    }

    private StartupTipsQueue() {
    }

    public synchronized void addTip(StartupTip tip) {
        if (tip != null && !tips.contains(tip)) {
            tips.add(tip);
        }
    }

    public synchronized void showTips() {
        setBlocked(true);
        if (current == null) {
            showNext();
        }
    }

    synchronized void onTipFinished(StartupTip tip) {
        if (tip == current) {
            current = null;
            showNext();
        }
    }

    private void showNext() {
        while (!tips.isEmpty()) {
            StartupTip tip = tips.removeFirst();
            if (anyShown && !tip.isRequired()) {
                continue;
            }
            boolean prompt;
            try {
                prompt = tip.shouldPrompt();
            } catch (RuntimeException e) {
                prompt = false;
            }
            if (!prompt) {
                continue;
            }
            current = tip;
            anyShown = true;
            tip.buildDialog();
            tip.show();
            return;
        }
    }
}
