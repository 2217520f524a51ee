/*
 * Wraps a context whose base can later be swapped by writing ContextWrapper's private mBase field
 * through reflection. Receivers and bound services must be released on the context they were
 * registered with. Each bind or register therefore records the base current at that moment. The
 * matching unbind or unregister goes to that recorded context, or to the current base when none is
 * recorded.
 */
package com.baidu.bainuo.component.context;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;

import com.baidu.bainuo.component.util.Bridgeable;

import java.lang.reflect.Field;
import java.util.WeakHashMap;

/**
 * Context wrapper which can track the registered receivers and bound services when the wrapped context will be changed later.
 */
public class TrackingContext extends ContextWrapper implements Bridgeable {
	/**
	 * Set by initReflection; while it is null, setBaseContext looks the field up on every call.
	 */
	private static Field cachedBaseField;
	private static volatile boolean reflectionReady = false;
	private static volatile boolean reflectionAttempted = false;
	/**
	 * Weak keys let connections and receivers that are no longer referenced elsewhere drop out;
	 * the values are the contexts they were registered on.
	 */
	private final WeakHashMap bindings = new WeakHashMap();

	public TrackingContext(Context context) {
		super(context);
	}

	public boolean setBaseContext(Context context) {
		boolean result = false;

		try {
			Field field = cachedBaseField;
			if (field == null) {
				field = ContextWrapper.class.getDeclaredField("mBase");
				field.setAccessible(true);
			}

			// On failure the base stays as it was and false is returned.
			field.set(this, context);

			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}

	public static boolean initReflection() {

		// After the first attempt, calls return its outcome without probing again.
		if (reflectionAttempted)
			return reflectionReady;

		reflectionAttempted = true;

		try {
			TrackingContext context = new TrackingContext(new ContextWrapper(null));
			cachedBaseField = TrackingContext.class.getSuperclass().getDeclaredField("mBase");
			cachedBaseField.setAccessible(true);
			// Writing the field on a throwaway instance proves that access works before the field
			// is kept for setBaseContext.
			cachedBaseField.set(context, context);

			reflectionReady = true;
		} catch (Exception e) {
			e.printStackTrace();
			cachedBaseField = null;
			reflectionReady = false;
		}

		return reflectionReady;
	}


	@Override
	public boolean bindService(Intent service, ServiceConnection conn, int flags) {
		Context base = getBaseContext();

		if (base != null)
			bindings.put(conn, base);

		return super.bindService(service, conn, flags);
	}

	@Override
	public void unbindService(ServiceConnection conn) {
		// Unbinds through the recorded context and forgets it; connections that were never
		// recorded go to the current base.
		Context base = (Context) bindings.get(conn);

		if (base != null) {
			base.unbindService(conn);
			bindings.remove(conn);
		} else
			super.unbindService(conn);
	}

	@Override
	public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		Context base = getBaseContext();

		if (base != null)
			bindings.put(receiver, base);

		return super.registerReceiver(receiver, filter);
	}

	@Override
	public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler) {
		Context base = getBaseContext();

		if (base != null)
			bindings.put(receiver, base);

		return super.registerReceiver(receiver, filter, broadcastPermission, scheduler);
	}

	@Override
	public void unregisterReceiver(BroadcastReceiver receiver) {
		Context base = (Context) bindings.get(receiver);

		if (base != null) {
			base.unregisterReceiver(receiver);
			bindings.remove(receiver);
		} else
			super.unregisterReceiver(receiver);
	}
}
