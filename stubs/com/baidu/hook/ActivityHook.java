// Stand-in for the outside activity hook library the sign-in screens attach to. The library is not
// there: attaching leaves the activity as it is.
package com.baidu.hook;

import android.app.Activity;

public class ActivityHook {
    public static void attach(Activity activity) {
    }
}
