/*
 * Defines a ShareContent entry in ShareMode.WEB_URL with a fixed label and icon. The constructors
 * differ only in how the image reaches the superclass: the ic_launcher_promote resource by
 * default, a chosen resource id, a URL, a string, or a ready ShareImage. Each public constructor
 * sets the mode after the superclass has run.
 */
package com.baidu.baidumaps.share.social.item;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.share.social.platform.content.ShareContent;
import com.baidu.baidumaps.share.social.platform.content.ShareImage;

public class WeixinMomentsLinkShare extends ShareContent {

    public WeixinMomentsLinkShare(String title) {
        // Empty description and path go to the superclass along with the ic_launcher_promote
        // resource.
        super(title, "", "", R.drawable.ic_launcher_promote);
        setMode(ShareMode.WEB_URL);
    }

    public WeixinMomentsLinkShare(String title, String description, String path) {
        super(title, description, path, R.drawable.ic_launcher_promote);
        setMode(ShareMode.WEB_URL);
    }

    public WeixinMomentsLinkShare(String title, String description, String path, int bitmapSourceId) {
        // Lets the caller choose the drawable resource instead of the default ic_launcher_promote.
        super(title, description, path, bitmapSourceId);
        setMode(ShareMode.WEB_URL);
    }

    /**
     * The trailing boolean only separates this overload from the four-string constructor below.
     * imgurl goes to the superclass with 0 for both width and height.
     */
    public WeixinMomentsLinkShare(String title, String description, String path, String imgurl, boolean useless) {
        super(title, description, path, imgurl, 0, 0);
        setMode(ShareMode.WEB_URL);
    }

    public WeixinMomentsLinkShare(String title, String description, String path, String bitmap) {
        super(title, description, path, bitmap);
        setMode(ShareMode.WEB_URL);
    }

    public WeixinMomentsLinkShare(String title, String description, String path, ShareImage image) {
        // Hands an already built ShareImage straight to the superclass.
        super(title, description, path, image);
        setMode(ShareMode.WEB_URL);
    }

    @Override
    public String getLabel() {
        // Same label as WeixinMomentsShare, so the two entries differ in mode rather than in
        // label.
        return "微信朋友圈";
    }

    @Override
    public Drawable getIcon() {
        return BaiduMapApplication.getInstance().getResources().getDrawable(R.drawable.icon_pengyouquan);
    }

    private WeixinMomentsLinkShare(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<WeixinMomentsLinkShare> CREATOR = new Parcelable.Creator<WeixinMomentsLinkShare>() {
        @Override
        public WeixinMomentsLinkShare createFromParcel(Parcel in) {
            return new WeixinMomentsLinkShare(in);
        }

        @Override
        public WeixinMomentsLinkShare[] newArray(int size) {
            return new WeixinMomentsLinkShare[size];
        }
    };
}
