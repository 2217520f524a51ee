/*
 * Binds network environment options on a preference screen to the shared NetworkConfig. refresh
 * registers this listener and shows the current passport level, long-link domain and proxy flag.
 * onPreferenceChange stores each new choice and shows a toast asking for an app restart.
 */
package com.baidu.baidumaps.debug.settings;

import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import com.baidu.baidumaps.debug.NetworkConfig;

public class EnvironmentPrefController extends PrefController
                                        implements Preference.OnPreferenceChangeListener{
    public EnvironmentPrefController(@org.jetbrains.annotations.NotNull PreferenceScreen screen) {
        super(screen);
    }

    @Override
    public void refresh() {
        // passport_env and longlink_domain must exist on the screen; only use_mmproxy is
        // null-checked.
        screen.findPreference("passport_env").setOnPreferenceChangeListener(this);
        setPassportEnvSummary(screen.findPreference("passport_env"),
                NetworkConfig.getInstance().getLevel());
        screen.findPreference("longlink_domain").setOnPreferenceChangeListener(this);
        screen.findPreference("longlink_domain")
                .setSummary(NetworkConfig.getInstance().getDefaultDomain());

        CheckBoxPreference pref = (CheckBoxPreference) screen.findPreference("use_mmproxy");
        if (pref != null) {
            pref.setOnPreferenceChangeListener(this);
            pref.setChecked(NetworkConfig.getInstance().isMmproxyEnabled());
        }
    }

    /**
     * Maps levels 0, 1 and 2 to ONLINE, QA and RD; any other level leaves the summary as it was.
     */
    private void setPassportEnvSummary(Preference preference, int env) {
        switch (env) {
            case 0 : preference.setSummary("ONLINE"); break;
            case 1 : preference.setSummary("QA"); break;
            case 2 : preference.setSummary("RD"); break;
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String key = preference.getKey();
        if ("passport_env".equals(key)) {
            // The list preference delivers its entry value as a string. It must parse as a decimal
            // integer, because Integer.valueOf runs before the summary is set.
            String value = (String) newValue;
            NetworkConfig.getInstance().setEnvironment(Integer.valueOf(value));
            // Same mapping as setPassportEnvSummary, applied to the string value.
            if ("0".equals(value)) {
                preference.setSummary("ONLINE");
            } else if ("1".equals(value)) {
                preference.setSummary("QA");
            } else if ("2".equals(value)) {
                preference.setSummary("RD");
            }
            Toast.makeText(screen.getContext(),
                    "Passport 环境设置完毕，重启软件生效!",
                    Toast.LENGTH_SHORT).show();
        } else if ("longlink_domain".equals(key)) {
            String value = (String) newValue;
            NetworkConfig.getInstance().setLongLinkDomain(value);
            Toast.makeText(screen.getContext(),
                    "长链接地址设置完毕，重启软件生效!",
                    Toast.LENGTH_SHORT).show();
        } else if ("use_mmproxy".equals(key)) {
            // The checkbox delivers a Boolean, stored as the proxy flag.
            Boolean value = (Boolean) newValue;
            NetworkConfig.getInstance().setUseMmproxy(value);
            Toast.makeText(screen.getContext(),
                    "MMproxy设置完毕，重启软件生效!",
                    Toast.LENGTH_SHORT).show();
        }
        // Accepting every change lets the preference persist the new value.
        return true;
    }
}
