package com.baidu.mapframework.app.fpstack;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.e.a.a.a.a.page.HybridPage;
import com.baidu.platform.comapi.util.LogUtil2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

/**
 * The page stack of one task: creates pages, keeps them in order and shows the top one in the
 * task's page container (the pages below are detached, keeping their state).
 */
public class PageNavigator {
    private static final String TAG = "PageNavigator";

    /** Page classes whose one instance is kept for the whole process and reused. */
    private static final Set<String> persistPageTypes = new HashSet<String>();
    /** Kept instances of persistent pages, and pages created ahead by preLoad. */
    private static final HashMap<String, BasePage> cachedPages = new HashMap<String, BasePage>();

    private FragmentActivity containerActivity;
    private ViewGroup pageContainer;
    private final Stack<Page> pageStack = new Stack<Page>();

    public static void registerPersistPageTypes(Class<?>... pageTypes) {
        if (pageTypes == null) {
            return;
        }
        for (Class<?> type : pageTypes) {
            if (type != null) {
                persistPageTypes.add(type.getName());
            }
        }
    }

    public static boolean isPersistPageType(String pageName) {
        return persistPageTypes.contains(pageName);
    }

    /**
     * Creates a page ahead of its first use, so opening it later is quicker. The page is created
     * on the main thread.
     */
    static void preLoad(final String pageName, final Bundle args) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    preLoad(pageName, args);
                }
            });
            return;
        }
        synchronized (cachedPages) {
            if (pageName == null || cachedPages.containsKey(pageName)) {
                return;
            }
        }
        BasePage page = newPage(null, pageName);
        if (page != null) {
            if (args != null) {
                page.setPageArguments(args);
            }
            synchronized (cachedPages) {
                if (!cachedPages.containsKey(pageName)) {
                    cachedPages.put(pageName, page);
                }
            }
        }
    }

    private static BasePage newPage(ClassLoader loader, String pageName) {
        try {
            return (BasePage) ReflectionUtils.newInstance(loader, pageName);
        } catch (Exception e) {
            LogUtil2.e(TAG, "cannot create page " + pageName, e);
        } catch (LinkageError e) {
            LogUtil2.e(TAG, "cannot create page " + pageName, e);
        }
        return null;
    }

    public void setContainerActivity(FragmentActivity activity) {
        this.containerActivity = activity;
    }

    public FragmentActivity getContainerActivity() {
        return containerActivity;
    }

    public void setPageContainer(ViewGroup container) {
        this.pageContainer = container;
    }

    public ViewGroup getPageContainer() {
        return pageContainer;
    }

    public Stack<Page> getPageStack() {
        return pageStack;
    }

    public BasePage getTopPage() {
        return pageStack.isEmpty() ? null : (BasePage) pageStack.peek();
    }

    /**
     * The page on the stack shown for record, or null.
     */
    BasePage findPage(HistoryRecord record) {
        for (int i = pageStack.size() - 1; i >= 0; i--) {
            BasePage page = (BasePage) pageStack.get(i);
            if (page.historyRecord == record) {
                return page;
            }
        }
        return null;
    }

    /**
     * A page for pageName: the kept or preloaded instance when there is a free one (not shown, and
     * not held by another activity, such as the one of an earlier start), else a new one. Null
     * when the class cannot be created.
     */
    BasePage obtainPage(String comId, String pageName) {
        BasePage page;
        synchronized (cachedPages) {
            page = cachedPages.get(pageName);
            if (page != null && (pageStack.contains(page) || page.isAdded()
                    || page.getActivity() != null && page.getActivity() != containerActivity)) {
                page = null;
            } else if (page != null && !isPersistPageType(pageName)) {
                cachedPages.remove(pageName);
            }
        }
        if (page == null) {
            page = newPage(null, pageName);
            if (page != null && isPersistPageType(pageName)) {
                synchronized (cachedPages) {
                    cachedPages.put(pageName, page);
                }
            }
        }
        if (page instanceof ComBasePage && comId != null) {
            ((ComBasePage) page).setComId(comId);
        }
        return page;
    }

    /**
     * Drops from the stack the pages whose records are no longer in the history, telling each one.
     * Returns true when the top page changed.
     */
    boolean dropPagesNotIn(List<HistoryRecord> history) {
        Page oldTop = pageStack.isEmpty() ? null : pageStack.peek();
        for (int i = pageStack.size() - 1; i >= 0; i--) {
            BasePage page = (BasePage) pageStack.get(i);
            if (page.historyRecord == null || !containsSame(history, page.historyRecord)) {
                pageStack.remove(i);
                page.onRemoveHistoryStack();
            }
        }
        Page newTop = pageStack.isEmpty() ? null : pageStack.peek();
        return oldTop != newTop;
    }

    private static boolean containsSame(List<HistoryRecord> list, HistoryRecord record) {
        for (HistoryRecord r : list) {
            if (r == record) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the top page of the stack in the page container: pages still on the stack are
     * detached, pages off the stack are removed. A covered component page is removed too: it
     * keeps its view and web fragment and adds that fragment again when it is put back.
     */
    void showTopPage() {
        if (containerActivity == null) {
            return;
        }
        FragmentManager fm = containerActivity.getSupportFragmentManager();
        BasePage top = getTopPage();
        FragmentTransaction ft = fm.beginTransaction();
        List<Fragment> fragments = fm.getFragments();
        if (fragments != null) {
            for (Fragment f : fragments) {
                if (f == null || f == top || !(f instanceof BasePage)) {
                    continue;
                }
                if (pageStack.contains(f) && !(f instanceof HybridPage)) {
                    if (!f.isDetached()) {
                        ft.detach(f);
                    }
                } else {
                    ft.remove(f);
                }
            }
        }
        if (top != null && top.shouldOverrideCustomAnimations()) {
            int[] anim = top.getCustomAnimations();
            if (anim != null && anim.length >= 4) {
                ft.setCustomAnimations(anim[0], anim[1], anim[2], anim[3]);
            }
        }
        if (top != null) {
            if (top.isDetached()) {
                ft.attach(top);
            } else if (!top.isAdded()) {
                ft.add(getContainerId(), top, top.getPageTag() != null
                        ? top.getClass().getName() + "#" + top.getPageTag() : top.getClass().getName());
            } else if (top.isHidden()) {
                ft.show(top);
            }
        }
        try {
            ft.commitAllowingStateLoss();
            fm.executePendingTransactions();
        } catch (IllegalStateException e) {
            LogUtil2.e(TAG, "showTopPage", e);
        }
    }

    /**
     * Takes a detached page out of the container, so it is created again (onCreate, its fields
     * kept) when shown.
     */
    void removeDetachedPage(BasePage page) {
        if (containerActivity == null || !page.isDetached()) {
            return;
        }
        FragmentManager fm = containerActivity.getSupportFragmentManager();
        try {
            fm.beginTransaction().remove(page).commitAllowingStateLoss();
            fm.executePendingTransactions();
        } catch (IllegalStateException e) {
            LogUtil2.e(TAG, "removeDetachedPage", e);
        }
    }

    /**
     * Detaches the top page and attaches it again, so it builds its view with new arguments. The
     * transactions run on the main thread's next turn, as committed transactions do, after the
     * caller (e.g. a tap on the page) has finished.
     */
    void reloadTopPage() {
        BasePage top = getTopPage();
        if (containerActivity == null || top == null || !top.isAdded() || top.isDetached()) {
            showTopPage();
            return;
        }
        FragmentManager fm = containerActivity.getSupportFragmentManager();
        try {
            fm.beginTransaction().detach(top).commitAllowingStateLoss();
            fm.beginTransaction().attach(top).commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            LogUtil2.e(TAG, "reloadTopPage", e);
        }
    }

    private int getContainerId() {
        ViewGroup container = pageContainer;
        if (container == null && containerActivity != null) {
            container = (ViewGroup) containerActivity.findViewById(android.R.id.content);
            pageContainer = container;
        }
        if (container == null) {
            return android.R.id.content;
        }
        if (container.getId() == View.NO_ID) {
            container.setId(View.generateViewId());
        }
        return container.getId();
    }
}
