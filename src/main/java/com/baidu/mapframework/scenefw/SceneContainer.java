/*
 * Contract for an object that supplies a ViewGroup, declared non-null, and a release hook.
 */
package com.baidu.mapframework.scenefw;

import android.view.ViewGroup;

public interface SceneContainer
{
    @org.jetbrains.annotations.NotNull
    ViewGroup getContainer();

    void release();
}
