package com.galnonia.identity.android;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Implemented by the client's Application object for dynamic String values
 * that need to be passed to the Identity library.
 */
public interface IdentityClientIds {
  /**
   * @return The String value for CLIENT_ID for this client.
   */
  @NonNull
  String getClientId();

  /**
   * @return The String value for CLIENT_SECRET for this client.
   */
  @NonNull
  String getClientSecret();

  /**
   * @return The String value for REDIRECT_URI for this client.
   */
  @NonNull
  String getRedirectUri();

  /**
   * @return The String value for SCOPE for this client.
   */
  @NonNull
  String getScope();

  /**
   * @return True if the Identity library should try supporting the SSO functionality (allow users
   * to sign in via the web browser), and false if the Identity library should force only direct
   * sign in support in the UI in the client's application activities.
   */
  boolean getShouldAuthorize();

  /**
   * Returns the tenant ID that should be used for single tenant installs. For multi tenant
   * installs, should return null.
   * @return The tenant ID that should always be used, or null for multi-tenant clients.
   */
  @Nullable
  String getDomainId();

  /**
   * @return True if the configured client is a multi tenant client.
   */
  boolean isMultiTenant();

  /**
   * Returns the container for use with the multiple-market singlton context.
   *
   * This container will be used for browsing market, installing, etc.
   */
  @Nullable
  String getContainerId();

  /**
   * Returns the application Id for use with multiple-market singleton applications.
   * To be sent as a the application HTTP header representing then AppSet's app.
   */
  @Nullable
  String getApplicationId();

  /**
   * Returns a single market ID if the app is part of a single market coming from AppSet single-market tenants.
   * To be sent as a the marketid HTTP header--only on requests that do not respect the application header.
   */
  @Nullable
  String getSingleMarketId();

  /**
   * Returns the collections space Id for use with multiple-market singleton applications.
   * To be sent as a the collectionsspaceid HTTP header--only on requests that do not respect the container header.
   */
  @Nullable
  String getCollectionsSpaceId();
}
