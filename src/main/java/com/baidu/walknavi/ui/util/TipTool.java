package com.baidu.walknavi.ui.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts of walk navigation.
 */
public class TipTool {
    public static void onCreateToastDialog(Context context, String text) {
        if (context != null && text != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
