/*
 * Immutable description of a component: id, version and package URI, checked by validate on public
 * construction. Equality and hashing use id and version only, so two descriptors differing just in
 * URI are equal and share one ComPatchRegistry entry. It is Parcelable, writing and reading the
 * three fields in the same order.
 */
package com.baidu.mapframework.component3.runtime;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.mapframework.component3.runtime.exception.ComCheckException;

import org.jetbrains.annotations.NotNull;

/**
 * 用来描述组件个体的基础信息。
 */
public class ComDescriptor implements Parcelable {
    private final String comId;
    private final String comVersion;
    private final Uri comUri;

    public ComDescriptor(@NotNull String comId,
                         @NotNull String comVersion,
                         @NotNull Uri comUri) throws ComCheckException {
        this.comId = comId;
        this.comVersion = comVersion;
        this.comUri = comUri;
        // Validation runs after all fields are set, so a bad descriptor is never returned to the
        // caller.
        validate();
    }

    @NotNull
    public String getComId() {
        return comId;
    }

    @NotNull
    public String getComVersion() {
        return comVersion;
    }

    @NotNull
    public Uri getComUri() {
        return comUri;
    }

    /**
     * Checks run in order and stop at the first failure, each throwing ComCheckException with its
     * own message.
     */
    private void validate() throws ComCheckException {
        if (TextUtils.isEmpty(comId)) {
            throw new ComCheckException("com check: 组件id为空");
        }
        // The id must begin with the fixed dotted prefix, including the trailing dot.
        if (!comId.startsWith("map.android.baidu.")) {
            throw new ComCheckException("com check: 组件id格式错误");
        }
        if (TextUtils.isEmpty(comVersion)) {
            throw new ComCheckException("com check: 组件version为空");
        }
        String[] versionSegs = comVersion.split("\\.");
        if (versionSegs.length != 3 && versionSegs.length != 4) {
            throw new ComCheckException("com check: version格式错误");
        }
        try {
            for (String versionSeg : versionSegs) {
                Integer.parseInt(versionSeg);
            }
        } catch (NumberFormatException e) {
            throw new ComCheckException("com check: version格式错误");
        }
        if (comUri == null) {
            throw new ComCheckException("com check: 组件文件为空");
        }
        // The file name must begin with id_version, e.g. id X and version 1.0.0 accept
        // X_1.0.0.apk.
        if (!comUri.getLastPathSegment().startsWith(comId + "_" + comVersion)) {
            throw new ComCheckException("com check: 路径与id和version不匹配");
        }
    }

    /**
     * @see #getComId()
     * @see #getComVersion()
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        ComDescriptor otherCom = (ComDescriptor) o;
        // The URI is left out to stay consistent with hashCode.
        return comId.equals(otherCom.comId) && comVersion.equals(otherCom.comVersion);
    }

    @Override
    public int hashCode() {
        int result = comId.hashCode();
        result = 31 * result + comVersion.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "Com{"
                + "id='" + comId + '\''
                + ", version='" + comVersion + '\''
                + ", uri=" + comUri
                + '}';
    }

    /**
     * Parcel construction sets fields directly and does not call validate.
     */
    private ComDescriptor(Parcel in) {
        this.comId = in.readString();
        this.comVersion = in.readString();
        // Read order must match writeToParcel: id, version, then the URI.
        this.comUri = in.readParcelable(ClassLoader.getSystemClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.comId);
        dest.writeString(this.comVersion);
        dest.writeParcelable(this.comUri, flags);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0.
        return 0;
    }

    public static final Creator<ComDescriptor> CREATOR = new Creator<ComDescriptor>() {
        @Override
        public ComDescriptor createFromParcel(Parcel source) {
            return new ComDescriptor(source);
        }

        @Override
        public ComDescriptor[] newArray(int size) {
            return new ComDescriptor[size];
        }
    };
}
