package com.galnonia.market.downloader.android.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.AttrRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.galnonia.market.downloader.android.R;
import com.galnonia.market.model.android.ContentDescriptor;

/**
 * Static helpers of the downloader: connectivity checks and the themed placeholder and icon
 * resources used by downloads and their notifications.
 */
public class UtilDownloader {

    /** Size in pixels of the large icon drawn for update notifications. */
    private static final int LARGE_ICON_SIZE = 128;

    /**
     * True when the device has a connected network.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when the connected network is Wi-Fi.
     */
    public static boolean isConnectedToWifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The resource id that the theme gives the attribute, or -1 when the theme has none.
     */
    public static int getResourceIdFromAttr(Context context, @AttrRes int attr) {
        TypedArray styledAttributes = context.obtainStyledAttributes(new int[]{attr});
        int resourceId = styledAttributes.getResourceId(0, -1);
        styledAttributes.recycle();
        return resourceId;
    }

    /**
     * The drawable id of the application icon.
     */
    @DrawableRes
    public static int getApplicationIcon(Context context) {
        int icon = context.getApplicationInfo().icon;
        return icon != 0 ? icon : R.drawable.ic_downloader_notif_fallback_icon;
    }

    /**
     * The themed placeholder drawable for a content type (book, audio, video), or -1 when the type
     * has none or the theme does not define it.
     */
    public static int getPlaceholderIdForType(Context context, String type) {
        if (type == null) {
            return -1;
        }
        switch (type) {
            case "book":
                return getResourceIdFromAttr(context, R.attr.downloaderPlaceholderBook1);
            case "audio":
                return getResourceIdFromAttr(context, R.attr.downloaderPlaceholderAudio);
            case "video":
                return getResourceIdFromAttr(context, R.attr.downloaderPlaceholderVideo);
            default:
                return -1;
        }
    }

    /**
     * The large icon of an update notification: the placeholder of the content's type, else the
     * application icon, else the downloader's fallback icon. Never null.
     */
    @NonNull
    public static Bitmap getUpdateNotificationLargeIcon(Context context, ContentDescriptor contentDescriptor) {
        Drawable drawable = null;
        int placeholderId = getPlaceholderIdForType(context, contentDescriptor == null ? null : contentDescriptor.getType());
        if (placeholderId != -1) {
            drawable = ContextCompat.getDrawable(context, placeholderId);
        }
        if (drawable == null) {
            drawable = ContextCompat.getDrawable(context, getApplicationIcon(context));
        }
        if (drawable == null) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_downloader_notif_fallback_icon);
        }

        Bitmap bitmap = Bitmap.createBitmap(LARGE_ICON_SIZE, LARGE_ICON_SIZE, Bitmap.Config.ARGB_8888);
        if (drawable != null) {
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, LARGE_ICON_SIZE, LARGE_ICON_SIZE);
            drawable.draw(canvas);
        }
        return bitmap;
    }
}
