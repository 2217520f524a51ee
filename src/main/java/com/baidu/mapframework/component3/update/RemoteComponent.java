/*
 * Holds one entry of the remote component list as final public fields, built from a JSON object by
 * fromJson, with an optional DexPatch describing a patch file for the same entry. It is
 * Serializable so it can ride in intent extras and serve as a progress map key.
 */
package com.baidu.mapframework.component3.update;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteComponent implements Serializable {

    /**
     * Fixed so that serialized instances read back across builds of this class.
     */
    private static final long serialVersionUID = -2264214658395582235L;

    public final String id;
    public final String version;
    public final String url;
    public final long size;
    public final String md5;
    public final int force;
    public final String type;
    public final String name;
    public final DexPatch dexPatch;
    public final String extend;


    /**
     * Unlike the outer size, size here stays a String because it is read with getString.
     */
    public static class DexPatch implements Serializable {
        public final String url;
        public final String size;
        public final String md5;
        public final String checkCode;

        DexPatch(String url, String size, String md5, String checkCode) {
            this.url = url;
            this.size = size;
            this.md5 = md5;
            this.checkCode = checkCode;
        }

        @Override
        public String toString() {
            // Prints only the patch checksum; the outer toString embeds this.
            return "patch_md5='" + md5 ;
        }
    }

    RemoteComponent(String id, String version, String url, long size, String md5, int force,String extend,String type, String name, DexPatch dexPatch) {
        this.id = id;
        this.version = version;
        this.url = url;
        this.size = size;
        this.md5 = md5;
        this.force = force;
        this.type = type;
        this.name = name;
        this.dexPatch = dexPatch;
        this.extend = extend;
    }

    /**
     * version, file, filesize, md5sum and force are required: a missing key throws JSONException
     * and the whole entry is rejected. com_type and com_name default to an empty string.
     */
    public static RemoteComponent fromJson(String id, JSONObject json) throws JSONException {
        if (id == null) {
            throw new JSONException("no id in RemotePackageInfo!");
        }
        String version = json.getString("version");
        String url = json.getString("file");
        long size = json.getLong("filesize");
        String md5 = json.getString("md5sum");
        int force = json.getInt("force");
        String type = json.optString("com_type", "");
        String name = json.optString("com_name", "");

        // optString without a fallback gives an empty string when the key is absent, so both a
        // missing and an empty extend become "zip".
        String extend = json.optString("extend");
        if(TextUtils.isEmpty(extend)){
            extend = "zip";
        }

        RemoteComponent.DexPatch patch = null;
        // All four patch keys must be present; if any is missing, patch stays null and the
        // component is still built.
        if (json.has("patch")) {
            try {
                JSONObject patchObject = json.getJSONObject("patch");
                patch = new RemoteComponent.DexPatch(
                        patchObject.getString("file"),
                        patchObject.getString("filesize"),
                        patchObject.getString("md5sum"),
                        patchObject.getString("check_code")
                );
            } catch (JSONException e) {
                // a malformed patch entry is ignored
            }
        }
        return new RemoteComponent(id, version, url, size, md5, force, extend,type, name, patch);
    }


    @Override
    public String toString() {
        return "RemoteComponent{" +
                "id='" + id + '\'' +
                ", version='" + version + '\'' +
                ", url='" + url + '\'' +
                ", size=" + size +
                ", md5='" + md5 + '\'' +
                ", force=" + force +
                ", dexPatch=" + dexPatch +
                ", type='" + type + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
