/*
 * Component whose page list is read from config.json in a named subdirectory of
 * DebugCompRepository's cache directory instead of the component root. The base constructor gets
 * no config text, so the base class parses nothing at construction. getPageFromFile reads and
 * parses the file on first use and caches the pages in pages2.
 */
package com.baidu.bainuo.component.model;

import android.text.TextUtils;

import com.baidu.bainuo.component.util.IoUtils;
import com.baidu.tuan.core.util.Log;

import java.io.File;
import java.io.FileInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalComponent extends Component {
    private String dirName;
    private PageInfo[] pages2;

    public LocalComponent(JSONObject object, String dirName) throws JSONException {
        super(object, null);
        this.dirName = dirName;
    }

    public PageInfo getPageFromFile(String name) {
        if (!TextUtils.isEmpty(name)) {
            if (pages2 == null) {
                String result = "";
                FileInputStream fis = null;
                try {
                    String dir = DebugCompRepository.getCacheDir()
                            + File.separator + dirName;
                    File file = new File(dir, "config.json");
                    fis = new FileInputStream(file);
                    result = IoUtils.readToString(fis);
                } catch (Exception e) {
                    Log.w("debug_comp", "fail to read config from file ", e);
                } finally {
                    IoUtils.closeQuietly(fis);
                }
                // A failed read is not cached, so the next call retries the file.
                if (TextUtils.isEmpty(result)) {
                    return null;
                }
                try {
                    // Page paths still resolve against getConfigDir, not against the cache
                    // directory.
                    pages2 = new PackageConfig(new JSONObject(result), getConfigDir()).getPages();
                } catch (JSONException e) {
                    Log.w("debug_comp", "fail to read conig from json ", e);
                }
            }
            if (pages2 != null) {
                for (PageInfo page : pages2) {
                    if (page.getName().equals(name)) {
                        return page;
                    }
                }
            }
        }
        return null;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    public String getDirName() {
        return dirName;
    }

    /**
     * 调试组件所在的缓存子目录名
     */
    public String loadConfig() {
        // Component.loadConfig is private, so this is an unrelated method, and the base class
        // still calls its own loader.
        return dirName;
    }
}
