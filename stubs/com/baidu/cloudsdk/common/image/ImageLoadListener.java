// Stand-in for the image load callbacks of the outside cloud SDK.
package com.baidu.cloudsdk.common.image;

import android.graphics.Bitmap;

public interface ImageLoadListener {

    /** Told on the main thread with the loaded bitmap, or null when it could not be loaded. */
    interface ImageCallback {
        void onComplete(Bitmap bitmap);
    }
}
