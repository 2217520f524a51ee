/*
 * Thumbnail form of SimpleLoadImageView that decodes to the view's own size, using 80dp for any
 * side not yet laid out (size 0), through BitmapUtils.decodeSampledBitmap, then applies
 * BitmapUtils.rotateBitmap. The grid cells use it, and their loads go through BitmapCache.
 */
package com.baidu.bainuo.component.provider.page.selectimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.baidu.tuan.core.util.BDUtils;

public class SimpleThumbleImageView extends SimpleLoadImageView {
    public SimpleThumbleImageView(Context context) {
        super(context);
    }

    public SimpleThumbleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleThumbleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected Bitmap decodeSampledFile(String path) {
        Bitmap result = BitmapUtils.decodeSampledBitmap(path,
                this.getWidth() == 0 ? BDUtils.dip2px(getContext(), 80) : this.getWidth(),
                this.getHeight() == 0 ? BDUtils.dip2px(getContext(), 80) : this.getHeight());

        result = BitmapUtils.rotateBitmap(result, path);

        return result;
    }
}
