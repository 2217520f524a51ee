/*
 * Serves the ISDKInstanceInterfaces Binder calls by forwarding nearly every one, through
 * reflection, to an object built from a class in a plugin loaded at run time. The constructor
 * loads the plugin through PluginMgr, creates that object from the plugin's class loader,
 * registers its class with ReflectionCache, and then registers a receiver for connectivity
 * changes. Each forwarding method names the target method and its exact parameter types.
 * Exceptions are printed and dropped, so on failure a call does nothing and getters return null or
 * false. getSdkVersion and checkPluginUpdate go to PluginMgr instead of the plugin object.
 */
package com.meizu.statsapp.v3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.RemoteException;

import com.meizu.statsapp.v3.plugin.PluginMgr;
import com.meizu.statsapp.v3.utils.log.Logger;
import com.meizu.statsapp.v3.utils.reflect.ReflectHelper;
import com.meizu.statsapp.v3.utils.reflect.ReflectionCache;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

class SDKInstanceStub extends ISDKInstanceInterfaces.Stub {
    private static final String TAG = SDKInstanceStub.class.getSimpleName();
    private PluginMgr pluginMgr;
    /**
     * This class must exist in the plugin and declare a constructor taking Context, int, String,
     * String, String, or construction below fails.
     */
    private final String IMPL_CLASS = "com.meizu.statsapp.v3.lib.plugin.sdk.SDKInstanceImpl";
    /**
     * Stays null if any step in the constructor's try block fails. Later forwarding calls then
     * pass null to ReflectHelper.invoke, and whatever that throws is caught in each method.
     */
    private Object sdkInstanceImpl;

    public SDKInstanceStub(Context context, int pkgType, String pkgKey, String jsonParams) {
        // Checked before the plugin is loaded, because the context is needed both to load the
        // plugin and to register the receiver.
        if (context == null) {
            throw new IllegalArgumentException("The context is null!");
        }
        long startTime = System.currentTimeMillis();
        pluginMgr = new PluginMgr(context);
        // The plugin class loader is asked for only after loadPlugin has run.
        pluginMgr.loadPlugin();

        try {
            //get sdkInstanceImpl object from plugin class loader
            Class sdkInstanceImplCls = pluginMgr.getDexClassLoader().loadClass(IMPL_CLASS);
            //reflection
            final Constructor<?> ctor = sdkInstanceImplCls.getDeclaredConstructor(new Class[]{
                    Context.class, int.class, String.class, String.class, String.class});
            // Lets the constructor be called even if it is not public.
            ctor.setAccessible(true);
            // Arguments follow the parameter types in order. pkgType is boxed into the Object
            // array and unboxed by reflection to match int.class, and the last value is the plugin
            // version PluginMgr reports as used.
            sdkInstanceImpl = ctor.newInstance(new Object[]{context, pkgType, pkgKey,jsonParams, pluginMgr.getUsedVersion()});

            // Records the plugin class loader together with the class name of the new object.
            ReflectionCache.build().addExtra(pluginMgr.getDexClassLoader(), sdkInstanceImpl.getClass().getName());
            Logger.d(TAG, "##### SDKInstanceStub, " + (System.currentTimeMillis() - startTime));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // Runs whether or not the plugin object was created.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        Receiver receiver = new Receiver();
        context.registerReceiver(receiver, filter);
        Logger.d(TAG, "##### SDKInstanceStub complete, " + (System.currentTimeMillis() - startTime));
    }

    /**
     * Reacts only by logging whether the device is online; it changes no state here.
     */
    private class Receiver extends BroadcastReceiver {
        // Logs network connection changes.
        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the action again, so any other intent that reaches this receiver is ignored.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                ConnectivityManager connectivityManager =
                        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // getActiveNetworkInfo throws SecurityException when the app lacks the
                // network-state permission, which is caught and logged instead of crashing the
                // broadcast.
                try {
                    NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
                    // A null NetworkInfo means no active network and counts as offline, like a
                    // network that exists but is not connected.
                    boolean online = netInfo != null && netInfo.isConnected();
                    Logger.d(TAG, "SDKInstanceStub connection online:" + online);
                } catch (SecurityException e) {
                    Logger.e(TAG, "Security exception checking connection:" + e.toString());
                }
            }
        }
    }

    @Override
    public void onEvent(String eventName, String label, Map attributes) throws RemoteException {
        try {
            // The Class array must match the plugin method's declared parameters exactly, or the
            // lookup fails and the event is silently dropped.
            ReflectHelper.invoke(sdkInstanceImpl, "onEvent", new Class[]{String.class, String.class, Map.class},
                    new Object[]{eventName, label, attributes});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onEventRealtime(String eventName, String label, Map attributes) throws RemoteException {
        try {
            ReflectHelper.invoke(sdkInstanceImpl, "onEventRealtime", new Class[]{String.class, String.class, Map.class},
                    new Object[]{eventName, label, attributes});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEventLib(String eventName, String label, Map attributes,String pkgName) throws RemoteException {
        try {
            // The Lib variants pass the package name as a fourth String argument.
            ReflectHelper.invoke(sdkInstanceImpl, "onEventLib", new Class[]{String.class, String.class, Map.class,String.class},
                    new Object[]{eventName, label, attributes,pkgName});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onEventRealtimeLib(String eventName, String label, Map attributes,String pkgName) throws RemoteException {
        try {
            ReflectHelper.invoke(sdkInstanceImpl, "onEventRealtimeLib", new Class[]{String.class, String.class, Map.class,String.class},
                    new Object[]{eventName, label, attributes,pkgName});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLog(String logName, Map attributes) throws RemoteException {
        try {
            ReflectHelper.invoke(sdkInstanceImpl, "onLog", new Class[]{String.class, Map.class},
                    new Object[]{logName, attributes});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onLogRealtime(String logName, Map attributes) throws RemoteException {
        try {
            ReflectHelper.invoke(sdkInstanceImpl, "onLogRealtime", new Class[]{String.class, Map.class},
                    new Object[]{logName, attributes});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackgroundUse(long startTime, long endTime, long getDuration) throws RemoteException {
        try {
            // The long.class entries select a method with primitive parameters, while the values
            // travel boxed as Long in the Object array.
            ReflectHelper.invoke(sdkInstanceImpl, "onBackgroundUse", new Class[]{long.class, long.class, long.class},
                    new Object[]{startTime, endTime, getDuration});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageStart(String pageName) throws RemoteException {
        try {
            ReflectHelper.invoke(sdkInstanceImpl, "onPageStart", new Class[]{String.class},
                    new Object[]{pageName});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageStop(String pageName) throws RemoteException {
        try {
            ReflectHelper.invoke(sdkInstanceImpl, "onPageStop", new Class[]{String.class},
                    new Object[]{pageName});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void flush() throws RemoteException {
        try {
            // Empty arrays select and call the method with no parameters.
            ReflectHelper.invoke(sdkInstanceImpl, "flush", new Class[]{},
                    new Object[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setSource(String s) throws RemoteException {
        try {
            ReflectHelper.invoke(sdkInstanceImpl, "setSource", new Class[]{String.class},
                    new Object[]{s});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getSource() throws RemoteException {
        Object result = null;
        try {
            result = ReflectHelper.invoke(sdkInstanceImpl, "getSource", new Class[]{},
                    new Object[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }
        // null comes back either when the call failed or when the plugin returned null; any other
        // result is turned into text with toString.
        if(result != null){
            return result.toString();
        }
        return null;
    }

    @Override
    public void setActive(boolean running) throws RemoteException {
        try {
            ReflectHelper.invoke(sdkInstanceImpl, "setActive", new Class[]{boolean.class},
                    new Object[]{running});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setDebug(boolean enable) throws RemoteException {
        try {
            ReflectHelper.invoke(sdkInstanceImpl, "setDebug", new Class[]{boolean.class},
                    new Object[]{enable});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isActive() throws RemoteException {
        Object result = null;
        boolean val = false;
        try {
            result = ReflectHelper.invoke(sdkInstanceImpl, "isActive", new Class[]{},
                    new Object[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(result != null){
            // Unboxes a Boolean result. A result of any other type would throw ClassCastException
            // here, outside the try block, and the exception would reach the caller.
            val = (boolean)result;
        }
        return val;
    }

    @Override
    public boolean isDebug() throws RemoteException {
        Object result = null;
        boolean val = false;
        try {
            result = ReflectHelper.invoke(sdkInstanceImpl, "isDebug", new Class[]{},
                    new Object[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(result != null){
            val = (boolean)result;
        }
        return val;
    }

    @Override
    public String getSdkVersion() throws RemoteException{
        // Read from PluginMgr, the same source as the version handed to the plugin constructor, so
        // it needs no reflective call.
        return pluginMgr.getUsedVersion();
    }

    @Override
    public void setAttributes(Map map) throws RemoteException {
        try {
            // Forwards to a method with a different name, addSubjectPropertyMap, and always passes
            // the fixed key "event_attrib" together with the given map.
            ReflectHelper.invoke(sdkInstanceImpl, "addSubjectPropertyMap", new Class[]{String.class, Map.class},
                    new Object[]{"event_attrib", map});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setBulkLimit(int limit) throws RemoteException {
        try {
            // int.class matches a primitive int parameter; limit travels boxed as Integer.
            ReflectHelper.invoke(sdkInstanceImpl, "setBulkLimit", new Class[]{int.class},
                    new Object[]{limit});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getSessionId() throws RemoteException {
        Object result = null;
        try {
            result = ReflectHelper.invoke(sdkInstanceImpl, "getSessionId", new Class[]{},
                    new Object[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(result != null){
            return result.toString();
        }
        return null;
    }

    @Override
    public String getUMID() throws RemoteException {
        Object result = null;
        try {
            result = ReflectHelper.invoke(sdkInstanceImpl, "getUMID", new Class[]{},
                    new Object[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(result != null){
            return result.toString();
        }
        return null;
    }

    @Override
    public String getFlymeUID() throws RemoteException {
        Object result = null;
        try {
            result = ReflectHelper.invoke(sdkInstanceImpl, "getFlymeUID", new Class[]{},
                    new Object[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result != null) {
            return result.toString();
        }
        return null;
    }

    public void checkPluginUpdate() throws RemoteException {
        // Goes straight to PluginMgr, not to the plugin object, so it still runs even if the
        // plugin object was never created.
        pluginMgr.update();
    }

    public void checkConfigUpdate() throws RemoteException {
        try {
            // Forwards to the plugin method named updateConfig, which takes no arguments.
            ReflectHelper.invoke(sdkInstanceImpl, "updateConfig", new Class[]{},
                    new Object[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setCtaOkFlag() throws RemoteException {
        try {
            // Forwards a call with no arguments; any failure is printed and nothing is reported
            // back.
            ReflectHelper.invoke(sdkInstanceImpl, "setCtaOkFlag", new Class[]{},
                    new Object[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onForeground() throws RemoteException {
        try {
            // The foreground and background notices carry no data; the plugin object receives only
            // the call itself.
            ReflectHelper.invoke(sdkInstanceImpl, "onForeground", new Class[]{},
                    new Object[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackground() throws RemoteException {
        try {
            ReflectHelper.invoke(sdkInstanceImpl, "onBackground", new Class[]{},
                    new Object[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
