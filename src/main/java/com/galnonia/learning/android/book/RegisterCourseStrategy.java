package com.galnonia.learning.android.book;

import android.app.Activity;

import com.galnonia.identity.android.AccessToken;
import com.galnonia.market.model.android.ContentDescriptor;

import java.io.Serializable;

import retrofit.RetrofitError;

/**
 * The application's rule for whether the signed-in user may register for a course. The strategy
 * reports through the callback: shouldRegister to go on with the registration, or
 * registerCourseFailure to stop it.
 */
public interface RegisterCourseStrategy extends Serializable {

    public void createRegisterCourseStrategy(Activity launchingActivity, AccessToken accessToken,
                                             ContentDescriptor marketCourseItem,
                                             RegisterCourseCallback registerCourseCallback);

    /**
     * Interface definition for the callback
     */
    public interface RegisterCourseCallback {
        /**
         * Go on with the registration using the given token.
         */
        public void shouldRegister(AccessToken accessToken);

        /**
         * The registration may not go on.
         */
        public void registerCourseFailure(RetrofitError retrofitError);
    }
}
