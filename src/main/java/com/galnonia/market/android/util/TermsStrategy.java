package com.galnonia.market.android.util;

import android.app.Activity;
import android.content.Intent;

/**
 * The action the app takes once the Terms and Conditions were accepted, e.g. which activity comes
 * next.
 */
public interface TermsStrategy {

    /**
     * @param activity        the activity that showed the terms
     * @param firstOauthToken true when the terms were accepted right after the first sign-in
     * @param callback        receives the intent to start
     */
    void createTermsStrategy(Activity activity, boolean firstOauthToken, IntentCallback callback);

    interface IntentCallback {
        void launchActivity(Intent intent);
    }
}
