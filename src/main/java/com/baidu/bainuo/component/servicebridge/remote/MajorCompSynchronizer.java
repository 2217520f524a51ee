/*
 * Main-process end of the loader bridge. It forwards every ComponentLoader call to the real loader
 * and decodes loader requests from other processes in doCallback. Each listener request gets a
 * CallbackProxy bound to the caller's token, so progress and finish events are serialized and sent
 * back to that same token as codes 21 and 22.
 */
package com.baidu.bainuo.component.servicebridge.remote;

import com.baidu.bainuo.component.install.ComponentLoader;
import com.baidu.bainuo.component.download.ComponentInstaller;
import com.baidu.bainuo.component.servicebridge.action.ActionStub;
import com.baidu.bainuo.component.servicebridge.codec.ObjectParser;
import com.baidu.tuan.core.util.Log;

class MajorCompSynchronizer implements ComponentLoader {

    public static final String TAG = "MajorCompSynchronizer";

    /**
     * Turns listener events into messages addressed to one remote token; the receiving side
     * matches them to its stored listener by that token.
     */
    private class CallbackProxy implements LoadListener {

        private final String token;

        private CallbackProxy(String token) {
            this.token = token;
        }

        @Override
        public void onProgress(String componentId, int total, long downloaded, long progress) {
            // Sends the four values in this order, because the other process checks the array
            // length and casts each element by its position.
            compManager.dispatchBytesTo(token, 21, ObjectParser
                    .serializeValue(new Object[] {componentId, total, downloaded, progress}));
        }

        @Override
        public void onFinished(String componentId, boolean result, ComponentInstaller.InstallResult installResult) {
            compManager.dispatchBytesTo(token, 22,
                    ObjectParser.serializeValue(new Object[] {componentId, result, installResult}));
        }
    }

    private final ActionStub compManager;
    private final ComponentLoader delegate;

    MajorCompSynchronizer(ActionStub compManager, ComponentLoader delegate) {
        this.compManager = compManager;
        this.delegate = delegate;
    }

    @Override
    public void setLoadListener(LoadListener listener) {
        delegate.setLoadListener(listener);
    }

    @Override
    public void loadComponent(String id, LoadListener l) {
        delegate.loadComponent(id, l);
    }

    @Override
    public boolean isInstalled(String id) {
        return delegate.isInstalled(id);
    }

    @Override
    public boolean isReady() {
        return delegate.isReady();
    }

    @Override
    public void reloadComponent(String id, LoadListener l) {
        delegate.reloadComponent(id, l);
    }

    byte[] doCallback(String token, int actionCode, byte[] param) {

        Object pp = ObjectParser.deserialize(param);

        Log.d(TAG, "doCallback token " + token + " actionCode " + actionCode + " param " + pp);

        // Without a token no reply could be routed back, so the request is logged and answered
        // with null.
        if (token == null || token.isEmpty()) {
            return null;
        }

        switch (actionCode) {
            case 17:
                setLoadListener(new CallbackProxy(token));
                break;

            // Code 19 serves two queries: a String parameter asks isInstalled for that id, and any
            // non-String parameter asks isReady.
            case 19:
                if (String.class.isInstance(pp)) {
                    return ObjectParser.serializeValue(isInstalled((String)pp));
                }
                else {
                    return ObjectParser.serializeValue(isReady());
                }

            case 18:
                if (String.class.isInstance(pp)) {
                    // Each load gets a fresh proxy so that its events reach only the requesting
                    // token.
                    loadComponent((String)pp, new CallbackProxy(token));
                }
                else {
                    Log.e(TAG, "ACTION_CODE_SYNCER_SYNC_WITH_COMP_ID param type error!");
                }
                break;

            case 20:
                if (String.class.isInstance(pp)) {
                    reloadComponent((String)pp, new CallbackProxy(token));
                }
                else {
                    Log.e(TAG, "ACTION_CODE_SYNCER_SYNC_WITH_COMP_ID param type error!");
                }
                break;
        }

        return null;
    }
}
