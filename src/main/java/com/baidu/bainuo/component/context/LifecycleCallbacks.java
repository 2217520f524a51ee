/*
 * Lifecycle events a host forwards to listeners; only onStop and onDestroy have empty defaults, so
 * implementers must supply the other seven.
 */
package com.baidu.bainuo.component.context;

import com.baidu.bainuo.component.util.Bridgeable;

public interface LifecycleCallbacks extends Bridgeable {
	void onStart();

	void onStatusChanged(int loadStatus);

	void onResume();

	void onPause();

	void onShow();

	void onHide();

	boolean onBackPressed();

	default void onStop() {
	}

	default void onDestroy() {
	}
}
