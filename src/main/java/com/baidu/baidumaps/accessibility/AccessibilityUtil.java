/*
 * Returns the accessibility service of the task manager's container activity, or null when any
 * step of the lookup throws, such as a null container activity.
 */
package com.baidu.baidumaps.accessibility;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

public final class AccessibilityUtil {

    public static AccessibilityManager getAccessibilityManager() {
        AccessibilityManager accessibilityManager = null;
        try {
            accessibilityManager = (AccessibilityManager) TaskManagerFactory
                    .getTaskManager().getContainerActivity()
                    .getSystemService(Context.ACCESSIBILITY_SERVICE);
        } catch (Exception e) {
        }
        return accessibilityManager;
    }

}
