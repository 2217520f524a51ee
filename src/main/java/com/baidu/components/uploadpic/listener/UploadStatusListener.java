package com.baidu.components.uploadpic.listener;

import com.baidu.adapter.ItemAdapter;
import com.baidu.components.uploadpic.model.BaseModel;

/**
 * Told about each stage of a picture upload: the parsed server answer, the stage, and the list
 * adapter showing the picture.
 */
public interface UploadStatusListener {
    void onStatus(BaseModel base, UploadStatus status, ItemAdapter adapter);
}
