/*
 * Describes one page of a component: its name, a file relative to a base directory, a login flag
 * and optional preload and prehttp JSON arrays. The file URL and path are derived lazily from the
 * base directory and cached in fields. Those cached values are parcelled too, so a rebuilt
 * instance returns the same strings. getCachedFileUrl rewrites the cached URL to point into
 * DebugCompRepository's cache directory, which then changes what getFileUrl and getUrl return.
 */
package com.baidu.bainuo.component.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class PageInfo implements Parcelable {
    private String name;
    private String file;
    private boolean login;
    private JSONArray preload;
    private JSONArray prehttp;
    /**
     * Starts as the same array object as preload until setPreloadOverride replaces it.
     */
    private JSONArray preloadOverride;
    private String fileUrl;
    private String filePath;
    private String baseDir;
    /**
     * Text copy of prehttp, kept so getPrehttpArray can hand out fresh arrays.
     */
    private String prehttpJson;

    public PageInfo(JSONObject pageJson, String baseDir) throws JSONException {
        // name and file are required; login defaults to false when absent.
        this.name = pageJson.getString("name");
        this.file = pageJson.getString("file");
        this.login = pageJson.optBoolean("login");
        this.preload = pageJson.optJSONArray("preload");
        this.prehttp = pageJson.optJSONArray("prehttp");
        if (this.prehttp != null) {
            this.prehttpJson = this.prehttp.toString();
        }
        this.preloadOverride = this.preload;
        this.baseDir = baseDir;
    }

    public JSONArray getPreload() {
        return preload;
    }

    public JSONArray getPrehttp() {
        return prehttp;
    }

    /**
     * Parses a new array on every call, so callers may modify it without touching prehttp; returns
     * null when there is no prehttp.
     */
    public JSONArray getPrehttpArray() {
        if (prehttpJson != null) {
            try {
                return new JSONArray(prehttpJson);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    public JSONArray getPreloadOverride() {
        return preloadOverride;
    }

    public String getName() {
        return name;
    }

    public String getFile() {
        return file;
    }

    /**
     * 页面的地址（同 getFileUrl）
     */
    public String getUrl() {
        return getFileUrl();
    }

    public String getFileUrl() {
        if (TextUtils.isEmpty(fileUrl)) {
            String dir = baseDir;
            if (dir != null && !dir.endsWith(File.separator)
                    && file != null && !file.startsWith(File.separator)) {
                dir = dir + File.separator;
            }
            fileUrl = "file://" + dir + file;
        }
        return fileUrl;
    }

    public String getFilePath() {
        // Same joining rule as getFileUrl, without the file scheme, also computed once and cached.
        if (TextUtils.isEmpty(filePath)) {
            String dir = baseDir;
            if (dir != null && !dir.endsWith(File.separator)
                    && file != null && !file.startsWith(File.separator)) {
                dir = dir + File.separator;
            }
            filePath = dir + file;
        }
        return filePath;
    }

    public void setPreloadOverride(@SuppressWarnings("TypeMayBeWeakened") JSONArray preloadOverride) {
        this.preloadOverride = preloadOverride;
    }

    public boolean isLogin() {
        return login;
    }

    @Override
    public String toString() {
        return "{" +
                "name:" + name +
                ", file:" + file +
                ", login:" + login +
                "}";
    }

    protected PageInfo(Parcel in) {
        this.name = in.readString();
        this.file = in.readString();
        // login is stored inverted, 0 for true, matching writeToParcel.
        this.login = in.readInt() == 0;
        this.baseDir = in.readString();
        this.preload = readJsonArray(in);
        this.preloadOverride = readJsonArray(in);
        this.fileUrl = in.readString();
        this.filePath = in.readString();
        this.prehttp = readJsonArray(in);
        this.prehttpJson = in.readString();
    }

    /**
     * Absent and malformed text both yield null.
     */
    private static JSONArray readJsonArray(Parcel in) {
        JSONArray array;
        try {
            String temp = in.readString();
            array = temp != null ? new JSONArray(temp) : null;
        } catch (JSONException e) {
            array = null;
        }
        return array;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeString(file);
        out.writeInt(login ? 0 : 1);
        out.writeString(baseDir);
        out.writeString(this.preload == null ? null : this.preload.toString());
        out.writeString(this.preloadOverride == null ? null : this.preloadOverride.toString());
        out.writeString(this.fileUrl);
        out.writeString(this.filePath);
        out.writeString(this.prehttp != null ? this.prehttp.toString() : null);
        out.writeString(this.prehttpJson);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PageInfo> CREATOR = new PageInfoCreator();

    public boolean isFileExists() {
        File file = new File(getFilePath());
        return file.exists() && file.isFile();
    }

    public boolean isFileCached(String level) {
        boolean isFileCached = false;
        String cachedDir = DebugCompRepository.getCacheDir();
        if (!TextUtils.isEmpty(cachedDir)) {
            // level and file are joined with no separator between them, so one of them must supply
            // it.
            File file = new File(cachedDir + File.separator + File.separator + level + this.file);
            isFileCached = file.exists() && file.isFile();
        }
        return isFileCached;
    }

    public String getCachedFileUrl(String level) {
        String cachedDir = DebugCompRepository.getCacheDir();
        if (!TextUtils.isEmpty(cachedDir)) {
            // Overwrites the cached fileUrl; when the cache directory is empty, returns whatever
            // fileUrl already holds, which may be null.
            fileUrl = "file://" + cachedDir + File.separator + level + file;
        }
        return fileUrl;
    }
}
