/*
 * Resolves resource ids by name and type in the context's own package.
 */
package com.baidu.bainuo.component.module.account.util;

import android.content.Context;

public class ResourceUtils {

    public static int getResourceId(Context context, String name, String defType) {
        // -1 remains for a null context; getIdentifier itself returns 0 when nothing matches.
        int resourceId = -1;
        if (context != null) {
            String pkg = context.getPackageName();
            resourceId = context.getResources().getIdentifier(name, defType, pkg);
        }
        return resourceId;

    }


}
