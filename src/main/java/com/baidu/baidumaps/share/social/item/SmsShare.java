/*
 * Models an SMS share entry with a fixed label and icon, holding a text, a ShareImage and the
 * cached SMS ResolveInfo that fits it. Every public constructor and setImage call
 * updateResolveInfo. That method picks the image-capable or text-only target from SmsIntents
 * depending on whether an image is present. Content, image and resolveInfo are written to a parcel
 * in that order and read back in the same order by the private Parcel constructor that CREATOR
 * uses.
 */
package com.baidu.baidumaps.share.social.item;

import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.share.social.dispatch.SmsIntents;
import com.baidu.baidumaps.share.social.platform.content.ShareImage;

public class SmsShare implements ShareItem {
    private String content;
    private ShareImage image;
    /**
     * Derived from image by updateResolveInfo; callers can only read it through getResolveInfo.
     */
    private ResolveInfo resolveInfo;

    public SmsShare(String content) {
        this.content = content;
        // A new ShareImage() is stored instead of null, so getImage returns an object even for a
        // text-only share.
        this.image = new ShareImage();
        updateResolveInfo();
    }

    public SmsShare(String content, String path) {
        this.content = content;
        this.image = ShareImage.ofPath(path);
        updateResolveInfo();
    }

    public SmsShare(String content, int bitmapSourceId) {
        this.content = content;
        this.image = ShareImage.ofResource(bitmapSourceId);
        updateResolveInfo();
    }

    /**
     * The path with width and height becomes a sized-URL image through ShareImage.ofSizedUrl.
     */
    public SmsShare(String content, String path, int width, int height) {
        this.content = content;
        this.image = ShareImage.ofSizedUrl(path, width, height);
        updateResolveInfo();
    }

    public ResolveInfo getResolveInfo() {
        return resolveInfo;
    }

    public void setContent(String mContent) {
        this.content = mContent;
    }

    @Override
    public void setImage(ShareImage image) {
        this.image = image;
        updateResolveInfo();
    }

    public String getContent() {
        return content;
    }

    @Override
    public String getLabel() {
        return "短信";
    }

    @Override
    public Drawable getIcon() {
        return BaiduMapApplication.getInstance().getResources().getDrawable(R.drawable.icon_duanxin);
    }

    @Override
    public ShareImage getImage() {
        return image;
    }

    /**
     * A null image and an image whose source is ShareImage.ImageSource.NULL both ask SmsIntents
     * for the no-image target; any other source asks for the image-capable one.
     */
    private void updateResolveInfo() {
        if (null == image || image.getSource() == ShareImage.ImageSource.NULL) {
            resolveInfo = SmsIntents.findSmsResolveInfo(false);
            return;
        }
        resolveInfo = SmsIntents.findSmsResolveInfo(true);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must stay in step with the Parcel constructor: content, image, resolveInfo.
        dest.writeString(content);
        dest.writeParcelable(image, 0);
        dest.writeParcelable(resolveInfo, 0);
    }

    /**
     * Reuses the parcelled resolveInfo rather than calling updateResolveInfo again.
     */
    private SmsShare(Parcel in) {
        this.content = in.readString();
        this.image = in.readParcelable(ShareImage.class.getClassLoader());
        this.resolveInfo = in.readParcelable(ResolveInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<SmsShare> CREATOR = new Parcelable.Creator<SmsShare>() {
        @Override
        public SmsShare createFromParcel(Parcel in) {
            return new SmsShare(in);
        }

        @Override
        public SmsShare[] newArray(int size) {
            return new SmsShare[size];
        }
    };
}
