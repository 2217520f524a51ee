/*
 * Scene template with its own layout. On show, the view fl_test slides from Y 1500 to 0; on hide,
 * it slides from 0 back to 1500. Each animation lasts 1500 ms with an accelerating curve. onShow
 * wires a test button that pushes scene_test with a new millisecond timestamp string as the second
 * argument. The other lifecycle hooks are empty.
 */
package com.baidu.scenedemo.demo.template;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.scenefw.Scene;
import com.baidu.mapframework.scenefw.SceneManager;
import com.baidu.mapframework.scenefw.SceneTemplate;

/**
 * 测试用的 模板，实现一个简单用的动画效果
 */

public class CarInputSceneTemplate extends SceneTemplate {

    @Override
    public int getLayoutId() {
        return R.layout.scene_demo_test_template;
    }


    @Override
    public AnimatorSet createShowAnim() {
        AnimatorSet set = new AnimatorSet();

        View child = getViewGroup().findViewById(R.id.fl_test);
        // The Y property sets the view's absolute position within its parent in pixels. A start of
        // 1500 pixels covers a different physical distance on each screen density.
        ObjectAnimator y1 = ObjectAnimator.ofFloat(child, "Y", new float[]{1500, 0});
        y1.setDuration(1500);
        // AccelerateInterpolator starts slowly and speeds up, so the view is moving fastest when
        // it reaches its final position.
        y1.setInterpolator(new AccelerateInterpolator());
        set.play(y1);
        return set;
    }

    @Override
    public AnimatorSet createHideAnim() {
        AnimatorSet set = new AnimatorSet();
        View child = getViewGroup().findViewById(R.id.fl_test);
        // Mirror of the show animation: from 0 back to 1500 pixels over the same 1500 ms.
        ObjectAnimator y1 = ObjectAnimator.ofFloat(child, "Y", new float[]{0, 1500});
        y1.setDuration(1500);
        y1.setInterpolator(new AccelerateInterpolator());
        set.play(y1);
        return set;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onShow() {

        // TODO 这里仅仅是 一个测试按钮

        View button = getViewGroup().findViewById(R.id.button_push);
        // The listener is set again each time onShow runs, and the new one replaces the old, so
        // one tap pushes one scene.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The timestamp makes the second argument differ between pushes, so repeated taps
                // never pass the same string.
                SceneManager.getInstance().pushScene("scene_test", "" + System.currentTimeMillis(), null);

            }
        });

    }

    @Override
    public void onNewShow() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onBindScene(Scene scene) {

    }

    @Override
    public void onUnBindScene(Scene scene) {

    }

}
