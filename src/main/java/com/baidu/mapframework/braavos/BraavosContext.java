package com.baidu.mapframework.braavos;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.ExecutorService;

import org.json.JSONException;

/**
 * Services the host gives a module: its activity, permission and activity-result routing, and a
 * background executor.
 */
public interface BraavosContext {

    /**
     * Get the Android activity.
     *
     * @return
     */
    Activity getActivity();

    /**
     * Called when a message is sent to plugin.
     *
     * @param id            The message id
     * @param data          The message data
     * @return              Object or null
     */
    Object onMessage(String id, Object data);

    /**
     * Checks whether the app holds the given permission.
     *
     * @return              true if app has permission
     */
    boolean hasPermission(String permission);

    /**
     * @param module        The module that receives the result.
     * @param requestCode   The code to use to reference this permission request.
     * @param permissions   The requested permissions.
     */
    void requestPermissions(BraavosModule module, int requestCode, String [] permissions);

    /**
     * Launch an activity for which you would like a result when it finished. When this activity exits,
     * your onActivityResult() method will be called.
     *
     * @param command           The command object
     * @param intent            The intent to start
     * @param requestCode       The request code that is passed to callback to identify the activity
     */
    void startActivityForResult(BraavosModule command, Intent intent, int requestCode);

    /**
     * Called when an activity you launched exits, giving you the requestCode you started it with,
     * the resultCode it returned, and any additional data from it.
     *
     * @param requestCode       The request code originally supplied to startActivityForResult(),
     *                          allowing you to identify who this result came from.
     * @param resultCode        The integer result code returned by the child activity through its setResult().
     * @param intent
     */
    void onActivityResult(int requestCode, int resultCode, Intent intent);

    /**
     * Counterpart of requestPermissions. It passes the outcome for requestCode to the module that
     * asked, and may throw JSONException from that module.
     */
    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException;

    /**
     * A helper method to get an ExecutorService that can be used to perform background work.
     *
     * @return
     */
    ExecutorService getExecutorService();
}
