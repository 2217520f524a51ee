// Stand-in for the asynchronous image loader of the outside cloud SDK (older name); it hands on to
// the SDK's ImageLoader.
package com.baidu.cloudsdk.common.imageloader;

import com.baidu.cloudsdk.common.image.ImageLoadListener;

public class AsyncImageLoader {

    /** The image callback of ImageLoader under this name. */
    public interface LoadListener extends ImageLoadListener.ImageCallback {
    }
}
