package com.galnonia.identity.android.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;

import com.galnonia.identity.R;
import com.squareup.okhttp.internal.Version;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class IdentityUtil {

    /**
     * The state of the last authorization request, kept until its redirect comes back.
     */
    public static final String OAUTH_STATE_PREFS = "com.galnonia.identity.android.util.IdentityUtil.OAUTH_STATE_PREFS";
    public static final String OAUTH_STATE = "oauth_state";

    public static Intent createGooglePlayIntent(Context context,
                                                String packageName) {
        Intent playStoreIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + packageName));
        boolean marketFound = false;

        // find all applications able to handle our playstore intent
        final List<ResolveInfo> otherApps = context.getPackageManager().queryIntentActivities(playStoreIntent, 0);
        for (ResolveInfo otherApp : otherApps) {
            // look for Google Play application
            if (otherApp.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {

                ActivityInfo otherAppActivity = otherApp.activityInfo;
                ComponentName componentName = new ComponentName(
                        otherAppActivity.applicationInfo.packageName,
                        otherAppActivity.name
                );
                // make sure it doesn't open in the stack of your activity
                playStoreIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // task reparenting if needed
                playStoreIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                // if the Google Play was already open in a search result
                //  this make sure it still go to the app page you requested
                playStoreIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // this make sure only the Google Play app is allowed to
                // intercept the intent
                playStoreIntent.setComponent(componentName);

                marketFound = true;
                break;
            }
        }

        // if GP not present on device, open web browser
        if (!marketFound) {
            String playStore = "https://play.google.com/store/apps";
            String detailUrl;
            if (packageName != null && !packageName.isEmpty()) {
                detailUrl = playStore + "/details?id=" + packageName;
            } else {
                detailUrl = playStore;
            }
            Uri webPage = Uri.parse(detailUrl);
            playStoreIntent = new Intent(Intent.ACTION_VIEW, webPage);
        }

        return playStoreIntent;
    }

    public static String createOauth2Url(@NonNull Context context, String redirectUri,
                                         String clientId, String scope) {

        // the state parameter is a new random value for each request, kept for the redirect to match
        String state = UUID.randomUUID().toString();
        context.getSharedPreferences(OAUTH_STATE_PREFS, Context.MODE_PRIVATE).edit().putString(OAUTH_STATE, state).commit();
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(context.getString(R.string.identity_base_url));
        urlBuilder.append("/oauth/authorize?client_id=");
        urlBuilder.append(clientId);
        urlBuilder.append("&redirect_uri=").append(Uri.encode(redirectUri)).append("&response_type=code&scope=").append(Uri.encode(scope));
        urlBuilder.append("&state=").append(Uri.encode(state));
        return urlBuilder.toString();
    }

    public static String getAndroidVersionString() {
        String release = Build.VERSION.RELEASE;
        int sdkVersion = Build.VERSION.SDK_INT;
        String codeName = Build.VERSION.CODENAME;
        return String.format("Android Version: %s (%s - %s) ;", release, sdkVersion, codeName);
    }

    public static ArrayList<ResolveInfo> getCustomTabsPackages(Context context) {
        PackageManager pm = context.getPackageManager();
        //Get all apps that can handle VIEW intents.
        Intent activityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com"));
        List<ResolveInfo> resolvedActivityList = pm.queryIntentActivities(activityIntent, 0);
        ArrayList<ResolveInfo> packagesSupportingCustomTabs = new ArrayList<>();
        for (ResolveInfo info : resolvedActivityList) {
            Intent serviceIntent = new Intent();
            serviceIntent.setAction("android.support.customtabs.action.CustomTabsService");
            serviceIntent.setPackage(info.activityInfo.packageName);
            if (pm.resolveService(serviceIntent, 0) != null) {
                packagesSupportingCustomTabs.add(info);
            }
        }
        return packagesSupportingCustomTabs;
    }

    /**
     * Builds the default user agent String from the Android version, the device
     * manufacturer and model, and the OkHttp user agent.
     *
     * @return String
     */
    public static String getDefaultUserAgent() {
        String androidVersionText = IdentityUtil.getAndroidVersionString();
        String manufacturer = Build.MANUFACTURER.toUpperCase(Locale.US);
        String model = Build.MODEL.toUpperCase(Locale.US);
        String okHttpText = Version.userAgent();
        return String.format("%s Device Manufacturer: %s ; Device Model: %s ; %s.", androidVersionText, manufacturer, model, okHttpText);
    }
}
