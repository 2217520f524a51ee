// Stand-in for a shrunk class of the outside cloud SDK's image loader, kept under the name its
// callers use; b is its image callback.
package com.baidu.cloudsdk.common.a;

import com.baidu.cloudsdk.common.image.ImageLoadListener;

public class a_2 {

    /** The image callback of ImageLoader under this name. */
    public interface b extends ImageLoadListener.ImageCallback {
    }
}
