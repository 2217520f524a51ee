package com.baidu.mapframework.scenefw;

import android.animation.AnimatorSet;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 场景模板：一块布局，多个场景可以共用。由 SceneTransitionManager 创建和切换
 */
public abstract class SceneTemplate {

    /**
     * 正在进行的显示动画，切换到其他模板时提前结束
     */
    AnimatorSet showAnimator;

    private ViewGroup viewGroup;

    /**
     * 模板布局
     */
    public abstract int getLayoutId();

    /**
     * 在场景页容器中加载布局，然后 onCreate()
     */
    void init() {
        ViewGroup container = SceneManager.getInstance().getContainerView();
        Context context = container != null ? container.getContext()
                : com.baidu.mapframework.app.fpstack.TaskManagerFactory.getTaskManager().getContainerActivity();
        FrameLayout root = new FrameLayout(context);
        LayoutInflater.from(context).inflate(getLayoutId(), root, true);
        viewGroup = root;
        viewGroup.setVisibility(View.GONE);
        if (container != null) {
            container.addView(viewGroup, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        onCreate();
    }

    public ViewGroup getViewGroup() {
        return viewGroup;
    }

    /**
     * 显示模板（放到容器最上层）
     */
    void activate() {
        if (viewGroup == null) {
            return;
        }
        ViewGroup container = SceneManager.getInstance().getContainerView();
        if (container != null && viewGroup.getParent() != container) {
            if (viewGroup.getParent() instanceof ViewGroup) {
                ((ViewGroup) viewGroup.getParent()).removeView(viewGroup);
            }
            container.addView(viewGroup);
        }
        viewGroup.setVisibility(View.VISIBLE);
        viewGroup.bringToFront();
    }

    void deactivate() {
        if (viewGroup != null) {
            viewGroup.setVisibility(View.GONE);
        }
    }

    /**
     * 移除布局
     */
    void detachView() {
        if (viewGroup != null && viewGroup.getParent() instanceof ViewGroup) {
            ((ViewGroup) viewGroup.getParent()).removeView(viewGroup);
        }
    }

    public AnimatorSet createShowAnim() {
        return null;
    }

    public AnimatorSet createHideAnim() {
        return null;
    }

    public void onCreate() {
    }

    public void onDestroy() {
        detachView();
    }

    public void onShow() {
    }

    /**
     * 同一模板内切换到新场景后显示
     */
    public void onNewShow() {
    }

    public void onHide() {
    }

    public void onBindScene(Scene scene) {
    }

    public void onUnBindScene(Scene scene) {
    }

    /**
     * 返回键，模板处理了返回 true
     */
    public boolean onBackPressed() {
        return false;
    }
}
