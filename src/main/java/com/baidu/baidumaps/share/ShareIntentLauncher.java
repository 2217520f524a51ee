/*
 * Normalizes a caller's intent into a social-share request and navigates the container activity to
 * it. A null intent becomes an empty one, so only the added extras and action are sent.
 */
package com.baidu.baidumaps.share;

import android.content.Context;
import android.content.Intent;

import com.baidu.baidumaps.share.social.ShareKeys;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

/**
 * 基于Intent的分享逻辑调起工具类
 */
public class ShareIntentLauncher {

    /**
     * 根据传入的data intent启动分享流程
     */
    public void launchShare(Intent data) {

        if (data == null) {
            data = new Intent();
        }

        // An existing share id is kept so the caller can match results. Otherwise the current time
        // in milliseconds becomes the id.
        if (!data.hasExtra("intent_share_id_key")) {
            data.putExtra("intent_share_id_key",
                    Long.valueOf(System.currentTimeMillis()));
        }
        data.putExtra("intent_share_show_mode", ShareKeys.ShowMode.GRID.ordinal());

        // 设置分享功能的入口标识
        data.setAction("meizu_baidumaps.intent.action.SOCIAL_SHARE");
        data.putExtra("intent_share_source", "new_share_plugin");
        // The task manager's container activity is used rather than a caller context, so no
        // Context parameter is needed.
        Context container = TaskManagerFactory.getTaskManager().getContainerActivity();

        TaskManagerFactory.getTaskManager().navigateToTask(container, data);
    }
}
