/*
 * Defines an image-only ShareContent entry. Each constructor passes empty strings for the three
 * text arguments, supplies the image as a resource id, a path, a sized URL or a ShareImage, and
 * sets ShareMode.IMAGE.
 */
package com.baidu.baidumaps.share.social.item;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.share.social.platform.content.ShareContent;
import com.baidu.baidumaps.share.social.platform.content.ShareImage;

public class WeixinMomentsShare extends ShareContent {

    public WeixinMomentsShare(int bitmapSourceId) {
        super("", "", "", bitmapSourceId);
        setMode(ShareMode.IMAGE);
    }

    public WeixinMomentsShare(String path) {
        super("", "", "", path);
        setMode(ShareMode.IMAGE);
    }

    public WeixinMomentsShare(String path, int width, int height) {
        // Passes the path with its width and height so the superclass builds a sized-URL image.
        super("", "", "", path, width, height);
        setMode(ShareMode.IMAGE);
    }

    public WeixinMomentsShare(ShareImage image) {
        super("", "", "", image);
        setMode(ShareMode.IMAGE);
    }

    @Override
    public String getLabel() {
        // Shares its label and icon with WeixinMomentsLinkShare; the mode tells the two apart.
        return "微信朋友圈";
    }

    @Override
    public Drawable getIcon() {
        return BaiduMapApplication.getInstance().getResources().getDrawable(R.drawable.icon_pengyouquan);
    }

    private WeixinMomentsShare(Parcel in) {
        super(in);
        // Sets the mode again after super(in), as OpenWeixinShare does, so an unparcelled item is
        // back in IMAGE mode.
        setMode(ShareMode.IMAGE);
    }

    public static final Parcelable.Creator<WeixinMomentsShare> CREATOR = new Parcelable.Creator<WeixinMomentsShare>() {
        @Override
        public WeixinMomentsShare createFromParcel(Parcel in) {
            return new WeixinMomentsShare(in);
        }

        @Override
        public WeixinMomentsShare[] newArray(int size) {
            return new WeixinMomentsShare[size];
        }
    };
}
