/*
 * Parsed form of a component's config.json: id, version, optional apiVersion, canPreload, the page
 * list, https hosts and webp proxy filter. The JSON constructor builds each PageInfo with the
 * config directory as its base, so page paths resolve under that directory. The Parcel constructor
 * and writeToParcel must keep the same field order. Component copies pages, https and canPreload
 * out of an instance when it is attached.
 */
package com.baidu.bainuo.component.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unused", "RedundantIfStatement"})
public class PackageConfig implements Parcelable {
    private String id;
    private String version;
    private String apiVersion;
    private int canPreload;
    private PageInfo[] pages;
    private String[] https;
    private CompFilter webpProxy;

    // Leaves canPreload at 0, unlike the JSON constructor's default of 1.
    public PackageConfig(String id, String version, String apiVersion,
                         PageInfo[] pages, String[] https, CompFilter webpProxy) {
        this.id = id;
        this.version = version;
        this.apiVersion = apiVersion;
        this.pages = pages;
        this.https = https;
        this.webpProxy = webpProxy;
    }

    // id, version and pages are required and throw JSONException when absent; a bad page entry
    // also fails the whole parse.
    public PackageConfig(JSONObject data, String configDir) throws JSONException {
        this.id = data.getString("id");
        this.version = data.getString("version");
        // A missing apiVersion yields null rather than an empty string.
        this.apiVersion = data.optString("apiVersion", null);
        this.canPreload = data.optInt("canPreload", 1);
        JSONArray pagesArray = data.getJSONArray("pages");
        List<PageInfo> pageList = new ArrayList<PageInfo>();
        for (int i = 0; i < pagesArray.length(); i++) {
            JSONObject pageObject = pagesArray.getJSONObject(i);
            PageInfo pageInfo = new PageInfo(pageObject, configDir);
            pageList.add(pageInfo);
        }
        this.pages = pageList.toArray(new PageInfo[0]);
        // https and webp_proxy are optional and stay null when absent.
        JSONArray httpsArray = data.optJSONArray("https");
        if (httpsArray != null) {
            https = new String[httpsArray.length()];
            for (int i = 0; i < httpsArray.length(); i++) {
                https[i] = httpsArray.getString(i);
            }
        }
        JSONObject jsonObject = data.optJSONObject("webp_proxy");
        if (jsonObject != null) {
            webpProxy = new CompFilter(jsonObject);
        }
    }

    public String getId() {
        return id;
    }

    public String getVersion() {
        return version;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public PageInfo[] getPages() {
        return pages;
    }

    public int getCanPreload() {
        return canPreload;
    }

    @SuppressWarnings("ReturnOfCollectionOrArrayField")
    public String[] getHttps() {
        return https;
    }

    public CompFilter getWebpProxy() {
        return webpProxy;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{id:").append(id);
        sb.append(", version:").append(version);
        sb.append(", canPreload:").append(canPreload);
        sb.append(", apiVersion:").append(apiVersion);
        sb.append(", page:[");
        if (pages != null) {
            for (PageInfo pageInfo : pages) {
                sb.append(pageInfo).append(", ");
            }
        }
        sb.append("]}");
        return sb.toString();
    }

    protected PackageConfig(Parcel in) {
        this.id = in.readString();
        this.version = in.readString();
        this.pages = in.createTypedArray(PageInfo.CREATOR);
        this.apiVersion = in.readString();
        this.canPreload = in.readInt();
        // A count of 0 stands for null or empty, so an empty https array comes back as null.
        int httpsCount = in.readInt();
        if (httpsCount <= 0) {
            this.https = null;
        } else {
            this.https = new String[httpsCount];
            in.readStringArray(this.https);
        }
        // The filter travels as its string form; if rebuilding it throws, the error is printed and
        // the filter is dropped instead of failing the whole unparcel.
        try {
            String temp = in.readString();
            if (!TextUtils.isEmpty(temp)) {
                webpProxy = new CompFilter(temp);
            } else {
                webpProxy = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            webpProxy = null;
        }
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(version);
        // Order here must match the Parcel constructor: id, version, pages, apiVersion,
        // canPreload, https count and array, then the filter text.
        out.writeTypedArray(pages, flags);
        out.writeString(apiVersion);
        out.writeInt(canPreload);
        // The count is written first because readStringArray on the reading side needs an array of
        // the right length.
        if (https != null && https.length > 0) {
            out.writeInt(https.length);
            out.writeStringArray(https);
        } else {
            out.writeInt(0);
        }
        if (webpProxy != null) {
            out.writeString(webpProxy.toString());
        } else {
            out.writeString(null);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator CREATOR = new PackageConfigCreator();

    /**
     * 组件声明的接口版本（同 getApiVersion）
     */
    public String getResolvedUrl() {
        return apiVersion;
    }
}
