package com.galnonia.identity.android.events;

/**
 * Posted to the EventBus when the user clicks Cancel within one of the authentication error dialogs.
 */
public class IdentityErrorDidSelectCancel {
}
