/*
 * Activity that creates its fragment by reflection from the class named in the _fragment extra.
 */
package com.baidu.bainuo.component.context;

import android.text.TextUtils;
import android.util.Log;

public class FragmentLoaderActivity extends AbstractCompActivity {

	public final static String TAG = "comp_loader";

	@Override
	protected CompBaseFragment createFragment() {
		CompBaseFragment ret = null;
		String name = getIntent().getStringExtra("_fragment");
		if (TextUtils.isEmpty(name)) {
			Log.e(TAG, "no any fragment found in the intent.");
			finish();
		} else {
			// As with an empty name, a missing class, a failed construction or a class that is not
			// a CompBaseFragment finishes the activity and returns null.
			try {
				ret = (CompBaseFragment) getClassLoader().loadClass(name).newInstance();
			} catch (Exception e) {
				Log.e(TAG, "failed to instance the fragment", e);
				finish();
				ret = null;
			}
		}
		return ret;
	}
}
