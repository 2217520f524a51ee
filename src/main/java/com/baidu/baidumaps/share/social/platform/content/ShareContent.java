/*
 * Base class for shareable content: a title, description, url, a ShareImage and a ShareMode that
 * tells the platform how to send it. The non-parcel constructors all go through init, which fills
 * in the texts and an empty image. Some then replace the image with one from a ShareImage factory
 * for a resource id, a sized url or a file path. Subclasses pick the mode after construction.
 * Parceling writes the title, description, url and image in that order but not the mode, so a
 * restored object keeps the WEB_URL default unless its subclass sets the mode again.
 */
package com.baidu.baidumaps.share.social.platform.content;

import android.os.Parcel;

import com.baidu.baidumaps.share.social.item.ShareItem;

/**
 * Share package content媒体分享内容
 */
public abstract class ShareContent implements ShareItem {

    /**
     * No constructor here sets TEXT or OPEN; subclasses choose the mode through setMode.
     */
    public enum ShareMode {
        WEB_URL, IMAGE, TEXT, OPEN
    }

    private String title;
    private String description;
    private String url;
    /**
     * This default is also what a parceled object gets back, since writeToParcel leaves the mode
     * out.
     */
    private ShareMode mode = ShareMode.WEB_URL;
    private ShareImage image;

    /**
     * Reads in the same order writeToParcel writes. The class loader lets the nested ShareImage be
     * rebuilt. The image is null here if a null image was written.
     */
    protected ShareContent(final Parcel source) {
        title = source.readString();
        description = source.readString();
        url = source.readString();
        image = source.readParcelable(ShareImage.class.getClassLoader());
    }

    public ShareContent(final String title) {
        init(title, "", "");
    }

    public ShareContent(final String title, final String description) {
        init(title, description, "");
    }

    public ShareContent(final String title, final String description,
                        final String url) {
        init(title, description, url);
    }

    public ShareContent(final String title, final String description,
                        final String url, final int bitmapResourceId) {
        init(title, description, url);
        // Overwrites the empty image that init just created.
        image = ShareImage.ofResource(bitmapResourceId);

    }

    public ShareContent(final String title, final String description,
                        final String url, final String bitmapUrl, int width, int
                                height) {
        init(title, description, url);
        image = ShareImage.ofSizedUrl(bitmapUrl, width, height);
    }

    public ShareContent(final String title, final String description,
                        final String url, final String path) {
        init(title, description, url);
        image = ShareImage.ofPath(path);
    }

    public ShareContent(final String title, final String description,
                        final String url, final ShareImage bitmapParam) {
        init(title, description, url);
        // A null argument gives an empty NULL-source image instead of null, matching what init
        // left.
        if (bitmapParam != null) {
            image = bitmapParam;
        } else {
            image = new ShareImage();
        }
    }

    public String getTitle() {
        return title;
    }

    protected void setTitle(final String mTitle) {
        this.title = mTitle;
    }

    public String getDescription() {
        return description;
    }

    protected void setDescription(final String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    protected void setUrl(final String mUrl) {
        this.url = mUrl;
    }

    public ShareMode getMode() {
        return mode;
    }

    public void setMode(final ShareMode mode) {
        this.mode = mode;
    }

    @Override
    public ShareImage getImage() {
        return image;
    }

    @Override
    public void setImage(final ShareImage param) {
        // Unlike the constructors, this stores null as given, so getImage can then return null.
        image = param;
    }

    /**
     * Runs first in every non-parcel constructor. It sets the image to an empty ShareImage so the
     * image is not null before an overload replaces it.
     */
    private void init(final String title, final String description,
                      final String url) {
        this.title = title;
        this.description = description;
        this.url = url;
        image = new ShareImage();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(url);
        // A null image is written as null and read back as null.
        dest.writeParcelable(image, 0);
    }
}
