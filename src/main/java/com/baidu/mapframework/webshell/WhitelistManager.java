/*
 * Decides whether a URL's host is on a downloaded domain whitelist. Cloud control pushes the
 * list's download URL and version into preferences. checkUrl compares that version with the last
 * one downloaded; it fetches the list file when that version is newer or the file is missing, and
 * otherwise checks against the local file. The answer goes to a WhitelistListener, at once for
 * local checks and from the HTTP callback after a download. The file's lines are read into memory
 * once and reused until a new download discards them.
 */
package com.baidu.mapframework.webshell;

import android.text.TextUtils;

import com.baidu.baidumaps.ugc.UgcServiceLocator;
import com.baidu.baidumaps.ugc.usercenter.http.BMRequest;
import com.baidu.mapframework.common.cloud.CloudController;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpResponseHandler;
import com.baidu.mapframework.commonlib.utils.IOUitls;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.cloudcontrol.CloudControlListener;
import com.baidu.platform.comapi.map.config.Preferences;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class WhitelistManager implements CloudControlListener {

	private static final String WHITELIST_KEY = "webshell_whitelist";
	private static final String CONFIG_KEY = "webshell_config";
	private static final String KEY_URL = "url";
	private static final String KEY_LAST_VERSION = "last_version";
	private static final String KEY_CURRENT_VERSION = "current_version";
	public static final String WHITELIST_PATH = SysOSAPIv2.getInstance().getOutputDirPath() + File.separator + "ExampleApp/whitelist.dat";
	
	/**
	 * Null means the file must be read again before the next check.
	 */
	private List<String> whitelist;
	private WhitelistListener listener;
	private Preferences prefs = Preferences.build(AppContextHolder.getContext(), CONFIG_KEY);
	
	/**
	 * Both values are read before either is stored, so a reply missing "url" or "ver" leaves the
	 * preferences unchanged.
	 */
	@Override
	public void onCloudControlResult(String moduleName, JSONObject json) {
		if (!TextUtils.isEmpty(moduleName) && json != null) {
			try {
				String url = json.getString(KEY_URL);
				int version = json.getInt("ver");
				prefs.putString(KEY_URL, url);
				prefs.putInt(KEY_CURRENT_VERSION, version);
			} catch (JSONException e) {
			}
		}
	}

	public static void register() {
		CloudController.getInstance().registerListener(WHITELIST_KEY, new WhitelistManager());
	}

	public static void unregister() {
		CloudController.getInstance().unregisterListener(WHITELIST_KEY, new WhitelistManager());
	}

	public void checkUrl(WhitelistListener listener, String url) {
		this.listener = listener;
		
		// Without a download URL from cloud control, every check reports false.
		String linkUrl = prefs.getString(KEY_URL, "").trim();
		if (TextUtils.isEmpty(linkUrl)) {
			this.listener.onResult(false);
			return;
		}
		
		int lastVersion = prefs.getInt(KEY_LAST_VERSION, 0);
		int currentVersion = prefs.getInt(KEY_CURRENT_VERSION, 0);
		// For example, a last version of 3 and a current version of 4 downloads the list, and 4 is
		// recorded once the download succeeds.
		if (currentVersion > lastVersion) {
			//需要更新
			fetchWhitelist(currentVersion, linkUrl, url);
		} else {
			//版本未更新，判断下本地白名单是否存在
			File file = new File(WHITELIST_PATH);
			if (!file.isFile() || !file.exists()) {
				//拉一遍白名单
				fetchWhitelist(currentVersion, linkUrl, url);
			} else {
				//本地白名单存储
				boolean isList = isAllowed(url);
				this.listener.onResult(isList);
			}
		}
		
	}
	
	private void fetchWhitelist(final int lastVersion, final String linkUrl, final String url) {
		// The listener is captured now so that a later checkUrl that replaces this.listener cannot
		// redirect this download's result.
		final WhitelistListener callback = listener;
		UgcServiceLocator.getInstance().getService(BMRequest.class).getWhitelistFile(linkUrl, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Clearing the cached list makes isAllowed read the fresh file.
				IOUitls.writeToFile(WHITELIST_PATH, responseBody);
				whitelist = null;
				// The version is recorded only after a successful download, so a failed download
				// is retried on the next check.
				prefs.putInt(KEY_LAST_VERSION, lastVersion);
				callback.onResult(isAllowed(url));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				callback.onResult(false);
			}
		});
	}
	
	private void loadWhitelist(String filePath) {
		File file = new File(filePath);
		FileInputStream fin = null;
		InputStreamReader read = null;
		BufferedReader reader = null;
		// The list starts empty, so a missing or unreadable file leaves no allowed domains, and a
		// read failure keeps the lines read up to that point.
		whitelist = new ArrayList<String>();
		try {
			if (!file.isFile() || !file.exists()) {
				return;
			}
	        fin = new FileInputStream(file);
	        read = new InputStreamReader(fin);
	        reader = new BufferedReader(read);
	        String line;
	        // Each line becomes one entry exactly as written, without trimming.
	        while ((line = reader.readLine()) != null) {
	        	whitelist.add(line);
	        }

		} catch (Exception e) {
			return;
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}

				if (read != null) {
					read.close();
				}

				if (fin != null) {
					fin.close();
				}
			} catch (IOException e) {
			}
		}
	}

	private boolean isAllowed(String url) {
		if (whitelist == null) {
			loadWhitelist(WHITELIST_PATH);
		}
		
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		
		if (!(url.startsWith("http") || url.startsWith("https"))) {
			return false;
		}

		try {
			// A URL that fails to parse makes the check false.
			URL u = new URL(url);
			String host = u.getHost();
			for (String d : whitelist) {
				if (matchesDomain(host, d)) {
					return true;
				}
			}
		} catch (Exception e) {
		}

		return false;
	}

	/**
	 * A domain with a leading dot matches itself and its subdomains; otherwise the host must equal
	 * the domain or end with "." followed by it. With "example.com", host "a.example.com" matches
	 * but "badexample.com" does not. The comparison is case-sensitive.
	 */
	private static boolean matchesDomain(String host, String domain) {
		if (TextUtils.isEmpty(host) || TextUtils.isEmpty(domain)) {
			return false;
		}
		if (domain.startsWith(".")) {
			return host.endsWith(domain) || host.equals(domain.substring(1));
		}
		return host.equals(domain) || host.endsWith("." + domain);
	}

	public interface WhitelistListener {
		void onResult(boolean isAllowed);
	}

}
