/*
 * Scopes scene ids to a component token. register stores the scene class in SceneRegistry under
 * "sceneId,token", and parseToken recovers the token from such an id.
 */
package com.baidu.mapframework.componentimpl;

import android.os.Bundle;

import com.baidu.mapframework.api2.ComSceneApi;
import com.baidu.mapframework.component2.message.base.ComToken;
import com.baidu.mapframework.scenefw.Scene;
import com.baidu.mapframework.scenefw.SceneRegistry;
import com.baidu.platform.comapi.util.LogUtil2;

public class SceneApiImpl implements ComSceneApi {
    private final ComToken token;

    public SceneApiImpl(ComToken token) {
        this.token = token;
    }

    @Override
    public void replaceScene(String comSceneId, Bundle payload) {
    }

    @Override
    public void register(String sceneId, Class<? extends Scene> cls) {
        SceneRegistry.register(buildSceneId(sceneId, token), cls);
    }

    public static String buildSceneId(String sceneId, ComToken token) {
        return sceneId + "," + token.toString();
    }

    /**
     * Parses the text between the first and second comma, e.g. "home,T" gives the token parsed
     * from "T". A null id, a missing comma or a failed parse is logged and yields null.
     */
    public static ComToken parseToken(String comSceneId) {
        ComToken token = null;
        try {
            token = ComToken.fromTokenString(comSceneId.split(",")[1]);
        } catch (Exception e) {
            LogUtil2.logError("parseComSceneId " + comSceneId);
        }
        return token;
    }
}
