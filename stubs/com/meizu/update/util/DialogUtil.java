// Stand-in for the second name of the dialog helper of the outside app update SDK: the same helper
// as DialogUtils.
package com.meizu.update.util;

public class DialogUtil extends DialogUtils {
}
