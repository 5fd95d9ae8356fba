/*
 * Abstract checked base for the identity exceptions; its four constructors pass message and cause
 * straight to Exception.
 */
package com.galnonia.identity.android.exceptions;

public abstract class IdentityException extends Exception {

    public IdentityException() {
        super();
    }

    public IdentityException(String message) {
        super(message);
    }

    public IdentityException(String message, Throwable cause) {
        super(message, cause);
    }

    public IdentityException(Throwable cause) {
        super(cause);
    }


}
