/*
 * Declares one accessor that supplies a LaunchProfileStrategy, marked as never null.
 */
package com.galnonia.learning.android.book;

import androidx.annotation.NonNull;

public interface LaunchProfileStrategyProvider {

    @NonNull
    LaunchProfileStrategy getLaunchProfileStrategy();

}
