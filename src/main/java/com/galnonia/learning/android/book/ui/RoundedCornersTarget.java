/*
 * Glide target that rounds the corners of a loaded bitmap before showing it in an ImageView. Glide
 * calls onLoadStarted when a request begins, then onResourceReady or onLoadFailed, and
 * onLoadCleared when the request is cleared. Each callback updates the view and stores under the
 * KEY_IS_ICON_READY tag whether the final rounded image is showing. Context and view are held
 * weakly, so a pending load does not keep them alive; once either is collected, the callbacks
 * leave the view untouched.
 */
package com.galnonia.learning.android.book.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galnonia.learning.android.book.util.BookUiUtil;
import com.galnonia.market.model.android.ContentDescriptor;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.lang.ref.WeakReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Custom glide target for showing rounded corners.
 */
public class RoundedCornersTarget extends CustomTarget<Bitmap> {

    public final WeakReference<Context> contextRef;
    public final WeakReference<ImageView> viewRef;
    public final float cornerRadius;
    public static final Logger logger = LoggerFactory.getLogger(RoundedCornersTarget.class);
    /**
     * Tag key on the ImageView: true is stored only after a rounded bitmap is shown, and every
     * other callback resets it to false.
     */
    public static final int KEY_IS_ICON_READY = -1;

    /**
     * Create a {@link RoundedCornersTarget} whose corner radius depends on the type of a {@link ContentDescriptor}.
     * @param context the context
     * @param imageView the {@link ImageView} whose image will be set
     * @param data the {@link ContentDescriptor} whose type selects the corner radius
     */
    public RoundedCornersTarget(@NonNull Context context, @NonNull ImageView imageView, @NonNull ContentDescriptor data) {
        // An "externalApp" descriptor gets radius 0.2f; any other type passes 0.
        this(context, imageView, data.getType().equals("externalApp") ? 0.2f : 0.f);
    }

    public RoundedCornersTarget(@NonNull Context context, @NonNull ImageView imageView, float cornerRadius) {
        this.contextRef = new WeakReference<>(context);
        this.viewRef = new WeakReference<>(imageView);
        this.cornerRadius = cornerRadius;
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        ImageView view = viewRef.get();
        if (view != null) {
            view.setImageDrawable(null);
            view.setImageBitmap(null);
            view.setTag(KEY_IS_ICON_READY, false);
        }
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        ImageView view = viewRef.get();
        if (view != null) {
            view.setImageDrawable(errorDrawable);
            view.setTag(KEY_IS_ICON_READY, false);
        }
    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
        ImageView view = viewRef.get();
        if (view != null) {
            view.setImageDrawable(placeholder);
            view.setTag(KEY_IS_ICON_READY, false);
        }
    }

    @Override
    public void onResourceReady(final @NonNull Bitmap resource, @Nullable final Transition<? super Bitmap> transition) {
        Context context = contextRef.get();
        final ImageView image = viewRef.get();
        if (context != null && image != null) {
            Bitmap bitmap = BookUiUtil.getRoundedCornerBitmap(resource, cornerRadius);
            if (transition != null) {
                if (!transition.transition(bitmap, new BitmapImageViewTarget(image))) {
                    image.setImageBitmap(bitmap);
                }
            } else  {
                image.setImageBitmap(bitmap);
            }
            image.setTag(KEY_IS_ICON_READY, true);
        }
    }
}
