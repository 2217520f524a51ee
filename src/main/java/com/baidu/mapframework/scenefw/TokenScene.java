/*
 * A Scene that holds a ComToken and looks up its sandbox activity from the ComPlatformManager
 * framework using that token.
 */
package com.baidu.mapframework.scenefw;

import android.support.v4.app.SandboxActivity;

import com.baidu.mapframework.component2.message.base.ComToken;
import com.baidu.mapframework.component3.loader.ComPlatformManager;

public abstract class TokenScene<T extends SceneTemplate> extends Scene<T>
{
    private ComToken token;

    public void setToken(ComToken token)
    {
        this.token = token;
    }

    public ComToken getToken()
    {
        return token;
    }

    /**
     * The lookup runs on every call and is not cached, and it uses whatever token setToken last
     * stored.
     */
    public SandboxActivity getActivity()
    {
        return ComPlatformManager.getInstance()
                .getFramework().getSandboxActivity(getToken());
    }
}
