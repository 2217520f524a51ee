/*
 * Read-only component store backed by an asset file whose path is resolved from the
 * "comp_presetconfig_path" key. Every listing reopens and reparses that asset through
 * ComponentParser, and findComponent scans the fresh list for a matching id, so nothing is cached
 * between calls. A read or parse failure is logged and yields null. The existence and write
 * methods return false and do nothing.
 */
package com.baidu.bainuo.component.model;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.bainuo.component.config.KeyResolver;
import com.baidu.bainuo.component.install.ComponentStore;
import com.baidu.bainuo.component.loader.ComponentParser;
import com.baidu.bainuo.component.util.IoUtils;
import com.baidu.tuan.core.util.Log;

import java.io.InputStream;
import java.util.List;

/**
 * <p>preset components, read from a config file in the 'assets' directory.
 */
public final class PresetCompRepository implements ComponentStore {
    private static String logTag = "comp_preset_repo";
    private Context context;
    private String presetPath;

    public PresetCompRepository(Context context, KeyResolver keyResolver) {
        this.context = context;
        presetPath = keyResolver.resolve("comp_presetconfig_path");
    }

    @Override
    public final Component findComponent(String compid) {
        // A null or empty id returns null without reading the asset.
        if (!TextUtils.isEmpty(compid)) {
            List<Component> bundles = listComponents();
            if (bundles != null) {
                for (Component component : bundles) {
                    // The first component whose id equals the requested one is returned.
                    if (component.getId().equals(compid)) {
                        return component;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public final Component getComponent(String compid) {
        return findComponent(compid);
    }

    @Override
    public final List listComponents() {
        List result = null;
        InputStream is = null;
        try {
            is = context.getAssets().open(presetPath);
            result = ComponentParser.parseComponents(IoUtils.readToString(is));
        } catch (Exception e) {
            Log.w(logTag, "preset config query failed!", e);
        } finally {
            IoUtils.closeQuietly(is);
        }
        return result;
    }

    @Override
    public final boolean hasComponent(String compid) {
        return false;
    }

    @Override
    public final List listAllComponents() {
        return listComponents();
    }

    @Override
    public final boolean saveComponent(Component component) {
        return false;
    }

    @Override
    public final boolean removeComponent(Component component) {
        return false;
    }
}
