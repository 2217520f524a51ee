package com.baidu.components.uploadpic.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * One page of the photo editor's pager: shows the picture at a file path, scaled down to about
 * the screen size so large photos do not run out of memory. refreshImage reads the file again,
 * for when an edit has rewritten it.
 */
public class PhotoItemFragment extends Fragment {

    private static final String ARG_PATH = "image_path";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ImageView imageView;
    private String imagePath;
    private Bitmap bitmap;
    /** Bumped on every load, so a slow decode of an older path is dropped. */
    private int loadGeneration;

    public static PhotoItemFragment newInstance(String path) {
        PhotoItemFragment fragment = new PhotoItemFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        fragment.setArguments(args);
        fragment.imagePath = path;
        return fragment;
    }

    /** Shows another picture; loads it now when the view exists, otherwise when it is made. */
    public void setImagePath(String path) {
        if (TextUtils.equals(path, imagePath) && bitmap != null) {
            return;
        }
        imagePath = path;
        if (getArguments() != null) {
            getArguments().putString(ARG_PATH, path);
        }
        if (imageView != null) {
            loadImage();
        }
    }

    public String getImagePath() {
        return imagePath;
    }

    /** Reads the picture file again. */
    public void refreshImage() {
        if (imageView != null) {
            loadImage();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (imagePath == null && getArguments() != null) {
            imagePath = getArguments().getString(ARG_PATH);
        }
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setBackgroundColor(Color.BLACK);
        imageView = new ImageView(inflater.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadImage();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        loadGeneration++;
        if (imageView != null) {
            imageView.setImageDrawable(null);
            imageView = null;
        }
        recycle();
    }

    private void recycle() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    private void loadImage() {
        final String path = imagePath;
        final int generation = ++loadGeneration;
        if (TextUtils.isEmpty(path)) {
            if (imageView != null) {
                imageView.setImageDrawable(null);
            }
            recycle();
            return;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        final int maxSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap decoded = decode(path, maxSide);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (generation != loadGeneration || imageView == null) {
                            if (decoded != null) {
                                decoded.recycle();
                            }
                            return;
                        }
                        imageView.setImageBitmap(decoded);
                        Bitmap old = bitmap;
                        bitmap = decoded;
                        if (old != null && old != decoded && !old.isRecycled()) {
                            old.recycle();
                        }
                    }
                });
            }
        }, "PhotoItemDecode").start();
    }

    /** Decodes the file with a power-of-two sample size that keeps both sides near maxSide. */
    static Bitmap decode(String path, int maxSide) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return null;
            }
            int sample = 1;
            int longest = Math.max(bounds.outWidth, bounds.outHeight);
            while (longest / (sample * 2) >= maxSide) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same as {@link #newInstance(String)}; the preview pager passes true for its pages, which
     * show the picture the same way.
     */
    public static PhotoItemFragment newInstance(String path, boolean preview) {
        PhotoItemFragment fragment = newInstance(path);
        fragment.getArguments().putBoolean("preview", preview);
        return fragment;
    }
}
