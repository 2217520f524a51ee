/*
 * Callback interface for a suggestion query, receiving either a resolved result with its fields or
 * an error number and message.
 */
package com.baidu.baidumaps.common.util;

import com.baidu.entity.pb.SusvrResponse;

public interface SusvrResultListener {
    void onResult(int id, int ext, int type, String uid, String name, String address,
                  SusvrResponse.PoiElement.SubPoi subPoi, String voiceText);
    void onFailure(int errNum, String errMsg);
}
