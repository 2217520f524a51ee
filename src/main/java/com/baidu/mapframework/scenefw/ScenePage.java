package com.baidu.mapframework.scenefw;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.TaskManager;

/**
 * 承载场景的页面。参数 scene_id 指定要打开的场景，其余参数交给场景
 */
public class ScenePage extends BasePage implements SceneContainer {

    private FrameLayout container;
    /** The argument bundle whose scene was opened last. */
    private Bundle handledArgs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        if (container == null) {
            container = new FrameLayout(inflater.getContext());
            SceneManager.getInstance().attach(this);
        } else if (container.getParent() instanceof ViewGroup) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
        // Opened (again) through TaskManager.navigateToScene: each new argument bundle names the
        // scene to show; going back to this page keeps the current scene.
        Bundle args = getPageArguments() != null ? getPageArguments() : getArguments();
        if (!isNavigateBack() && args != null && args != handledArgs) {
            handledArgs = args;
            openScene(args);
        }
        return container;
    }

    private void openScene(Bundle args) {
        String sceneId = args.getString(TaskManager.KEY_SCENE_ID);
        if (sceneId != null) {
            SceneManager.getInstance().navigateTo(sceneId, args);
        }
    }

    @Override
    public ViewGroup getContainer() {
        return container;
    }

    @Override
    public void release() {
        SceneManager.getInstance().detach(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isNavigateBack()) {
            // A page that went back to a given scene (BasePage.goBackToScene) names it by scene_id.
            Bundle back = getBackwardArguments();
            String sceneId = back == null ? null : back.getString(TaskManager.KEY_SCENE_ID);
            Scene current = SceneManager.getInstance().getCurrentScene();
            if (sceneId != null && (current == null || !sceneId.equals(current.getSceneId()))) {
                SceneManager.getInstance().navigateTo(sceneId, back);
            } else {
                SceneManager.getInstance().onBackFromPage(back);
            }
        }
        SceneManager.getInstance().onPageResume();
        // Opened again while shown, before the task resumed: the new scene is opened now.
        Bundle relaunched = getRelaunchedArgs();
        if (relaunched != null) {
            setRelaunchedArgs(null);
            handledArgs = relaunched;
            openScene(relaunched);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        SceneManager.getInstance().onPagePause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Scene current = SceneManager.getInstance().getCurrentScene();
        if (current != null) {
            current.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onBackPressed() {
        Scene current = SceneManager.getInstance().getCurrentScene();
        if (current != null && current.onBackPressed()) {
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }
}
