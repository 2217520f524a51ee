/*
 * Finds components for debugging among the subdirectories of the app's external files directory,
 * each expected to hold a config.json. findComponent scans the directories in listing order,
 * parses each config into a LocalComponent tied to its directory name, and returns the first one
 * whose id matches; directories that cannot be read or parsed are logged and skipped. The
 * directory path lives in a static field set by the constructor, so every instance and getCacheDir
 * share it. The listing, existence and write methods return fixed values and never touch the
 * files.
 */
package com.baidu.bainuo.component.model;

import android.content.Context;

import com.baidu.bainuo.component.install.ComponentStore;
import com.baidu.bainuo.component.util.IoUtils;
import com.baidu.tuan.core.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>repository for debug components, read from the config.json of each directory
 * in the app's external files directory. a missing url field is set to an empty string.
 */
public final class DebugCompRepository implements ComponentStore {

    private Context context;
    /**
     * Assigned only when getExternalFilesDir returns non-null, so a later instance never clears a
     * path set earlier.
     */
    private static String cacheDir;

    /**
     * @return the app's external files directory path, or null if not available.
     */
    public static String getCacheDir() {
        return cacheDir;
    }

    public DebugCompRepository(Context context) {
        this.context = context;
        File file = context.getExternalFilesDir(null);
        if (file != null) {
            cacheDir = file.getAbsolutePath();
        }
    }

    @Override
    public final Component findComponent(String compid) throws ConfigException {
        boolean found = false;
        Component component = null;
        FileInputStream fis = null;
        // Before any instance has been constructed, or when external storage is unavailable, the
        // path is null and nothing is searched.
        if (cacheDir == null) {
            return null;
        }
        String list[] = new File(cacheDir).list();
        if (list == null) {
            return null;
        }
        for (String comp : list) {
            try {
                File dir = new File(cacheDir + File.separator + comp);
                if (dir.isDirectory()) {
                    File configFile = new File(dir.getAbsolutePath() + File.separator + "config.json");
                    // A directory without config.json throws FileNotFoundException, which the
                    // catch below logs before moving on to the next directory.
                    fis = new FileInputStream(configFile);
                    JSONObject jsonObject = readJson(fis);
                    if (!jsonObject.has("url")) {
                        jsonObject.put("url", "");
                    }
                    // The directory name is passed alongside the parsed config when the component
                    // is built.
                    component = new LocalComponent(jsonObject, comp);
                    String id = component.getId();
                    if (id.equals(compid)) {
                        found = true;
                        break;
                    }
                }
            } catch (Exception e) {
                Log.w("comp_debug", "read debug comp error.", e);
            } finally {
                // Each config stream is closed before the next directory is tried.
                IoUtils.closeQuietly(fis);
            }
        }
        // The found flag prevents returning the last component parsed when none of them matched.
        if (found) {
            return component;
        }
        return null;
    }

    /**
     * read json from input stream.
     */
    private static JSONObject readJson(InputStream inputStream) throws IOException, JSONException {
        // Reads the whole stream in 4 KB chunks through a reader using the platform default
        // charset.
        StringBuffer sb = new StringBuffer();
        int len = -1;
        char[] buffer = new char[1024 * 4];
        InputStreamReader reader = new InputStreamReader(inputStream);
        while ((len = reader.read(buffer)) != -1) {
            sb.append(buffer, 0, len);
        }
        return new JSONObject(sb.toString());
    }

    @Override
    public final Component getComponent(String compid) {
        Component component = null;
        try {
            component = findComponent(compid);
        } catch (ConfigException e) {
            e.printStackTrace();
        }
        return component;
    }

    @Override
    public final List listComponents() throws ConfigException {
        return null;
    }

    @Override
    public final boolean hasComponent(String compid) {
        return false;
    }

    @Override
    public final List listAllComponents() {
        return null;
    }

    @Override
    public final boolean saveComponent(Component component) throws ComponentException {
        return true;
    }

    @Override
    public final boolean removeComponent(Component component) {
        return true;
    }
}
