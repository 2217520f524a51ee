package com.baidu.baidumaps.route.mrtl;

import com.baidu.entity.pb.Mrtl;

import java.util.Map;

/**
 * Description [receive mrtl data]
 */
public interface MrtlCallback {

    /**
     * Delivers Mrtl entries in a map keyed by string.
     */
    void onMrtlData(Map<String, Mrtl> map);

}
