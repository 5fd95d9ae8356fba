/*
 * String keys for user attributes passed to AnalyticsSession put and remove; the Firebase classes
 * treat USER_IDENTIFIER as the user ID.
 */
package com.galnonia.android.analytics;

public class AnalyticsKeys {

    public static final String USER_IDENTIFIER = "userIdentifier";
    public static final String USER_NAME = "userName";
    public static final String USER_EMAIL = "userEmail";
    public static final String USER_GIVEN_NAME = "givenName";
    public static final String USER_FAMILY_NAME = "familyName";

}
