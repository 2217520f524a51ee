package com.baidu.baidumaps.skinmanager;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.baidumaps.skinmanager.attr.AttrType;
import com.baidu.baidumaps.skinmanager.attr.SkinAttr;
import com.baidu.baidumaps.skinmanager.attr.SkinAttrGroup;
import com.baidu.baidumaps.skinmanager.callback.ResultListener;
import com.baidu.baidumaps.skinmanager.download.SkinDownloader;
import com.baidu.baidumaps.skinmanager.log.SkinLog;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.ThreadUtil;
import com.baidu.platform.comapi.util.settings.MapSettings;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Skin engine. A skin is a resource package file ("<id>.skin" under the skin directory) whose
 * resources are looked up by name in package "com.baidu.baidumapskin". While no skin is loaded,
 * names resolve against the app's own resources.
 * Views take part when their tag is a resource name starting with "bmskin_": an ImageView gets it
 * as image, a ListView as divider, a TextView as text colour, any other view as background.
 */
public class SkinManager {

    /** Material id of the skin the user picked, 0 for none. Set by the skin lists. */
    public static int currentSkinId = 0;

    /** Id of the loaded skin file (from its file name), 0 while the default look is used. */
    public static int skinId = 0;

    private static final String SKIN_TAG_PREFIX = "bmskin_";
    private static final String SKIN_PACKAGE_NAME = "com.baidu.baidumapskin";

    private static final SkinManager INSTANCE = new SkinManager();

    private Context appContext;
    private SkinResources defaultResources;
    private volatile SkinResources skinResources;
    private final Map<Activity, Boolean> activities =
            Collections.synchronizedMap(new WeakHashMap<Activity, Boolean>());

    private SkinManager() {
    }

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    /**
     * Sets up the default resources and reloads the skin the user last applied, if its file is
     * still on disk.
     */
    public void init(Context context) {
        ensureDefaults(context);
        int savedId = MapSettings.getInstance().getCurrentSkinId();
        if (savedId > 0) {
            String path = SkinDownloader.getInstance().getConfigPath() + File.separator + savedId + ".skin";
            if (new File(path).exists()) {
                currentSkinId = savedId;
                loadSkin(path, SKIN_PACKAGE_NAME, ResultListener.NO_OP);
            }
        }
    }

    public void register(Activity activity) {
        if (activity == null) {
            return;
        }
        ensureDefaults(activity);
        activities.put(activity, Boolean.TRUE);
        applySkin(activity.getWindow().getDecorView());
    }

    public void unregister(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
        }
    }

    public boolean isSkinEnabled() {
        return skinResources != null;
    }

    public boolean isSkinUsed() {
        return skinResources != null;
    }

    /** The loaded skin, or null while the default look is used. */
    public SkinResources getCurrentSkinResources() {
        return skinResources;
    }

    /** The loaded skin, falling back to the app's own resources. */
    public SkinResources getSkinResources() {
        SkinResources current = skinResources;
        return current != null ? current : getDefaultResources();
    }

    public SkinResources getDefaultResources() {
        if (defaultResources == null) {
            ensureDefaults(AppContextHolder.getContext());
        }
        return defaultResources;
    }

    public SkinResources getDefaultSkinResources() {
        return getDefaultResources();
    }

    /**
     * Applies the current skin to the view and every view below it that carries a skin tag.
     */
    public void applySkin(View view) {
        if (view == null) {
            return;
        }
        List<SkinAttrGroup> groups = new ArrayList<SkinAttrGroup>();
        collect(view, groups);
        for (SkinAttrGroup group : groups) {
            try {
                group.apply();
            } catch (RuntimeException e) {
                SkinLog.verbose("apply skin failed: " + e);
            }
        }
    }

    /**
     * Loads the skin file in the background; on success it becomes current, registered screens
     * are redrawn, and the listener gets onSuccess then onComplete on the main thread. On failure
     * the default look stays and the listener gets onError.
     */
    public void loadSkin(final String skinPath, final String packageName, final ResultListener listener) {
        final ResultListener callback = listener != null ? listener : ResultListener.NO_OP;
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final SkinResources loaded = createResources(skinPath, packageName);
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            skinResources = loaded;
                            skinId = idFromPath(skinPath);
                            applyToActivities();
                            callback.onSuccess();
                            callback.onComplete();
                        }
                    });
                } catch (final Exception e) {
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                }
            }
        });
    }

    public void applySkinFile(String skinPath, String packageName, ResultListener listener) {
        loadSkin(skinPath, packageName, listener);
    }

    /** Drops the loaded skin and redraws registered screens with the default look. */
    public void restoreDefaultSkin() {
        skinResources = null;
        skinId = 0;
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                applyToActivities();
            }
        });
    }

    public void clearSkin() {
        restoreDefaultSkin();
    }

    public void resetSkin() {
        restoreDefaultSkin();
    }

    public void reset() {
        restoreDefaultSkin();
    }

    private void ensureDefaults(Context context) {
        if (defaultResources == null && context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            defaultResources = new SkinResources(appContext.getResources(), appContext.getPackageName());
        }
    }

    private void applyToActivities() {
        List<Activity> list;
        synchronized (activities) {
            list = new ArrayList<Activity>(activities.keySet());
        }
        for (Activity activity : list) {
            if (activity != null && !activity.isFinishing()) {
                applySkin(activity.getWindow().getDecorView());
            }
        }
    }

    private void collect(View view, List<SkinAttrGroup> out) {
        Object tag = view.getTag();
        if (tag instanceof String && ((String) tag).startsWith(SKIN_TAG_PREFIX)) {
            AttrType type;
            if (view instanceof ImageView) {
                type = AttrType.SRC;
            } else if (view instanceof ListView) {
                type = AttrType.DIVIDER;
            } else if (view instanceof TextView) {
                type = AttrType.COLOR;
            } else {
                type = AttrType.BACKGROUND;
            }
            List<SkinAttr> attrs = new ArrayList<SkinAttr>();
            attrs.add(new SkinAttr(type, (String) tag));
            out.add(new SkinAttrGroup(view, attrs));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    private SkinResources createResources(String skinPath, String packageName) throws Exception {
        if (skinPath == null || !new File(skinPath).exists()) {
            throw new IllegalArgumentException("skin file not found: " + skinPath);
        }
        getDefaultResources();
        AssetManager assetManager = AssetManager.class.newInstance();
        Method addAssetPath = AssetManager.class.getMethod("addAssetPath", String.class);
        Object cookie = addAssetPath.invoke(assetManager, skinPath);
        if (cookie instanceof Integer && (Integer) cookie == 0) {
            throw new IllegalStateException("not a resource package: " + skinPath);
        }
        Resources base = appContext.getResources();
        Resources resources = new Resources(assetManager, base.getDisplayMetrics(), base.getConfiguration());
        return new SkinResources(resources, packageName != null ? packageName : SKIN_PACKAGE_NAME);
    }

    private static int idFromPath(String skinPath) {
        String name = new File(skinPath).getName();
        int dot = name.indexOf('.');
        try {
            return Integer.parseInt(dot > 0 ? name.substring(0, dot) : name);
        } catch (NumberFormatException e) {
            return name.hashCode() & 0x7fffffff;
        }
    }
}
