/*
 * Navigates the task manager to a Page class for an entry request. navigateToPage writes the
 * is_from_baidu flag from the controller's mode, then posts the navigation to the UI thread; the
 * openPage variants all funnel into it with no tag.
 */
package com.baidu.baidumaps.entry.handler;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryUtils.EntryMode;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.mapframework.app.fpstack.Page;
import com.baidu.mapframework.app.fpstack.TaskManager;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.platform.comapi.util.ThreadUtil;

public class PageHandler extends BaseHandler {

    public PageHandler(OpenApiController controller, EntryMode mode) {
        super(controller, mode);
    }

    public void navigateToPage(final Class<? extends Page> clazz, final String tag, Bundle param) {
        final TaskManager taskManager = TaskManagerFactory.getTaskManager();

        // A null bundle is replaced so the flag can always be written; a bundle passed in by the
        // caller is changed in place.
        if (param == null) {
            param = new Bundle();
        }
        // The flag is true only when the controller exists and its mode is BAIDU_MODE; in every
        // other case it is false.
        if (mController != null && mController.getMode() == EntryMode.BAIDU_MODE) {
            param.putBoolean("is_from_baidu", true);
        } else {
            param.putBoolean("is_from_baidu", false);
        }
        final Bundle mParam = param;
        // Navigation runs on the UI thread; a null or empty tag selects the navigateTo overload
        // without a tag.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(tag)) {
                    taskManager.navigateTo(mController.getActivity(), clazz.getName(), mParam);
                } else {
                    taskManager.navigateTo(mController.getActivity(), clazz.getName(), tag, mParam);
                }
            }
        });
    }

    public void openPage(final Class<? extends Page> clazz) {
        navigateToPage(clazz, null, null);
    }

    public void openPage(final Class<? extends Page> clazz, final Bundle param) {
        navigateToPage(clazz, null, param);
    }

    /**
     * navigateToPage rewrites is_from_baidu from the same mode check, so this yields the same
     * bundle as openPage with a fresh empty Bundle.
     */
    public void openPageFromBaidu(final Class<? extends Page> clazz) {
        Bundle param = new Bundle();
        if (mController != null && mController.getMode() == EntryMode.BAIDU_MODE) {
            param.putBoolean("is_from_baidu", true);
        } else {
            param.putBoolean("is_from_baidu", false);
        }
        openPage(clazz, param);
    }

}
