package com.baidu.wnplatform.operate;

import android.graphics.Bitmap;

/**
 * A bike-navigation campaign: the picture shown on top of the trip result page.
 */
public class BaseBikeOperateModel {
    protected Bitmap endPageTopIcon;

    public Bitmap getEndPageTopIcon() {
        return endPageTopIcon;
    }

    public void setEndPageTopIcon(Bitmap bitmap) {
        endPageTopIcon = bitmap;
    }
}
