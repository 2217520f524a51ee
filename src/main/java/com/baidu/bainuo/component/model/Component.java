/*
 * Describes one downloadable component package built from its JSON descriptor, and lazily attaches
 * the parsed package config that lists its pages, https hosts and webp proxy rules. Config text
 * comes either from the string passed at construction or from config.json under
 * rootDir/id/version, so setDirectories must run before any file read. readConfigFile caches that
 * text in configJson, loadConfig parses it, and setConfig copies pages, https and canPreload from
 * the parsed PackageConfig into this object. getConfig, getPage and isConfigLoaded trigger that
 * load on first use. Instances cross process boundaries as Parcelables, and pages and https are
 * rebuilt from the parcelled config.
 */
package com.baidu.bainuo.component.model;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.bainuo.component.environment.AppEnvironment;
import com.baidu.bainuo.component.util.IoUtils;
import com.baidu.bainuo.component.util.JsonUtils;
import com.baidu.mapframework.component2.download.VersionUtils;
import com.baidu.tuan.core.util.DNSProxyManager;
import com.baidu.tuan.core.util.Log;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"SimplifiableIfStatement", "unused"})
public class Component implements Parcelable {
    private static String baseDir = null;
    // Root under which each component's files live; when it is empty, getConfigDir and
    // getComponentDir return null and no config file is read.
    private static String rootDir = null;
    private String id;
    private String url;
    private String md5;
    private int down;
    private String version;
    private PackageConfig config;
    private String depVersion;
    // 1 marks an archive package (isArchive); any other value does not.
    private int packageType;
    // isForce is true only for the value 1.
    private int force;
    private int card;
    // Defaults to 1 from the descriptor, but setConfig replaces it with the value from the parsed
    // config.
    private int canPreload;
    // Taken from the attached config by setConfig and by the Parcel constructor; null until a
    // config is loaded.
    private PageInfo[] pages;
    private String[] https;
    // The descriptor as received, re-serialized, as returned by getRawJson.
    private String json;
    // Cached config text; once non-empty it takes precedence over config.json, so later loads
    // re-parse this string rather than the disk.
    private String configJson;

    // matchUrlType() 的返回值
    public static final int RESULT_LOCAL = 0;
    public static final int RESULT_UNKNOWN = 1;
    public static final int RESULT_REMOTE = 2;
    public static final int RESULT_FALLBACK = 3;

    // Must run before any file-based config read or path lookup, since instances read these
    // statics at call time rather than capturing them.
    public static void setDirectories(String base, String root) {
        baseDir = base;
        rootDir = root;
    }

    protected Component(String id, String url, String md5, int down, String version,
                        String depVersion, int packageType, int force, int canPreload) {
        // Delegates with card set to 0.
        this(id, url, md5, down, version, depVersion, packageType, force, canPreload, 0);
    }

    protected Component(String id, String url, String md5, int down, String version,
                        String depVersion, int packageType, int force, int canPreload, int card) {
        this.id = id;
        this.url = url;
        this.md5 = md5;
        this.down = down;
        this.version = version;
        this.depVersion = depVersion;
        this.packageType = packageType;
        this.force = force;
        this.canPreload = canPreload;
        this.card = card;
    }

    // id and url are required and throw JSONException when missing; the other keys fall back to
    // defaults, with canPreload defaulting to 1.
    public Component(JSONObject data, String configJson) throws JSONException {
        this.id = data.getString("id");
        this.url = data.getString("url");
        this.md5 = data.optString("md5");
        this.down = data.optInt("down", 0);
        this.version = data.optString("version");
        this.depVersion = data.optString("depversion");
        this.packageType = data.optInt("packagetype", 0);
        this.force = data.optInt("isforce", 0);
        this.card = data.optInt("isCard", 0);
        json = data.toString();
        this.configJson = configJson;
        // Assigned before loadConfig so that a parsed config can overwrite it through setConfig; a
        // config parse failure is only logged, so construction still succeeds.
        this.canPreload = data.optInt("canPreload", 1);
        if (!TextUtils.isEmpty(this.configJson)) {
            loadConfig();
        }
    }

    // Reads the same keys as the org.json constructor, through the Gson tree.
    public Component(JsonObject data, String configJson) throws JsonParseException {
        this.id = JsonUtils.getString(data, "id");
        this.url = JsonUtils.getString(data, "url");
        this.md5 = JsonUtils.getString(data, "md5", "");
        this.down = JsonUtils.getInt(data, "down", 0);
        this.version = JsonUtils.getString(data, "version", "");
        this.depVersion = JsonUtils.getString(data, "depversion", "");
        this.packageType = JsonUtils.getInt(data, "packagetype", 0);
        this.force = JsonUtils.getInt(data, "isforce", 0);
        this.card = JsonUtils.getInt(data, "isCard", 0);
        json = data.toString();
        this.configJson = configJson;
        // Same ordering as the other constructor: loadConfig must follow this assignment for the
        // config's canPreload to take effect.
        this.canPreload = JsonUtils.getInt(data, "canPreload", 1);
        if (!TextUtils.isEmpty(this.configJson)) {
            loadConfig();
        }
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    // Replaces the URL's host with the address DNSProxyManager returns for it; returns null when
    // url is empty, and the unchanged url when the lookup yields nothing or the URL cannot be
    // parsed.
    public String getResolvedUrl() {
        String resolvedURL = null;
        if (!TextUtils.isEmpty(url)) {
            try {
                URL url = new URL(this.url);
                String host = url.getHost();
                String ip = null;
                try {
                    ip = DNSProxyManager.getInstance().getIP(host);
                } catch (Exception e) {
                    // A failed lookup is only logged; ip stays null and the original url is
                    // returned.
                    Log.d("comp_component", e.getMessage(), e);
                }
                if (!TextUtils.isEmpty(ip)) {
                    String full = url.toString();
                    // The host begins after the scheme's double slash, or after the user info plus
                    // its '@' when present. Example: scheme http gives start 7, and user info
                    // "u:p" adds 3 + 1, so the IP goes in at index 11 and the text resumes at 11
                    // plus the host length.
                    int start = full.indexOf("//") + 2;
                    String userInfo = url.getUserInfo();
                    if (userInfo != null) {
                        start += userInfo.length() + 1;
                    }
                    resolvedURL = full.substring(0, start) + ip + full.substring(start + host.length());
                    Log.d("comp_component", "dns proxy:" + resolvedURL);
                } else {
                    resolvedURL = this.url;
                }
            } catch (Exception e) {
                resolvedURL = this.url;
                Log.e("comp_component", e.getMessage(), e);
            }
        }
        return resolvedURL;
    }

    public String getMd5() {
        return md5;
    }

    public boolean isArchive() {
        return packageType == 1;
    }

    public int getDown() {
        return down;
    }

    public String getVersion() {
        return version;
    }

    public String getDepVersion() {
        return depVersion;
    }

    /**
     * 1: archive package
     */
    public int getPackageType() {
        return packageType;
    }

    public boolean isForce() {
        return force == 1;
    }

    public int getCard() {
        return card;
    }

    public boolean isCanPreload() {
        return canPreload == 1;
    }

    @SuppressWarnings("ReturnOfCollectionOrArrayField")
    /**
     * 需要使用https的域名（同 getHttps）
     */
    public String[] getHttpsHosts() {
        return getHttps();
    }

    public String[] getHttps() {
        return https;
    }

    /**
     * 获取 webp 相关配置
     *
     * @return config 中的 webp_proxy 配置，没有则 null
     */
    public CompFilter getWebpProxy() {
        PackageConfig config = getConfig(false);
        return config != null ? config.getWebpProxy() : null;
    }

    /**
     * 按 webp_proxy 配置匹配 URL。
     *
     * @param url 待识别 URL
     * @return {@link #RESULT_REMOTE} 命中 include 规则<br/>
     * {@link #RESULT_LOCAL} 命中 exclude 规则，或 SDK 低于 17、URL 为空、非 debug 模式<br/>
     * {@link #RESULT_UNKNOWN} 其余情况<br/>
     */
    @SuppressWarnings("UnusedReturnValue")
    public int matchUrlType(String url) {
        // Rules apply only on API 17 and above, with a non-empty URL and debug mode on; otherwise
        // every URL counts as local.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !TextUtils.isEmpty(url)
                && AppEnvironment.isDebugMode()) {
            PackageConfig config = getConfig(false);
            if (config != null) {
                CompFilter compFilter = config.getWebpProxy();
                // filter 没有开启，不处理
                if (compFilter != null && compFilter.isEnabled()) {
                    // Include patterns are tried first, so a URL matching both lists is remote.
                    // Each pattern must match the whole URL, not just a part of it.
                    ArrayList<Pattern> patterns = compFilter.getIncludePatterns();
                    if (patterns != null) {
                        for (Pattern pattern : patterns) {
                            if (pattern.matcher(url).matches()) {
                                return RESULT_REMOTE;
                            }
                        }
                    }
                    patterns = compFilter.getExcludePatterns();
                    if (patterns != null) {
                        for (Pattern pattern : patterns) {
                            if (pattern.matcher(url).matches()) {
                                return RESULT_LOCAL;
                            }
                        }
                    }
                }
            }
            // doesn't match any pattern
            return RESULT_UNKNOWN;
        }
        return RESULT_LOCAL;
    }

    // Tries one load when nothing is parsed yet and reports whether a config exists afterwards.
    public boolean isConfigLoaded() {
        if (config == null) {
            loadConfig();
            return config != null;
        }
        return true;
    }

    public String getConfigJson() {
        // Falls back to reading config.json, which on success also fills configJson and config.
        if (TextUtils.isEmpty(configJson)) {
            readConfigFile();
        }
        return configJson;
    }

    public String getRawJson() {
        return json;
    }

    // With reset true the config is re-parsed even when present; because readConfigFile prefers
    // the cached configJson, a reset re-parses that string instead of re-reading the file once it
    // has been read.
    public PackageConfig getConfig(boolean reset) {
        if (config == null || reset) {
            loadConfig();
        }
        return config;
    }

    public PageInfo getPage(String name) {
        if (!TextUtils.isEmpty(name)) {
            if (this.pages == null) {
                //可能未加载配置文件,取出来时去加载一遍
                loadConfig();
            }
            if (this.pages != null) {
                // Linear search by exact, case-sensitive name; the first match wins, and null is
                // returned when nothing matches or no config can be loaded.
                for (PageInfo page : this.pages) {
                    if (page.getName().equals(name)) {
                        return page;
                    }
                }
            }
        }
        return null;
    }

    // Directory holding this version's config.json and page files: rootDir/id/version.
    public String getConfigDir() {
        return TextUtils.isEmpty(rootDir) ? null :
                rootDir + File.separator + id + File.separator + version;
    }

    public String getComponentDir() {
        return TextUtils.isEmpty(rootDir) ? null :
                rootDir + File.separator + id;
    }

    // Synchronized with setConfig so that concurrent loads do not interleave the assignments of
    // config, pages and https. Returns false when no text is found or the text fails to parse, and
    // the previous config is then left in place.
    private synchronized boolean loadConfig() {
        String content = readConfigFile();
        if (!TextUtils.isEmpty(content)) {
            try {
                setConfig(new PackageConfig(new JSONObject(content), getConfigDir()));
                return true;
            } catch (JSONException e) {
                Log.w("comp", "fail to read conig from json " + configJson, e);
            }
        }
        return false;
    }

    // Returns the in-memory text when present, otherwise reads config.json; File.length is 0 for a
    // missing file, so absent and empty files are both skipped and null is returned.
    private String readConfigFile() {
        String result = null;
        if (!TextUtils.isEmpty(configJson)) {
            result = configJson;
        } else {
            File file;
            if (TextUtils.isEmpty(rootDir)) {
                file = null;
            } else {
                String dir = getConfigDir();
                file = new File(dir, "config.json");
            }
            if (file != null && file.length() > 0) {
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(file);
                    String content = IoUtils.readToString(fis);
                    if (AppEnvironment.isLogEnabled()) {
                        Log.d("comp", "read (" + file + ") ");
                    }
                    // configJson is assigned only after the text parses, so a malformed file is
                    // read again on each later call.
                    setConfig(new PackageConfig(new JSONObject(content), getConfigDir()));
                    configJson = content;
                    result = content;
                } catch (Exception e) {
                    Log.w("comp", "fail to read config from file " + file, e);
                } finally {
                    IoUtils.closeQuietly(fis);
                }
            }
        }
        return result;
    }

    // A null config clears pages and https but leaves canPreload at its last value.
    public synchronized void setConfig(PackageConfig config) {
        this.config = config;
        if (config != null) {
            this.pages = config.getPages();
            this.canPreload = config.getCanPreload();
            this.https = config.getHttps();
        } else {
            this.pages = null;
            this.https = null;
        }
    }

    // Throws when other is null or has a different id. Versions compare segment by segment as
    // numbers, so "1.10" is newer than "1.9". An empty version on other counts as older; an empty
    // version on this one never counts as newer.
    public boolean isNewerThan(Component other) {
        if (other == null) {
            throw new IllegalArgumentException("component is null, why are you comparing..");
        }
        if (!id.equals(other.getId())) {
            throw new IllegalArgumentException("component id not match, why are you comparing..");
        }
        if (!TextUtils.isEmpty(other.getVersion())) {
            boolean isBig = !TextUtils.isEmpty(this.version) &&
                    VersionUtils.compareVersion(this.version, other.getVersion()) > 0;
            return isBig;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Hashing by id alone is consistent with equals, since equal components always share an
        // id.
        return id.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        } else if (o == this) {
            return true;
        } else if (!(o instanceof Component)) {
            return false;
        }

        Component rhs = (Component) o;
        // Equality needs matching md5, version and id; url and the config are ignored.
        return md5.equals(rhs.md5) && version.equals(rhs.version) && id.equals(rhs.getId());
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{id:").append(id);
        sb.append(", url:").append(url);
        sb.append(", md5:").append(md5);
        sb.append(", down:").append(down);
        sb.append(", version:").append(version);
        sb.append(", config:").append(config);
        return sb.toString();
    }

    // Reads fields in exactly the order writeToParcel writes them; any change to one side must be
    // mirrored in the other.
    protected Component(Parcel in) {
        this.id = in.readString();
        this.url = in.readString();
        this.md5 = in.readString();
        this.down = in.readInt();
        this.version = in.readString();
        this.config = in.readParcelable(PackageConfig.class.getClassLoader());
        this.depVersion = in.readString();
        this.packageType = in.readInt();
        this.force = in.readInt();
        this.card = in.readInt();
        this.canPreload = in.readInt();
        this.json = in.readString();
        this.configJson = in.readString();
        // pages and https are not parcelled themselves, so they are rebuilt from the config, while
        // canPreload keeps its parcelled value.
        if (this.config != null) {
            this.pages = this.config.getPages();
            this.https = this.config.getHttps();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(url);
        out.writeString(this.md5);
        out.writeInt(down);
        out.writeString(version);
        // The config travels as a nested Parcelable and may be null.
        out.writeParcelable(this.config, flags);
        out.writeString(depVersion);
        out.writeInt(packageType);
        out.writeInt(force);
        out.writeInt(card);
        out.writeInt(canPreload);
        out.writeString(json);
        out.writeString(configJson);
    }

    // Android looks up this static field by name to rebuild instances from a Parcel.
    public static final Parcelable.Creator CREATOR = new EntityCreator();
}
