/*
 * Checked subtype of IdentityException; its constructors pass the message and cause straight to
 * the superclass.
 */
package com.galnonia.identity.android.exceptions;

public class SignedOutException extends IdentityException {

    public SignedOutException() {
        super();
    }

    public SignedOutException(String message) {
        super(message);
    }

    public SignedOutException(String message, Throwable cause) {
        super(message, cause);
    }

    public SignedOutException(Throwable cause) {
        super(cause);
    }

}
