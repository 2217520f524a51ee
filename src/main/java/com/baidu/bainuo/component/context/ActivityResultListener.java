/*
 * Callback that hands an activity result (request code, result code, returned intent) to its
 * implementer.
 */
package com.baidu.bainuo.component.context;

import android.content.Intent;

/**
 * Listener for onActivityResult.
 */
public interface ActivityResultListener {

    void onActivityResult(int requestCode, int resultCode, Intent data);

}
