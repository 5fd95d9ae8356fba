package com.galnonia.identity.android.events;

/**
 * Posted to the EventBus when the user clicks SignIn within the authentication error dialogs.
 */
public class IdentityErrorDidSelectSignIn {
}
