package com.galnonia.learning.android.book;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;

/**
 * The interface representing the action to be performed when the
 * View Profile button is clicked during a chapter.
 */
public interface LaunchProfileStrategy extends Serializable {

    /**
     * Because the interface is Serializable, a strategy can be passed as an Intent extra, so
     * implementations must keep their fields serializable. The callback receives the intent to
     * start.
     */
    public void createLaunchProfileStrategy(Activity activity, LaunchProfileCallback callback);

    /**
     * Interface defintion for the callback
     */
    public interface LaunchProfileCallback{
        /**
         * Perform the action to launch a Profile response activity
         *
         * @param intent the intent to launch
         */
        public void launchProfile(Intent intent);
    }
}
