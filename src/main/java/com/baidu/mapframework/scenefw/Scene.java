package com.baidu.mapframework.scenefw;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.mapframework.scenefw.binding.Binder;

/**
 * 场景：页面中的一屏内容，由一个模板（SceneTemplate）承载。生命周期由 SceneManager 驱动：
 * onCreate -> (绑定模板) onReady -> onLoadData -> onShow/onResume ... onPause/onHide -> onDestroy
 */
public abstract class Scene<T extends SceneTemplate> implements SceneLifecycleCallbacks<T> {

    /**
     * 由 SceneRegistry 在创建时设置
     */
    String sceneId;
    String sceneTag;

    private Binder binder;
    private T sceneTemplate;
    private Bundle pendingData;
    private boolean hasPendingData = false;
    boolean backFromPage = false;

    /**
     * 承载此场景的模板类型
     */
    public abstract Class<T> getSceneTemplateClass();

    void bind(Binder binder) {
        this.binder = binder;
    }

    public Binder getBinder() {
        return binder;
    }

    public T getSceneTemplate() {
        return sceneTemplate;
    }

    /**
     * 首次绑定模板后场景就绪，之后交付等待中的数据
     */
    @SuppressWarnings("unchecked")
    void bindTemplate(SceneTemplate template) {
        sceneTemplate = (T) template;
        onReady();
        if (hasPendingData) {
            Bundle data = pendingData;
            hasPendingData = false;
            pendingData = null;
            onLoadData(data);
        }
    }

    /**
     * 模板尚未绑定时数据等到绑定后交付
     */
    void loadData(Bundle data) {
        if (sceneTemplate == null) {
            pendingData = data;
            hasPendingData = true;
        } else {
            onLoadData(data);
        }
    }

    public String getSceneId() {
        return sceneId;
    }

    public String getTag() {
        return sceneTag;
    }

    /**
     * 场景名，即场景类的全名
     */
    public String getName() {
        return getClass().getName();
    }

    /**
     * 本次 onLoadData 是否由其他页面返回到场景页引起
     */
    public boolean isBackFromPage() {
        return backFromPage;
    }

    /**
     * 是否为当前显示的场景
     */
    public boolean isVisible() {
        return SceneManager.getInstance().getCurrentScene() == this;
    }

    /**
     * 返回键：默认回到上一个场景，没有上一个场景时不处理
     */
    public boolean onBackPressed() {
        return SceneManager.getInstance().backToPreviousScene();
    }

    /**
     * 场景页收到的 Activity 结果
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onCreate(Binder binder) {
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        if (binder != null) {
            binder.release();
        }
    }

    @Override
    public void onLoadData(Bundle bundle) {
    }

    @Override
    public void onReload(Bundle bundle) {
    }

    @Override
    public void onShow() {
        if (binder != null) {
            binder.passHeldValues();
        }
    }

    @Override
    public void onHide() {
        if (binder != null) {
            binder.holdValues();
        }
    }

    @Override
    public void onShowComplete() {
    }

    @Override
    public void onHideComplete() {
    }
}
