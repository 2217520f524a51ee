/*
 * Builds per-component patch reports and sends them through a DataUploader as one pair under the
 * key "baseframe". Components are keyed by the last dot-separated part of their id. uploadRecords
 * sends the version, patch and a numeric enable status for each record, while uploadComPatch sends
 * one component's version and patch joined into a single string. On a JSON error the error is
 * logged and nothing is sent.
 */
package com.baidu.mapframework.common.sync.patch;

import android.text.TextUtils;
import android.util.Pair;

import com.baidu.mapframework.common.sync.DataUploader;
import com.baidu.platform.comapi.util.LogUtil2;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PatchRecordUploader {

    private static final String TAG = PatchRecordUploader.class.getName();

    private static final String COMPONENT_KEY = "baseframe";

    private DataUploader uploader;

    public static class PatchRecord {
        public final String comId;
        public final String version;
        public final String patch;
        /**
         * Read through its numeric value during upload, so it must be non-null when a record is
         * uploaded.
         */
        public final PatchStatus status;

        public PatchRecord(String comId, String version, String patch, PatchStatus status) {
            this.comId = comId;
            this.version = version;
            this.patch = patch;
            this.status = status;
        }
    }


    public enum PatchStatus {
        /**
         * Serialized as 1 for ENABLE and 0 for DISABLE in the "status" field.
         */
        ENABLE(1),
        DISABLE(0);

        int value = 0;

        PatchStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public PatchRecordUploader(DataUploader uploader) {
        this.uploader = uploader;
    }

    public void uploadRecords(List<PatchRecord> records) {
        try {
            JSONObject json = new JSONObject();
            for (PatchRecord record : records) {
                JSONObject item = new JSONObject();
                item.put("ver", record.version);
                item.put("patch", record.patch);
                item.put("status", record.status.getValue());
                // Records with the same short name overwrite each other, and the last one wins; an
                // empty list sends "{}".
                json.putOpt(extractComName(record.comId), item);
            }
            uploader.commit(Collections.singletonList(new Pair<>(COMPONENT_KEY, json.toString())));
        } catch (JSONException e) {
            LogUtil2.debug(TAG, "upload multi item", e);
        }
    }

    public void uploadComPatch(String comId, String version, String patch) {
        try {
            JSONObject json = new JSONObject();
            JSONObject item = new JSONObject();
            // The separator is the fullwidth hyphen U+FF0D, not the ASCII '-' that
            // MapPatchReporter uses.
            item.put("patch", version + "\uFF0D" + patch);
            json.putOpt(extractComName(comId), item);
            uploader.commit(Collections.singletonList(new Pair<>(COMPONENT_KEY, json.toString())));
        } catch (JSONException e) {
            LogUtil2.debug(TAG, "uploadComPatch", e);
        }

    }

    private String extractComName(String comId) {
        String componentName = "";
        if (TextUtils.isEmpty(comId)) {
            return componentName;
        }
        // Example: "a.b.search" splits into three parts and gives "search". An id with no dot is
        // returned whole, and a null or empty id gives an empty name.
        String[] temp = comId.split("\\.");
        if (temp.length > 0) {
            componentName = temp[temp.length - 1];
        }
        return componentName;
    }
}
