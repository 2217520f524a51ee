/*
 * Callback contract for a scene's lifecycle: creation with a Binder, readiness, resume and pause,
 * show and hide with their completion events, loading or reloading data from a Bundle, and
 * destruction.
 */
package com.baidu.mapframework.scenefw;

import android.os.Bundle;

import com.baidu.mapframework.scenefw.binding.Binder;

public interface SceneLifecycleCallbacks<T extends SceneTemplate>
{
    void onCreate(Binder binder);

    void onReady();

    void onResume();

    void onPause();

    void onDestroy();

    void onLoadData(Bundle bundle);

    void onReload(Bundle bundle);

    void onShow();

    void onHide();

    void onShowComplete();

    void onHideComplete();
}
