// Stand-in for the shrunk image loader entry of the outside cloud SDK, kept under the name its
// callers use; it hands on to the SDK's ImageLoader.
package com.baidu.cloudsdk.common.a;

import android.content.Context;
import android.net.Uri;

import com.baidu.cloudsdk.common.image.ImageLoader;

public class e {
    private static final e INSTANCE = new e();

    public static e a() {
        return INSTANCE;
    }

    public void a(Context context, Uri uri, a_2.b callback) {
        ImageLoader.getInstance().loadImage(context, uri, callback);
    }
}
