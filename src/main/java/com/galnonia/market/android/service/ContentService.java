/*
 * Declares asynchronous operations on market content: listing content descriptors, saving one with
 * login and refresh tokens, removing one, and listing local course instances. Each operation
 * reports through its own callback with one success method and one failure method taking a
 * Throwable.
 */
package com.galnonia.market.android.service;

import androidx.annotation.NonNull;

import com.galnonia.market.model.android.ContentDescriptor;
import com.galnonia.market.model.android.LocalCourseInstance;

import java.util.List;

public interface ContentService {

    interface LoadMarketContentsCallback {
        void onContentsLoaded(@NonNull List<ContentDescriptor> contentDescriptors);
        void onFailure(final Throwable throwable);
    }

    /**
     * Results come only through the callback, not as a return value.
     */
    void getMarketContents(@NonNull LoadMarketContentsCallback callback);

    interface SaveMarketContentCallback {
        void onSaved();
        void onFailure(final Throwable throwable);
    }

    /**
     * Both tokens are passed with the descriptor being saved, and all four arguments are marked
     * non-null.
     */
    void saveMarketContent(@NonNull ContentDescriptor descriptor, @NonNull String loginToken, @NonNull String refreshToken, @NonNull SaveMarketContentCallback callback);

    interface RemoveMarketContentCallback {
        void onRemoved();
        void onFailure(final Throwable throwable);
    }

    void removeMarketContent(@NonNull ContentDescriptor descriptor, @NonNull RemoveMarketContentCallback callback);

    interface LoadCourseInstancesCallback {
        void onCourseInstancesLoaded(@NonNull List<LocalCourseInstance> courseInstances);
        void onFailure(final Throwable throwable);
    }

    void getCourseContents(@NonNull LoadCourseInstancesCallback callback);
}
