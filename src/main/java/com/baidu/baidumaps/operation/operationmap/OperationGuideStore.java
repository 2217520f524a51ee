/*
 * Remembers per name whether a guide should still be shown, in the preferences file named
 * operation_map_config, through a lazily created single instance.
 */
package com.baidu.baidumaps.operation.operationmap;

import android.text.TextUtils;

import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.map.config.Preferences;

public class OperationGuideStore {

	private Preferences prefs;

	private static final String GUIDE_SHOW_KEY = "operation_guide_show";

	public static OperationGuideStore getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private OperationGuideStore() {
		// Runs once, on the first getInstance call, because the holder class is only loaded then.
		prefs = Preferences.build(AppContextHolder.getContext(), "operation_map_config");
	}
	
	public void markGuideShown(String name){
		// Storing false means that shouldShowGuide returns false for this name from now on.
		prefs.putBoolean(name, false);
	}
	
	public boolean shouldShowGuide(String name){
		
		// An empty or null name never shows a guide; any other name not yet marked defaults to
		// true.
		if(TextUtils.isEmpty(name)) return false;
		return prefs.getBoolean(name, true);
	}

	private static class InstanceHolder {

		private static final OperationGuideStore INSTANCE = new OperationGuideStore();
	}

}
