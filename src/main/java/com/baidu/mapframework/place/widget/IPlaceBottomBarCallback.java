package com.baidu.mapframework.place.widget;

/**
 * 底栏收藏操作完成后的回调，retmsg 为要提示的文字（可为空）
 */
public interface IPlaceBottomBarCallback {

    void onFavSyncDone(String retmsg);
}
