/*
 * Describes the picture attached to shared content: its source (none, file path, URL, resource id
 * or in-memory bitmap), plus a location, resource id, size and optional bitmap. The static
 * factories set the source and its matching field and leave the others at their defaults. When
 * parceled, the bitmap is compressed to JPEG bytes with a length prefix. The parcel constructor
 * decodes those bytes into a new Bitmap, so the receiver gets the pixels but not the same object.
 */
package com.baidu.baidumaps.share.social.platform.content;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;

public class ShareImage implements Parcelable {

    public static final Parcelable.Creator<ShareImage> CREATOR = new
            Parcelable.Creator<ShareImage>() {
                @Override
                public ShareImage createFromParcel(final Parcel source) {
                    return new ShareImage(source);
                }

                @Override
                public ShareImage[] newArray(final int size) {
                    return new ShareImage[size];
                }
            };

    /**
     * 分享图片的来源
     */
    public enum ImageSource {

        /**
         * @param NULL        : empty ;
         * @param PATH        : 本地文件路径;
         * @param URL         : 网络请求路径(图片需要请求下载);
         * @param RESOURCE    : 资源ID;
         * @param RAW_BITMAP  : 原始图片;
         */
        NULL, PATH, URL, RESOURCE, RAW_BITMAP
    }

    /**
     * Only the field that matches source is meaningful. For example, a RESOURCE image keeps
     * location "", and a PATH image keeps resourceId -1.
     */
    private ImageSource source = ImageSource.NULL;
    private String location = "";
    private int resourceId = -1;
    private Bitmap bitmap = null;
    /**
     * Used only while reading a parcel, to size the byte array; writing does not update it.
     */
    private int dataLength = 0;
    /**
     * These are zero unless set by ofSizedUrl, ofBitmap or a parcel; ofUrl and ofPath leave them
     * at 0.
     */
    private int width, height;

    public ImageSource getSource() {
        return source;
    }

    public String getLocation() {
        return location;
    }

    public int getResourceId() {
        return resourceId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public static ShareImage ofPath(final String path) {
        ShareImage param = new ShareImage();
        param.source = ImageSource.PATH;
        param.location = path;
        return param;
    }

    public static ShareImage ofUrl(final String url) {
        ShareImage param = new ShareImage();
        param.source = ImageSource.URL;
        param.location = url;
        return param;
    }

    public static ShareImage ofSizedUrl(final String url, int width, int
            height) {
        ShareImage param = new ShareImage();
        param.source = ImageSource.URL;
        param.location = url;
        param.width = width;
        param.height = height;
        return param;
    }

    public static ShareImage ofResource(final int resourceId) {
        ShareImage param = new ShareImage();
        param.source = ImageSource.RESOURCE;
        param.resourceId = resourceId;
        return param;
    }

    /**
     * A null bitmap still gives source RAW_BITMAP with a size of 0 by 0, and no bitmap bytes are
     * written.
     */
    public static ShareImage ofBitmap(final Bitmap bitmap) {
        ShareImage param = new ShareImage();
        param.source = ImageSource.RAW_BITMAP;
        param.bitmap = bitmap;
        if (bitmap != null) {
            param.width = bitmap.getWidth();
            param.height = bitmap.getHeight();
        }
        return param;
    }

    private void decodeBitmap(final byte[] bitmapData) {
        // BitmapFactory returns null when the bytes cannot be decoded, so bitmap can stay null
        // after reading.
        bitmap = BitmapFactory.decodeByteArray(bitmapData, 0,
                bitmapData.length);
    }

    private byte[] compressBitmap(final Bitmap data) {
        if (data == null) {
            return null;
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Quality 100 keeps as much detail as JPEG allows, but JPEG has no alpha channel, so
        // transparency is not kept.
        data.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        return bos.toByteArray();
    }

    public ShareImage() {
        source = ImageSource.NULL;
    }

    private ShareImage(final Parcel source) {
        // The enum ordinal is the value written to the parcel, so reordering ImageSource changes
        // the meaning of stored parcels.
        this.source = ImageSource.values()[source.readInt()];
        location = source.readString();
        resourceId = source.readInt();
        width = source.readInt();
        height = source.readInt();
        dataLength = source.readInt();
        // A length of 0 marks that there is no bitmap.
        if (dataLength > 0) {
            byte[] bmp = new byte[dataLength];
            source.readByteArray(bmp);
            decodeBitmap(bmp);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(source.ordinal());
        dest.writeString(location);
        dest.writeInt(resourceId);
        dest.writeInt(width);
        dest.writeInt(height);
        // For example, a bitmap that compresses to 5000 bytes writes 5000 and then the bytes. With
        // no bitmap, only 0 is written, which matches the check in the parcel constructor.
        if (bitmap != null) {
            byte[] data = compressBitmap(bitmap);
            dest.writeInt(data.length);
            dest.writeByteArray(data);
        } else {
            dest.writeInt(0);
        }
    }
}
