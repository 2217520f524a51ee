package com.baidu.mapframework.api2;

import android.os.Bundle;
import com.baidu.mapframework.scenefw.Scene;

/**
 * Component-facing API; implemented by componentimpl.SceneApiImpl.
 */
public interface ComSceneApi {
    void replaceScene(String comSceneId, Bundle payload);

    void register(String sceneId, Class<? extends Scene> cls);
}
