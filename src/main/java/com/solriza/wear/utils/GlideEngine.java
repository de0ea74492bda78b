/*
 * Implements the picture selector's ImageEngine with Glide, and createGlideEngine returns one
 * shared instance. Grid and folder images are centre-cropped with the library's placeholder. The
 * five-argument preview decodes a bitmap and then, in setResource, uses MediaUtils.isLongImg to
 * choose between the plain ImageView and the tiling view. It sets both views' visibility and
 * reports the start and end of loading to the callback.
 */
package com.solriza.wear.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.luck.picture.lib.R;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * The picture selector's image loading, done by Glide.
 */
public class GlideEngine implements ImageEngine {
    private static GlideEngine instance;

    private GlideEngine() {
    }

    /**
     * The method is synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized GlideEngine createGlideEngine() {
        if (instance == null) {
            instance = new GlideEngine();
        }
        return instance;
    }

    /**
     * Preview image.
     */
    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * Preview image that may be a long one: those go to the tiling view, others to imageView.
     */
    @Override
    public void loadImage(Context context, String url, ImageView imageView,
                          SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        // Loading as a bitmap makes its width and height available for the long-image check.
        Glide.with(context).asBitmap().load(url).into(new BitmapImageViewTarget(imageView) {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
                if (callback != null) callback.onShowLoading();
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // On failure only the loading indicator is hidden, and neither view's visibility
                // changes.
                if (callback != null) callback.onHideLoading();
            }

            @Override
            protected void setResource(Bitmap bitmap) {
                // The indicator is hidden before the null check, so it also goes away when no
                // bitmap arrives.
                if (callback != null) callback.onHideLoading();
                if (bitmap == null) {
                    return;
                }
                // With no tiling view every image counts as not long and goes to imageView, which
                // keeps the later setImage call from touching null.
                boolean isLong = longImageView != null && MediaUtils.isLongImg(bitmap.getWidth(), bitmap.getHeight());
                if (longImageView != null) {
                    longImageView.setVisibility(isLong ? View.VISIBLE : View.GONE);
                }
                // After this exactly one of the two views is visible, or only imageView when there
                // is no tiling view.
                imageView.setVisibility(isLong ? View.GONE : View.VISIBLE);
                if (isLong) {
                    longImageView.setImage(ImageSource.cachedBitmap(bitmap));
                } else {
                    imageView.setImageBitmap(bitmap);
                }
            }
        });
    }

    /**
     * Album cover in the folder list.
     */
    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        Glide.with(context).asBitmap().load(url).centerCrop()
                .placeholder(R.drawable.picture_image_placeholder).into(imageView);
    }

    /**
     * Thumbnail in the picture grid.
     */
    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).centerCrop()
                .placeholder(R.drawable.picture_image_placeholder).into(imageView);
    }
}
