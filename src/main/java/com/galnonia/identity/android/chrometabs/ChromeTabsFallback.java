package com.galnonia.identity.android.chrometabs;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.galnonia.identity.android.Identity;
import com.galnonia.identity.android.activity.IdentityWebViewActivity;

/**
 * Without a Custom Tabs browser the page opens in IdentityWebViewActivity, whose OK button leads
 * to Chrome in the store. If that screen cannot be started, the dialog asking to install Chrome is
 * shown instead.
 */
public class ChromeTabsFallback implements CustomTabActivityHelper.CustomTabFallback {

    public final FragmentManager fragmentManager;

    public ChromeTabsFallback(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void openUri(Activity activity, Uri uri) {
        Intent intent = new Intent(activity, IdentityWebViewActivity.class);
        intent.putExtra(IdentityWebViewActivity.EXTRA_URL, uri.toString());
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Null title, message and app id make the dialog use its Chrome defaults.
            Identity.showAppNeededDialog(fragmentManager, null, null, null);
        }
    }
}
