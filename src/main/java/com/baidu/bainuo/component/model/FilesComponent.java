/*
 * Component variant that also carries a comma-separated list of file names, read from the
 * descriptor's required files key or supplied directly, and parcelled after the base fields.
 */
package com.baidu.bainuo.component.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.bainuo.component.util.JsonUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class FilesComponent extends Component {
    private String files;

    public FilesComponent(JSONObject data, String configJson) throws JSONException {
        super(data, configJson);
        this.files = data.getString("files");
    }

    public FilesComponent(JsonObject data, String configJson) throws JsonParseException {
        super(data, configJson);
        this.files = JsonUtils.getString(data, "files");
    }

    public FilesComponent(String cardId, String zip, String md5, String version, String files) {
        // Defaults: down, packageType, force and card are 0, depVersion is null and canPreload is
        // 1.
        super(cardId, zip, md5, 0, version, null, 0, 0, 1);
        this.files = files;
    }

    public String getFiles() {
        return files;
    }

    public String[] getFileNames() {
        // String.split drops trailing empty entries, so "a,b," gives two names, while an empty
        // string gives one empty name.
        return files.split(",");
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Base fields first, then files, matching the read order of the Parcel constructor.
        super.writeToParcel(out, flags);
        out.writeString(files);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected FilesComponent(Parcel in) {
        super(in);
        this.files = in.readString();
    }

    public static final Parcelable.Creator CREATOR = new PresetCreator();

    /**
     * 组件包中的文件列表（同 getFileNames）
     */
    public String[] readConfigFile() {
        // Component.readConfigFile is private, so this is a separate method rather than an
        // override.
        return files == null ? null : getFileNames();
    }
}
