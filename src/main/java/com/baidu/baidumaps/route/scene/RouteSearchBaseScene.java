/*
 * Base for route search scenes: it fixes the scene template type to RouteSearchTemplate, gives the
 * template the first chance at back presses, and provides empty scroll and touch hooks for
 * subclasses to override.
 */
package com.baidu.baidumaps.route.scene;

import com.baidu.mapframework.common.template.RouteSearchTemplate;
import com.baidu.mapframework.scenefw.Scene;
import com.baidu.mapframework.widget.PageScrollStatus;

/**
 * 路线搜索Scene基类
 */
public abstract class RouteSearchBaseScene extends Scene<RouteSearchTemplate> {

    @Override
    public final Class<RouteSearchTemplate> getSceneTemplateClass() {
        // Final, so no subclass can change the template type.
        return RouteSearchTemplate.class;
    }

    @Override
    public boolean onBackPressed() {
        // If the template consumes the press, the scene's own back handling is skipped.
        if (getSceneTemplate() != null && getSceneTemplate().onBackPressed()) {
            return true;
        }
        return super.onBackPressed();
    }

    public void onStatusChanged(PageScrollStatus previousStatus, PageScrollStatus curStatus) {
    }

    public void onScroll(int y) {
    }

    public void onScrollViewTouchUp() {

    }

    public void onScrollViewTouchDown() {

    }

  @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
