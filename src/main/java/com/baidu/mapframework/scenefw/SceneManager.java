package com.baidu.mapframework.scenefw;

import android.os.Bundle;
import android.view.ViewGroup;

import java.util.LinkedList;

/**
 * 场景栈：在场景页（SceneContainer）中打开、切换和返回场景
 */
public class SceneManager {

    private static final String DEFAULT_TAG = "";

    private final SceneRegistry registry = new SceneRegistry();
    private final SceneTransitionManager transitionManager = new SceneTransitionManager(registry);
    private final LinkedList<Scene> sceneStack = new LinkedList<Scene>();
    private SceneContainer container;
    /** The scene that the page's pause paused; only it is resumed with the page. */
    private Scene pausedScene;

    private SceneManager() {
    }

    public static SceneManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 场景页创建后接入；上次启动的场景页（另一个 activity 的窗口中）的场景随它销毁
     */
    public void attach(SceneContainer sceneContainer) {
        if (container != null && container.getContainer().getContext() != sceneContainer.getContainer().getContext()) {
            detach(container);
        }
        container = sceneContainer;
        pausedScene = null;
    }

    /**
     * 场景页销毁：销毁全部场景
     */
    public void detach(SceneContainer sceneContainer) {
        if (container != sceneContainer) {
            return;
        }
        Scene current = getCurrentScene();
        if (current != null) {
            if (current != pausedScene) {
                current.onPause();
            }
            current.onHide();
            current.onHideComplete();
        }
        sceneStack.clear();
        registry.destroyAll(transitionManager);
        container = null;
        pausedScene = null;
    }

    ViewGroup getContainerView() {
        return container == null ? null : container.getContainer();
    }

    public Scene getCurrentScene() {
        return sceneStack.isEmpty() ? null : sceneStack.getLast();
    }

    public Class getCurrentSceneClass() {
        Scene scene = getCurrentScene();
        return scene == null ? null : scene.getClass();
    }

    public boolean navigateToScene(String sceneId, Bundle data) {
        return navigateTo(sceneId, data);
    }

    /**
     * 打开场景；已在栈中时回到该场景（其上的场景被销毁）
     */
    public boolean navigateTo(String sceneId, Bundle data) {
        return open(sceneId, DEFAULT_TAG, data, false);
    }

    /**
     * 以新标记压入场景，同一场景可有多个实例
     */
    public boolean pushScene(String sceneId, String sceneTag, Bundle data) {
        return open(sceneId, sceneTag == null ? DEFAULT_TAG : sceneTag, data, false);
    }

    /**
     * 以目标场景替换当前场景
     */
    public boolean jumpToScene(String sceneId, Bundle data) {
        return open(sceneId, DEFAULT_TAG, data, true);
    }

    /**
     * 返回上一个场景；没有上一个场景时离开场景页
     */
    public void goBack() {
        if (!backToPreviousScene() && container instanceof ScenePage) {
            ((ScenePage) container).goBack();
        }
    }

    /**
     * 回到上一个场景，没有上一个场景时返回 false
     */
    public boolean backToPreviousScene() {
        if (sceneStack.size() < 2) {
            return false;
        }
        Scene outgoing = sceneStack.removeLast();
        Scene incoming = sceneStack.getLast();
        transitionManager.performTransition(new PushSceneTransition(incoming, outgoing), null);
        return true;
    }

    /**
     * 从其他页面返回场景页：把返回参数交给当前场景，并在返回标记下重走其显示步骤；
     * 之后当前任务（已有的结果）再交给场景的卡片一次，供其返回标记（只重绘、跳过一次结果）取用
     */
    void onBackFromPage(Bundle args) {
        Scene current = getCurrentScene();
        if (current == null) {
            return;
        }
        current.backFromPage = true;
        try {
            current.loadData(args);
            if (current.getSceneTemplate() != null) {
                current.onShow();
                current.onShowComplete();
                if (current.getBinder() != null) {
                    current.getBinder().redeliverTasks();
                }
            }
        } finally {
            current.backFromPage = false;
        }
    }

    /**
     * 场景页恢复：只恢复页面暂停时暂停的场景，且它仍是当前场景（其间打开的场景已由切换过程恢复）
     */
    void onPageResume() {
        Scene paused = pausedScene;
        pausedScene = null;
        if (paused != null && paused == getCurrentScene() && paused.getSceneTemplate() != null) {
            paused.onResume();
        }
    }

    void onPagePause() {
        Scene current = getCurrentScene();
        if (current != null && current.getSceneTemplate() != null) {
            pausedScene = current;
            current.onPause();
        }
    }

    private boolean open(String sceneId, String sceneTag, Bundle data, boolean replace) {
        if (sceneId == null || container == null) {
            return false;
        }
        Scene incoming;
        try {
            incoming = registry.getScene(sceneId, sceneTag);
        } catch (IllegalStateException e) {
            SceneLog.errorWithException("open scene failed", e);
            return false;
        }
        if (incoming == null) {
            return false;
        }
        Scene current = getCurrentScene();
        if (incoming == current) {
            incoming.onReload(data);
            return true;
        }
        boolean destroyOutgoing = replace;
        boolean returning = sceneStack.contains(incoming);
        if (returning) {
            // 回到栈中已有的场景：销毁其上方除当前场景外的场景
            while (sceneStack.size() > 1 && sceneStack.get(sceneStack.size() - 2) != incoming) {
                Scene above = sceneStack.remove(sceneStack.size() - 2);
                above.onDestroy();
                transitionManager.destroyIfEmpty(above);
            }
            sceneStack.removeLast();
            destroyOutgoing = true;
        } else {
            if (replace && current != null) {
                sceneStack.removeLast();
            }
            sceneStack.addLast(incoming);
        }
        SceneTransition transition = destroyOutgoing && current != null
                ? new PushSceneTransition(incoming, current)
                : new SceneTransition(incoming, current, false);
        incoming.loadData(data);
        boolean handled = transitionManager.performTransition(transition, data);
        if (!handled && incoming.getSceneTemplate() == null) {
            sceneStack.remove(incoming);
            return false;
        }
        if (returning) {
            // 回到的场景如同再次打开的当前场景：新参数同样经 onReload 交给它（如搜索卡片显示新的起终点）
            incoming.onReload(data);
        }
        return true;
    }

    private static class Holder {
        private static final SceneManager INSTANCE = new SceneManager();
    }
}
