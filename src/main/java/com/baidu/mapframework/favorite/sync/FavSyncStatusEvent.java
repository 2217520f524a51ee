package com.baidu.mapframework.favorite.sync;

/**
 * 收藏同步状态事件：status 为 -1 失败、1 结束、2 数据已更新
 */
public class FavSyncStatusEvent {
    public int status;
    public int code;
    public int errorCode;
    public int type;
    public boolean finished;
    public boolean auto;
    public boolean isAuto;
}
