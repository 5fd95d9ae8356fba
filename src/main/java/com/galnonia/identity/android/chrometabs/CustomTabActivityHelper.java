package com.galnonia.identity.android.chrometabs;

import android.app.Activity;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

import com.galnonia.identity.android.util.IdentityUtil;

import java.util.List;

/**
 * Opens a URL in a Custom Tab when an installed browser supports them, else hands it to the
 * fallback.
 */
public class CustomTabActivityHelper {

    /**
     * Called when no browser that supports Custom Tabs is installed.
     */
    public interface CustomTabFallback {
        void openUri(Activity activity, Uri uri);
    }

    public static void openCustomTab(Activity activity, CustomTabsIntent customTabsIntent, Uri uri,
                                     CustomTabFallback fallback) {
        List<ResolveInfo> packages = IdentityUtil.getCustomTabsPackages(activity);
        if (packages.isEmpty()) {
            if (fallback != null) {
                fallback.openUri(activity, uri);
            }
            return;
        }
        customTabsIntent.intent.setPackage(packages.get(0).activityInfo.packageName);
        customTabsIntent.launchUrl(activity, uri);
    }
}
