/*
 * Checked subtype of IdentityException whose constructors forward the message and cause unchanged,
 * so it adds no state of its own.
 */
package com.galnonia.identity.android.exceptions;

public class InvalidTokenException extends IdentityException {

    public InvalidTokenException() {
        super();
    }

    public InvalidTokenException(String message) {
        super(message);
    }

    public InvalidTokenException(String message, Throwable cause) {
        super(message, cause);
    }

    public InvalidTokenException(Throwable cause) {
        super(cause);
    }

}
