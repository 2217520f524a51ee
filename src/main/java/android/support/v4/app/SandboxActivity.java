package android.support.v4.app;

import android.content.res.AssetManager;
import android.content.res.Resources;

/**
 * The activity a component runs its pages in: it answers with the component's own resources,
 * package name and class loader, and gives its pages a fragment host of its own. It sits in
 * this package to reach the fragment host classes that the support library keeps to itself.
 */
public class SandboxActivity extends FragmentActivity {
    private final AssetManager comAssets;
    private final Resources comResources;
    private final String comPackageName;
    private final ClassLoader comClassLoader;
    private FragmentHostCallback sandboxHost;

    public SandboxActivity(AssetManager assets, Resources resources, String packageName, ClassLoader classLoader) {
        comAssets = assets;
        Resources system = Resources.getSystem();
        comResources = resources != null ? resources
                : new Resources(assets, system.getDisplayMetrics(), system.getConfiguration());
        comPackageName = packageName;
        comClassLoader = classLoader;
    }

    public String getComPackageName() {
        return comPackageName;
    }

    @Override
    public AssetManager getAssets() {
        return comAssets;
    }

    @Override
    public Resources getResources() {
        return comResources;
    }

    @Override
    public ClassLoader getClassLoader() {
        return comClassLoader;
    }

    /** The fragment host that a component's page is moved onto, so that it attaches to this activity. */
    public synchronized FragmentHostCallback getSandboxHostCallback() {
        if (sandboxHost == null) {
            sandboxHost = new HostCallbacks();
        }
        return sandboxHost;
    }
}
