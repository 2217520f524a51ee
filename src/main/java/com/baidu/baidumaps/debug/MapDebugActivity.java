/*
 * Preference screen for debug information. After creation it stores the intent's "BuildNumber"
 * extra in BuildInfo, fills the screen from pref_general, has DeviceInfoPrefController refresh it,
 * and binds a long-press that copies a preference summary to the clipboard. Clicks on the keys
 * "component_info", "crash" and "error" start other debug activities by class name. The whole
 * setup is gated by a constant flag that is true, so it always runs.
 */
package com.baidu.baidumaps.debug;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.baidumaps.debug.settings.DeviceInfoPrefController;
import com.baidu.platform.comapi.util.LogUtil;

import java.util.List;

public class MapDebugActivity extends PreferenceActivity {

    /**
     * isDebugEnabled returns this constant and ignores its context argument.
     */
    private static final boolean DEBUG_ENABLED = true;

    /**
     * Returning false rejects every fragment name, so no fragment can be loaded into this activity
     * by name.
     */
    @Override
    protected boolean isValidFragment(String fragmentName) {
        return false;
    }

    /**
     * Setup runs here, after onCreate has completed, once per creation of the activity.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setupPreferences();
    }

    /**
     * Adds no headers; together with onIsMultiPane returning false, the activity shows only its
     * single preference list.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onBuildHeaders(List<Header> target) { 
   }
    
    private void setupPreferences() {
        if (isDebugEnabled(this)) {
            String buildNumber = "";
            if (getIntent() != null) {
                // getStringExtra returns null when the extra is absent, so the empty default is
                // replaced and BuildInfo then holds null.
                buildNumber = getIntent().getStringExtra("BuildNumber");
            }
            
            // Set before the controller below is created and refreshed.
            BuildInfo.setBuildNumber(buildNumber);

            addPreferencesFromResource(R.xml.pref_general);

            // The controller gets the screen that addPreferencesFromResource has just filled, so
            // this must follow that call.
            DeviceInfoPrefController info = new DeviceInfoPrefController(
                    getPreferenceScreen());
            info.refresh();
            bindItemLongClick();
        }
    }

    private void bindItemLongClick() {
        ListView listView = getListView();
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @SuppressLint("NewApi")
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // True, meaning the long press was consumed, is returned only when a summary was
                // copied.
                boolean result = false;
                ListView listView = (ListView) parent;
                // 获取ListView对应的Adapter
                ListAdapter listAdapter = listView.getAdapter();
                Object obj = listAdapter.getItem(position);
                if (obj != null && obj instanceof Preference) {
                    Preference preference = (Preference)(obj);
                    // Checkbox preferences are skipped, so long-pressing a toggle copies nothing
                    // and the press is not consumed.
                    if (!(obj instanceof CheckBoxPreference)) {
                        result = true;
                        Toast.makeText(getApplication(),"已复制到剪贴板:" + preference.getSummary(), Toast.LENGTH_LONG).show();
                        ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                        // The clip is labelled with the preference key and holds its summary; the
                        // same key and summary pair is logged under the tag "MapDebug".
                        ClipData clip = ClipData.newPlainText(preference.getKey(), preference.getSummary());
                        clipboard.setPrimaryClip(clip);
                        LogUtil.log("MapDebug", preference.getKey() + ":" + preference.getSummary());
                    }
                }

                return result;
            }
        });
    }

    @Override
    public boolean onIsMultiPane() {
        return false;
    }

    private static boolean isDebugEnabled(Context context) {
        return DEBUG_ENABLED;
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // Starts as handled; only the final else branch marks the click as unhandled.
        boolean result = true;
        if ("component_info".equals(preference.getKey())) {
            Intent intent = new Intent();
            // The target is named by its full class name string, so startActivity fails if no
            // activity with that name is declared.
            intent.setClassName(getApplication(), "com.baidu.baidumaps.debug.ComDebugActivity");
            startActivity(intent); 
        } else if ("crash".equals(preference.getKey())) {
            Intent intent = new Intent();
            intent.setClassName(getApplication(), "com.baidu.baidumaps.debug.CrashInfoActivity");
            startActivity(intent); 
        } else if ("error".equals(preference.getKey())) {
            Intent intent = new Intent();
            intent.setClassName(getApplication(), "com.baidu.baidumaps.debug.SearchErrorInfoActivity");
            startActivity(intent); 
        } else {
            // Keys other than the three above return false, reporting the click as not handled
            // here.
            result = false;
        }
        return result;
 }

}
