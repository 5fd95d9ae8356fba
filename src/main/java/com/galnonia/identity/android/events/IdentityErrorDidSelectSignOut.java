package com.galnonia.identity.android.events;

/**
 * Posted to the EventBus when the user clicks Sign Out within one of the authentication error dialogs.
 * <p>The error dialog
 * {@link com.galnonia.identity.android.dialogs.IdentityErrorDialog#IDENTITY_REQUEST_SIGN_OUT}
 * will have a sign out option.</p>
 */
public class IdentityErrorDidSelectSignOut {
}
