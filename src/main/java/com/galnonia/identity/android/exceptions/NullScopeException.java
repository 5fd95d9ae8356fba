/*
 * IdentityException subtype whose four constructors forward the message and cause to the
 * superclass without adding any state.
 */
package com.galnonia.identity.android.exceptions;

public class NullScopeException extends IdentityException {
    public NullScopeException() {
        super();
    }

    public NullScopeException(String message) {
        super(message);
    }

    public NullScopeException(String message, Throwable cause) {
        super(message, cause);
    }

    public NullScopeException(Throwable cause) {
        super(cause);
    }
}
