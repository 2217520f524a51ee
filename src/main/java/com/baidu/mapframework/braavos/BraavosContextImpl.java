package com.baidu.mapframework.braavos;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.baidu.platform.comapi.util.LogUtil2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps one pending module. startActivityForResult and requestPermissions overwrite it, and the
 * first result callback clears it. A second outstanding request therefore replaces the first, and
 * request codes are not matched.
 */
public class BraavosContextImpl implements BraavosContext {

    private static final String TAG = "BraavosContextImpl";
    protected Activity activity;
    protected ExecutorService threadPool;
    protected ModuleManager pluginManager;
    protected BraavosModule module;
    protected boolean activityWasDestroyed = false;

    /**
     * Constructor.
     *
     * @param activity
     * @param threadPool
     */
    public BraavosContextImpl(Activity activity, ExecutorService threadPool) {
        this.activity = activity;
        this.threadPool = threadPool;
    }

    /**
     * Constructor.
     *
     * @param activity
     */
    public BraavosContextImpl(Activity activity) {
        // Uses its own cached thread pool, which creates threads on demand and reclaims idle ones.
        this(activity, Executors.newCachedThreadPool());
    }

    /**
     * Get the Android activity.
     *
     * @return
     */
    @Override
    public Activity getActivity() {
        return this.activity;
    }

    /**
     * Called when a message is sent to plugin.
     *
     * @param id The message id
     * @param data The message data
     * @return Object or null
     */
    @Override
    public Object onMessage(String id, Object data) {
        return null;
    }

    /**
     * Launch an activity for which you would like a result when it finished. When this activity exits,
     * your onActivityResult() method will be called.
     *
     * @param module            The module that receives the result
     * @param intent            The intent to start
     * @param requestCode       The request code that is passed to callback to identify the activity
     */
    @Override
    public void startActivityForResult(BraavosModule module, Intent intent, int requestCode) {
        // The module is recorded before launching. If the launch throws, it is cleared and
        // receives a cancelled result.
        this.module = module;
        try {
            this.getActivity().startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
            this.module = null;
            if (module != null) {
                module.onActivityResult(requestCode, Activity.RESULT_CANCELED, null);
            }
        }
    }

    /**
     * Called when an activity you launched exits, giving you the requestCode you started it with,
     * the resultCode it returned, and any additional data from it.
     *
     * @param requestCode       The request code originally supplied to startActivityForResult(),
     *                          allowing you to identify who this result came from.
     * @param resultCode        The integer result code returned by the child activity through its setResult().
     * @param intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Each result is delivered once. After it the module is cleared, so results arriving with
        // no pending module are dropped.
        if (this.module != null) {
            this.module.onActivityResult(requestCode, resultCode, intent);
            this.module =null;
        }
    }
    /**
     * A helper method to get an ExecutorService that can be used to perform background work.
     *
     * @return
     */
    @Override
    public ExecutorService getExecutorService() {
        return this.threadPool;
    }

    /**
     * Called when Braavos is initialized with the current context.
     *
     * @param pluginManager
     */
    public void onBraavosInit(ModuleManager pluginManager) {
        this.pluginManager = pluginManager;

        // Send resume event is activity was destroyed
        if (this.activityWasDestroyed) {
            // The flag is reset first, so the resume event is sent once per initialization after a
            // destroy.
            this.activityWasDestroyed = false;
            if (pluginManager != null) {
                // Looked up by the name "DroidModule". The cast fails if another module type is
                // registered under that name.
                DroidModule app = (DroidModule) pluginManager.getModule("DroidModule");
                if (app != null) {
                    JSONObject data = new JSONObject();
                    try {
                        data.put("action", "resume");
                    } catch (JSONException e) {
                        LogUtil2.error(TAG, "Failed to create event message", e);
                    }
                    // If building the JSON failed, the event is still sent, just without the
                    // "action" field.
                    app.sendResumeEvent(new ModuleMessage(ModuleMessage.Status.OK, data));
                }
            }
        }
    }

    /**
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        // Same single-shot delivery as onActivityResult.
        if (this.module != null) {
            this.module.onRequestPermissionResult(requestCode, permissions, grantResults);
            this.module = null;
        }
    }

    /**
     * @param module        The module that receives the result.
     * @param requestCode   The code to use to reference this permission request.
     * @param permissions   The requested permissions.
     */
    @Override
    public void requestPermissions(BraavosModule module, int requestCode, String[] permissions) {
        this.module = module;
        // Below API 23 no request is made and no callback arrives, so the module stays pending
        // until another result clears it.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            this.getActivity().requestPermissions(permissions, requestCode);
        }
    }

    /**
     * Checks whether the activity holds the given permission.
     *
     * @return
     */
    @Override
    public boolean hasPermission(String permission) {
        // Below API 23 permissions are granted at install time, so this reports true.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            int result = this.activity.checkSelfPermission(permission);
            return result == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }
}
