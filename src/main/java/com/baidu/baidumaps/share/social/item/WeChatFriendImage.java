/*
 * Defines a share item that sends only an image to a WeChat friend: every public constructor
 * passes an empty title, description and url to ShareContent and sets the mode to IMAGE. The image
 * comes from a drawable resource, a local path, a remote url with a size, or a prepared
 * ShareImage, and the superclass stores it. Label and icon are fixed, and parceling reuses the
 * superclass layout through CREATOR.
 */
package com.baidu.baidumaps.share.social.item;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.share.social.platform.content.ShareContent;
import com.baidu.baidumaps.share.social.platform.content.ShareImage;

public class WeChatFriendImage extends ShareContent {

    /**
     * ShareContent wraps the id as a RESOURCE image.
     */
    public WeChatFriendImage(final int bitmapSourceId) {
        super("", "", "", bitmapSourceId);
        setMode(ShareMode.IMAGE);
    }

    /**
     * 从本地路径读取的图片
     */
    public WeChatFriendImage(final String path) {
        super("", "", "", path);
        setMode(ShareMode.IMAGE);
    }

    /**
     * 从网络url请求获得的图片
     */
    public WeChatFriendImage(final String url, int width, int height) {
        // Width and height are stored with the URL image as given; nothing here checks that they
        // are positive.
        super("", "", "", url, width, height);
        setMode(ShareMode.IMAGE);
    }

    /**
     * ShareContent turns a null param into an empty ShareImage, so getImage does not return null
     * after this.
     */
    public WeChatFriendImage(final ShareImage param) {
        super("", "", "", param);
        setMode(ShareMode.IMAGE);
    }

    @Override
    public String getLabel() {
        return "微信好友";
    }

    @Override
    public Drawable getIcon() {
        // The drawable is looked up from the application's resources on every call and is not
        // cached.
        return BaiduMapApplication.getInstance().getResources()
                .getDrawable(R.drawable.icon_weixinhaoyou);
    }

    public static final Parcelable.Creator<WeChatFriendImage> CREATOR = new
            Parcelable.Creator<WeChatFriendImage>() {

                @Override
                public WeChatFriendImage createFromParcel(Parcel source) {
                    return new WeChatFriendImage(source);
                }

                @Override
                public WeChatFriendImage[] newArray(int size) {
                    return new WeChatFriendImage[size];
                }
            };

    /**
     * Mode is not part of the parcel, so it is set to IMAGE again here, as every constructor does.
     */
    private WeChatFriendImage(Parcel source) {
        super(source);
        setMode(ShareMode.IMAGE);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes only the superclass fields; the parcel constructor rebuilds the mode.
        super.writeToParcel(out, flags);
    }
}
