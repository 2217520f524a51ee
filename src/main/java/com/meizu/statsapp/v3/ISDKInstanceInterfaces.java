package com.meizu.statsapp.v3;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

/**
 * Binder contract of one stats SDK instance. The instance lives in this process, so asInterface
 * hands back the local object.
 */
public interface ISDKInstanceInterfaces extends IInterface {

    void onEvent(String eventName, String label, Map attributes) throws RemoteException;

    void onEventRealtime(String eventName, String label, Map attributes) throws RemoteException;

    void onEventLib(String eventName, String label, Map attributes, String pkgName) throws RemoteException;

    void onEventRealtimeLib(String eventName, String label, Map attributes, String pkgName) throws RemoteException;

    void onLog(String logName, Map attributes) throws RemoteException;

    void onLogRealtime(String logName, Map attributes) throws RemoteException;

    void onBackgroundUse(long startTime, long endTime, long getDuration) throws RemoteException;

    void onPageStart(String pageName) throws RemoteException;

    void onPageStop(String pageName) throws RemoteException;

    void flush() throws RemoteException;

    void setSource(String s) throws RemoteException;

    String getSource() throws RemoteException;

    void setActive(boolean running) throws RemoteException;

    void setDebug(boolean enable) throws RemoteException;

    boolean isActive() throws RemoteException;

    boolean isDebug() throws RemoteException;

    String getSdkVersion() throws RemoteException;

    void setAttributes(Map map) throws RemoteException;

    void setBulkLimit(int limit) throws RemoteException;

    String getSessionId() throws RemoteException;

    String getUMID() throws RemoteException;

    String getFlymeUID() throws RemoteException;

    void setCtaOkFlag() throws RemoteException;

    void onForeground() throws RemoteException;

    void onBackground() throws RemoteException;

    public static abstract class Stub extends Binder implements ISDKInstanceInterfaces {

        private static final String DESCRIPTOR = "com.meizu.statsapp.v3.ISDKInstanceInterfaces";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISDKInstanceInterfaces asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ISDKInstanceInterfaces) {
                return (ISDKInstanceInterfaces) iin;
            }
            return null;
        }

        public IBinder asBinder() {
            return this;
        }
    }
}
