/*
 * Lets a page run inside a component sandbox. When the component platform is ready and has a
 * sandbox activity for the page's token, the page attaches to that activity instead of the given
 * one. Before attaching, the fragment's host is patched and the page class is registered by
 * reflection. The layout inflater repeats this if no activity is attached yet. The component id
 * string is the page's only state, and each platform lookup rebuilds a token from it.
 */
package com.baidu.mapframework.app.fpstack;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.SandboxActivity;
import android.support.v4.util.SimpleArrayMap;
import android.view.LayoutInflater;

import com.baidu.mapframework.component2.download.ComReport;
import com.baidu.mapframework.component2.message.base.ComToken;
import com.baidu.mapframework.component3.loader.ComPlatformManager;
import com.baidu.platform.comapi.util.LogUtil2;

import java.lang.reflect.Field;

/**
 * 支持组件化的页面基类
 */
public abstract class ComBasePage extends BasePage {

    /**
     * 获取组件包内 web 资源路径
     *
     * @return web 资源路径，组件平台未就绪时为 null
     */
    public String getWebTemplatePath() {
        // Returns early so the framework is not queried before the platform is ready.
        if (!ComPlatformManager.getInstance().isReady()) {
            return null;
        }
        String templatePath = ComPlatformManager.getInstance().getFramework().getWebTemplatePath(getComToken());
        return templatePath;
    }

    @Override
    public void onAttach(Activity activity) {
        attachActivity(activity);
    }

    /**
     * The host and the class map are patched before super.onAttach receives the sandbox activity.
     */
    private void attachActivity(Activity activity) {
        SandboxActivity sandboxActivity = null;
        if (ComPlatformManager.getInstance().isReady()) {
            sandboxActivity = ComPlatformManager.getInstance().getFramework().getSandboxActivity(getComToken());
        }
        if (sandboxActivity != null) {
            setSandboxHost(sandboxActivity);
            registerFragmentClass();
            super.onAttach(sandboxActivity);
        } else {
            super.onAttach(activity);
        }
    }

    /**
     * 通过反射向 Fragment 的 sClassMap 注册当前页面类
     */
    private void registerFragmentClass() {
        try {
            Field classMapField = Fragment.class.getDeclaredField("sClassMap");
            classMapField.setAccessible(true);
            // The map is static, so it is read with a null receiver; it is keyed by class name, so
            // registering the same page class again replaces the entry.
            SimpleArrayMap<String, Class<?>> sClassMap = (SimpleArrayMap<String, Class<?>>) classMapField.get(null);
            Class<?> c = getClass();
            sClassMap.put(c.getName(), c);
            // Returning on success skips the failure report below.
            return;
        } catch (NoSuchFieldException e) {
            LogUtil2.logException(ComBasePage.class.getSimpleName(), "exception", e);
        } catch (IllegalArgumentException e) {
            LogUtil2.logException(ComBasePage.class.getSimpleName(), "exception", e);
        } catch (IllegalAccessException e) {
            LogUtil2.logException(ComBasePage.class.getSimpleName(), "exception", e);
        } catch (ClassCastException e) {
            LogUtil2.logException(ComBasePage.class.getSimpleName(), "exception", e);
        }
        // This point is reached only after one of the caught exceptions has been logged.
        ComReport.reportExpPoint("addFragmentClazzToClassMap", "hack failed");
    }

    private void setSandboxHost(SandboxActivity sandboxActivity) {
        try {
            // Points the fragment's private mHost at the sandbox host callback; failures are only
            // logged and leave the host as it was.
            Field mHostField = Fragment.class.getDeclaredField("mHost");
            mHostField.setAccessible(true);
            mHostField.set(this, sandboxActivity.getSandboxHostCallback());
        } catch (NoSuchFieldException e) {
            LogUtil2.logException(ComBasePage.class.getSimpleName(), "exception", e);
        } catch (IllegalArgumentException e) {
            LogUtil2.logException(ComBasePage.class.getSimpleName(), "exception", e);
        } catch (IllegalAccessException e) {
            LogUtil2.logException(ComBasePage.class.getSimpleName(), "exception", e);
        }
    }

    /**
     * With no activity yet, tries the sandbox activity first; returns null if getActivity still
     * yields none, otherwise an inflater cloned for that activity.
     */
    protected LayoutInflater getLayoutInflater() {
        if (getActivity() == null && ComPlatformManager.getInstance().isReady()) {
            SandboxActivity sandboxActivity = ComPlatformManager.getInstance().getFramework().getSandboxActivity(getComToken());
            if (sandboxActivity != null) {
                setSandboxHost(sandboxActivity);
                registerFragmentClass();
            }
        }
        return getActivity() != null ? LayoutInflater.from(getActivity()).cloneInContext(getActivity()) : null;
    }

    /**
     * 组件 ID
     */
    private String comId;

    public String getComId() {
        return comId;
    }

    public void setComId(String comId) {
        this.comId = comId;
    }

    /**
     * 获取 Page 所在组件的包名
     *
     * @return 组件包名
     */
    public String getComPackageName() {
        if (!ComPlatformManager.getInstance().isReady()) {
            return "";
        }
        // Returns an empty string rather than null when the platform is not ready, unlike
        // getWebTemplatePath.
        return ComPlatformManager.getInstance().getFramework().getComPackageName(getComToken());
    }

    /**
     * 获取 Page 所在组件的 Token
     *
     * @return ComToken 对象
     */
    public ComToken getComToken() {
        // The token is rebuilt from comId on each call, so setComId and setComToken write the same
        // state.
        return ComToken.fromTokenString(comId);
    }

    public void setComToken(ComToken token) {
        // Stores the token's string form; a null token throws NullPointerException.
        this.comId = token.toString();
    }
}
