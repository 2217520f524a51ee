/*
 * Models a share entry with a fixed label and the "more" icon, holding a text, an optional title,
 * a ShareImage and a cached SMS ResolveInfo. Every public non-Parcel constructor and setImage
 * finish with updateResolveInfo, which picks the SMS target depending on whether an image is
 * present. getResolveInfo exposes that cached value. Content, image and resolveInfo are written to
 * a parcel in that order, and the Parcel constructor behind CREATOR reads them back in the same
 * order.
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

public class MoreShare implements ShareItem {
    private String title;
    private String content;
    private ShareImage image;
    /**
     * Derived from image by updateResolveInfo rather than set by callers; no setter exists for it.
     */
    private ResolveInfo resolveInfo;

    public MoreShare(String content) {
        this.content = content;
        this.image = new ShareImage();
        updateResolveInfo();
    }

    public MoreShare(String content, String title) {
        this.title = title;
        this.content = content;
        this.image = new ShareImage();
        updateResolveInfo();
    }

    public MoreShare(String content, String title, String path) {
        this.title = title;
        this.content = content;
        this.image = ShareImage.ofPath(path);
        updateResolveInfo();
    }

    public MoreShare(String content, String title, int bitmapSourceId) {
        this.title = title;
        this.content = content;
        this.image = ShareImage.ofResource(bitmapSourceId);
        updateResolveInfo();
    }

    /**
     * The path with width and height becomes a sized-URL image; title stays null in this form.
     */
    public MoreShare(String content, String path, int width, int height) {
        this.content = content;
        this.image = ShareImage.ofSizedUrl(path, width, height);
        updateResolveInfo();
    }

    /**
     * Reflects the image as it stood at the last constructor or setImage call, since only those
     * refresh it.
     */
    public ResolveInfo getResolveInfo() {
        return resolveInfo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Replacing the image recomputes resolveInfo. For example, setting an image whose source is
     * ShareImage.ImageSource.NULL switches the lookup to the no-image SMS target.
     */
    @Override
    public void setImage(ShareImage image) {
        this.image = image;
        updateResolveInfo();
    }

    /**
     * Asks SmsIntents for the image-capable target only when image is non-null and its source is
     * not NULL; otherwise it asks for the text-only one.
     */
    private void updateResolveInfo() {
        if (null == image || image.getSource() == ShareImage.ImageSource.NULL) {
            resolveInfo = SmsIntents.findSmsResolveInfo(false);
            return;
        }
        resolveInfo = SmsIntents.findSmsResolveInfo(true);
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String mContent) {
        this.content = mContent;
    }

    @Override
    public String getLabel() {
        return "更多";
    }

    @Override
    public Drawable getIcon() {
        return BaiduMapApplication.getInstance().getResources().getDrawable(R.drawable.icon_more);
    }

    @Override
    public ShareImage getImage() {
        return image;
    }

    public String getContent() {
        return content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor below: content string, then image, then
        // resolveInfo.
        dest.writeString(content);
        dest.writeParcelable(image, 0);
        dest.writeParcelable(resolveInfo, 0);
    }

    /**
     * Takes resolveInfo from the parcel instead of calling updateResolveInfo, so no lookup happens
     * while the object is being restored.
     */
    public MoreShare(Parcel in) {
        this.content = in.readString();
        this.image = in.readParcelable(ShareImage.class.getClassLoader());
        this.resolveInfo = in.readParcelable(ResolveInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<MoreShare> CREATOR = new Parcelable.Creator<MoreShare>() {
        @Override
        public MoreShare createFromParcel(Parcel in) {
            return new MoreShare(in);
        }

        @Override
        public MoreShare[] newArray(int size) {
            return new MoreShare[size];
        }
    };
}
