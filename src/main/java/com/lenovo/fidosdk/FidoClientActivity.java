/*
 * On creation, launches the first installed FIDO UAF client that resolves for the client JSON
 * type, sending a UAF_OPERATION request with empty channel bindings and an empty message. It then
 * logs the message extra the client returns. If no activity matches, nothing is launched and the
 * activity just stays open.
 */
package com.lenovo.fidosdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;

import java.util.List;

public class FidoClientActivity extends Activity {
	private static final String TAG = FidoClientActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PackageManager pm = getApplicationContext().getPackageManager();

		Intent intentLookup = new Intent();
		intentLookup.setAction("org.fidoalliance.intent.FIDO_OPERATION");
		intentLookup.setType("application/fido.uaf_client+json");
		
		List<ResolveInfo> list = pm.queryIntentActivities(intentLookup, 64);
		if (list != null && list.size() != 0) {
		    try {
		        // A missing package only skips this log line; the launch below still goes ahead
		        // with the same entry.
		        PermissionInfo[] permissions = pm.getPackageInfo(list.get(0).activityInfo.applicationInfo.packageName, PackageManager.GET_PERMISSIONS).permissions;
		            Log.i(TAG, "Checking FIDO UAF client with packagename, " +list.get(0).activityInfo.applicationInfo.packageName);
		    } catch (PackageManager.NameNotFoundException e) {
		        //package not found
		    }
			ResolveInfo resolveInfo = list.get(0);// 可能返回多个值
			ComponentName cn = new ComponentName(
					resolveInfo.activityInfo.applicationInfo.packageName,
					resolveInfo.activityInfo.name);
			// An explicit component with the same MIME type targets only the first match, even
			// when several clients resolve.
			Intent implicit = new Intent(Intent.ACTION_MAIN);
			implicit.setComponent(cn);
			implicit.setType("application/fido.uaf_client+json");
			implicit.putExtra("UAFIntentType",
					"UAF_OPERATION");
			implicit.putExtra("channelBindings",
					"");
			implicit.putExtra("message", "");
			startActivityForResult(implicit, 123);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request and result codes are not checked, so any returned intent that carries a message
		// is logged, including cancelled results.
		if (null != data && data.getStringExtra("message") != null) {
			Log.e(TAG,data.getStringExtra("message"));
		}
	}
}
