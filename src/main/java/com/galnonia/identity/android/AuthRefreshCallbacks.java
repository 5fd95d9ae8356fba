package com.galnonia.identity.android;

/**
 * Receives the result of Identity.getAccessToken(callback): a valid (possibly just refreshed)
 * token, or the reason none is available.
 */
public interface AuthRefreshCallbacks {

    void didSuccessfullyRefresh(AccessToken accessToken);

    void didFailRefresh(Exception exception);
}
