package com.galnonia.identity.android.events;

/**
 * Event for a change of the user's sign-in state.
 * <br>{@link #didSignIn} is true when the user signed in, false otherwise.
 */
public class IdentitySignInStatusChanged {

    /**
     * Public field read directly by subscribers; the class has no getter.
     */
    public boolean didSignIn;

    public IdentitySignInStatusChanged(boolean didSignIn) {
        this.didSignIn = didSignIn;
    }

}
