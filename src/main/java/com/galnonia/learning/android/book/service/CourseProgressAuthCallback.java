package com.galnonia.learning.android.book.service;

import com.galnonia.identity.android.AccessToken;
import com.galnonia.identity.android.AuthRefreshCallbacks;
import com.galnonia.identity.android.Identity;
import com.galnonia.identity.android.api.client.ApiClient;
import com.galnonia.learning.course.progress.api.CourseProgressControllerApi;

import app.util.StringHelpers;

/**
 * Callback for when an access token has been refreshed, initiating ApiClient creation.
 */
public class CourseProgressAuthCallback implements AuthRefreshCallbacks {

    /**
     * The loader supplies the service, the course instance id and the final callback.
     */
    public final CourseProgressLoader loader;
    public final Identity identity;

    public CourseProgressAuthCallback(CourseProgressLoader loader, Identity identity) {
        this.loader = loader;
        this.identity = identity;
    }

    /**
     * Fetches the remote course progress after a successful AccessToken refresh.
     * @param accessToken The refreshed AccessToken used to authenticate.
     */
    @Override
    public void didSuccessfullyRefresh(AccessToken accessToken) {
        // The response callback reaches the loader back through this object.
        new ApiClient(loader.service.courseProgressBaseUrl)
                .createService(CourseProgressControllerApi.class, accessToken.getAccessToken())
                .getCourseProgress(loader.courseInstanceId, identity.getIdentityId(), new CourseProgressResponseCallback(this));
    }

    /**
     * Handles a failed AccessToken refresh.
     */
    @Override
    public void didFailRefresh(Exception e) {
        StringHelpers.logErrorException("Error: ", e, NativeBookService.logger);
        // The callback gets onFailure even though local progress was already merged into
        // elementProgress.
        loader.callback.onFailure(e);
    }
}
