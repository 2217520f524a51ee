// Stand-in for the image manager of the outside cloud SDK (older name); it hands on to the SDK's
// ImageLoader, so only images this machine holds load.
package com.baidu.cloudsdk.common.imageloader;

import android.content.Context;
import android.net.Uri;

import com.baidu.cloudsdk.common.image.ImageLoader;

public class ImageManager {
    private static final ImageManager INSTANCE = new ImageManager();

    public static void init() {
        ImageLoader.init();
    }

    public static ImageManager getInstance() {
        return INSTANCE;
    }

    public void loadImage(Context context, Uri uri, AsyncImageLoader.LoadListener listener) {
        ImageLoader.getInstance().loadImage(context, uri, listener);
    }
}
