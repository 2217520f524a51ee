package com.baidu.adapter;

import com.baidu.network.RequestAdapter;

/**
 * The request an upload status is reported for: the same type as RequestAdapter under the name
 * the picture upload listener uses.
 */
public interface ItemAdapter extends RequestAdapter {
}
